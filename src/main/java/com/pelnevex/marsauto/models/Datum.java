/*
 * One module of the study index from the server: its Id, its Name and its chapters in UnitList.
 * The chapter list starts empty and has no setter, so it is filled by Gson or by adding to the
 * returned list.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class Datum implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("UnitList")
    @Expose
    private ArrayList<UnitList> unitList = new ArrayList<>();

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

    public ArrayList<UnitList> getUnitList() {
        return unitList;
    }
}
