/*
 * Gson-mapped video item holding the Name and URL from the server. It also carries a local
 * download flag and the module, chapter and topic ids it belongs to, which the database fills when
 * the item is read back. Serializable, so it can travel inside an Intent or Bundle.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Videodatum implements Serializable {

    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("URL")
    @Expose
    private String url;
    private boolean isDownloaded;

    public String moduleId;
    public String chapterId;
    public String topicId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public boolean isDownloaded() {
        return isDownloaded;
    }

    public void setDownloaded(boolean downloaded) {
        isDownloaded = downloaded;
    }
}
