/*
 * One chapter of a module: Id, Name and its topics in SubUnitList, as Gson reads them. moduleId is
 * not in the JSON. The tests show the database filling it with the owning module's id when
 * chapters are read back.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class UnitList implements Serializable {

    @SerializedName("Id")
    @Expose
    private String id;
    @SerializedName("Name")
    @Expose
    private String name;
    @SerializedName("SubUnitList")
    @Expose
    private ArrayList<SubUnitList> subUnitList = new ArrayList<>();

    public String moduleId;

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

    public ArrayList<SubUnitList> getSubUnitList() {
        return subUnitList;
    }
}
