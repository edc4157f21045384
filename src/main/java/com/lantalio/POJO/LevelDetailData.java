/*
 * Maps one quiz entry's AbacusId and AbacusName keys. The id is a primitive int, so an absent key
 * leaves it 0, while the name stays null.
 */
package com.lantalio.POJO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one quiz of a level.
 */
public class LevelDetailData {

    @SerializedName("AbacusId")
    @Expose
    private int AbacusId;
    @SerializedName("AbacusName")
    @Expose
    private String AbacusName;

    public int getAbacusId() {
        return AbacusId;
    }

    public String getAbacusName() {
        return AbacusName;
    }

}
