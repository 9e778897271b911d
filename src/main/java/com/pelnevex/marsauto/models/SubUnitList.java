/*
 * Serializable Gson record for one sub-unit entry. The case-sensitive keys Name, Id, Type, date
 * and download_date fill string fields, and three booleans flag text, audio and video
 * availability. Besides the mapped fields it carries a downloaded flag and four public fields,
 * module and chapter IDs and names, that callers set directly rather than receiving them from the
 * server.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SubUnitList implements Serializable {

    @SerializedName("date")
    @Expose
    private String date;
    @SerializedName("Type")
    @Expose
    private String type;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("Id")
    @Expose
    private String id;
    /**
     * Primitive booleans default to false, so a key missing from the JSON reads as "not available"
     * rather than null.
     */
    @SerializedName("IsTextAvailable")
    @Expose
    private boolean IsTextAvailable;
    @SerializedName("IsAudioAvailable")
    @Expose
    private boolean IsAudioAvailable;
    @SerializedName("IsVideoAvailable")
    @Expose
    private boolean IsVideoAvailable;
    @SerializedName("download_date")
    @Expose
    private String download_date;
    private boolean IsDownloaded;

    public String moduleId;
    public String chapterId;
    public String chapterName;
    public String moduleName;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDownload_date() {
        return download_date;
    }

    public void setDownload_date(String download_date) {
        this.download_date = download_date;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isAudioAvailable() {
        return IsAudioAvailable;
    }

    public void setAudioAvailable(boolean audioAvailable) {
        IsAudioAvailable = audioAvailable;
    }

    public boolean isTextAvailable() {
        return IsTextAvailable;
    }

    public void setTextAvailable(boolean textAvailable) {
        IsTextAvailable = textAvailable;
    }

    public boolean isVideoAvailable() {
        return IsVideoAvailable;
    }

    public void setVideoAvailable(boolean videoAvailable) {
        IsVideoAvailable = videoAvailable;
    }

    public boolean isDownloaded() {
        return IsDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        IsDownloaded = downloaded;
    }
}
