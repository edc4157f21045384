/*
 * Carries a level's quiz list response: a status flag and the quizzes, each read into a
 * LevelDetailData. Both fields stay null when the JSON lacks their keys.
 */
package com.lantalio.POJO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a level's quiz list response.
 */
public class LevelDetail {

    @SerializedName("status")
    @Expose
    private Boolean status;
    @SerializedName("data")
    @Expose
    private List<LevelDetailData> data = null;

    public Boolean getStatus() {
        return status;
    }

    public List<LevelDetailData> getData() {
        return data;
    }

}
