/*
 * One entry of the language list: its id and its display name, read only after Gson has filled
 * them.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Langum {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("lang")
    @Expose
    private String lang;

    public String getId() {
        return id;
    }

    public String getLang() {
        return lang;
    }
}
