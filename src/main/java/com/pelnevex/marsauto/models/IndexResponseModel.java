/*
 * Top of the index answer: the module list under data. It stays null when the JSON has no data
 * key.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class IndexResponseModel {

    @SerializedName("data")
    @Expose
    private ArrayList<Datum> data = null;

    public ArrayList<Datum> getData() {
        return data;
    }
}
