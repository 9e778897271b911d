/*
 * Gson target for a language-list reply: the "data" array becomes a list of Langum items, and
 * "totallang" is kept as the raw string received.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class LanguageResponseModel {

    /**
     * Starts null and stays null when the JSON has no "data" key, so callers must check it before
     * iterating.
     */
    @SerializedName("data")
    @Expose
    private ArrayList<Langum> data = null;
    @SerializedName("totallang")
    @Expose
    private String totallang;

    public ArrayList<Langum> getData() {
        return data;
    }

    public void setData(ArrayList<Langum> data) {
        this.data = data;
    }

    public String getTotallang() {
        return totallang;
    }

    public void setTotallang(String totallang) {
        this.totallang = totallang;
    }

}
