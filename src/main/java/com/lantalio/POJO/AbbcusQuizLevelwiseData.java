/*
 * Holds one quiz question as Gson reads it from the JSON keys "Question" and "Answer". Either
 * field stays null when its key is absent, and the getters return it as it is.
 */
package com.lantalio.POJO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one quiz question: an HTML text and its whole-number answer.
 */
public class AbbcusQuizLevelwiseData {

    @SerializedName("Question")
    @Expose
    private String Question;
    @SerializedName("Answer")
    @Expose
    private Integer Answer;

    public String getQuestion() {
        return Question;
    }

    public Integer getAnswer() {
        return Answer;
    }

}
