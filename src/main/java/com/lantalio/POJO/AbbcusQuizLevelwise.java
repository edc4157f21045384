/*
 * Holds one Gson-parsed response for the level-wise abacus quiz: a status flag, a message, four
 * loosely typed settings and a list of per-level data entries, each reached through a plain getter
 * and setter.
 */
package com.lantalio.POJO;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AbbcusQuizLevelwise {

    /**
     * The Object-typed fields accept any JSON value, so Gson fills them with a String, a number, a
     * Boolean, a map or a list depending on what the response carries.
     */
    @SerializedName("AllowAbacus")
    @Expose
    private Object AllowAbacus;
    @SerializedName("AllowMidBrain")
    @Expose
    private Object AllowMidBrain;
    @SerializedName("Version")
    @Expose
    private Object Version;
    @SerializedName("VideoCourse")
    @Expose
    private Object VideoCourse;
    @SerializedName("message")
    @Expose
    private Object message;
    /**
     * Boxed, so a missing "status" key leaves null rather than false.
     */
    @SerializedName("status")
    @Expose
    private Boolean status;
    /**
     * Stays null when the response has no "data" key, so callers must check before iterating.
     */
    @SerializedName("data")
    @Expose
    private List<AbbcusQuizLevelwiseData> data = null;

    public Object getAllowAbacus() {
        return AllowAbacus;
    }

    public void setAllowAbacus(Object AllowAbacus) {
        this.AllowAbacus = AllowAbacus;
    }

    public Object getAllowMidBrain() {
        return AllowMidBrain;
    }

    public void setAllowMidBrain(Object AllowMidBrain) {
        this.AllowMidBrain = AllowMidBrain;
    }

    public Object getVersion() {
        return Version;
    }

    public void setVersion(Object Version) {
        this.Version = Version;
    }

    public Object getVideoCourse() {
        return VideoCourse;
    }

    public void setVideoCourse(Object VideoCourse) {
        this.VideoCourse = VideoCourse;
    }

    public Boolean getStatus() {
        return status;
    }

    public void setStatus(Boolean status) {
        this.status = status;
    }

    public Object getMessage() {
        return message;
    }

    public void setMessage(Object message) {
        this.message = message;
    }

    public List<AbbcusQuizLevelwiseData> getData() {
        return data;
    }

    public void setData(List<AbbcusQuizLevelwiseData> data) {
        this.data = data;
    }

}
