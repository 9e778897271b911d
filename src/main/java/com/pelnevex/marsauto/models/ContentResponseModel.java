/*
 * Content of one topic as the server sends it: the text in data, lists of audio and video items,
 * and a date. It also carries a local download flag and the ids of the module, chapter and topic
 * it belongs to. The database tests store it, read it back, and set the download flag and the
 * media rows' ids.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ContentResponseModel implements Serializable {

    @SerializedName("data")
    @Expose
    private String data;
    @SerializedName("audiodata")
    @Expose
    private ArrayList<Audiodatum> audiodata = new ArrayList<>();
    @SerializedName("videodata")
    @Expose
    private ArrayList<Videodatum> videodata = new ArrayList<>();
    @SerializedName("date")
    @Expose
    private String date;
    /**
     * Not part of the server answer; the tests show the database setting it when content is read
     * back.
     */
    private boolean isDownloaded;

    public String moduleId;
    public String chapterId;
    public String topicId;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public ArrayList<Audiodatum> getAudiodata() {
        return audiodata;
    }

    public void setAudiodata(ArrayList<Audiodatum> audiodata) {
        this.audiodata = audiodata;
    }

    public ArrayList<Videodatum> getVideodata() {
        return videodata;
    }

    public void setVideodata(ArrayList<Videodatum> videodata) {
        this.videodata = videodata;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
}
