/*
 * Serializable Gson record for one sub-unit row. The JSON keys UnitID, ModuleID, SubUnitID, Name
 * and Type each fill a string field, which is read and set through a getter and setter pair.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Subunitdatum implements Serializable{


    @SerializedName("UnitID")
    @Expose
    private String unitID;

    @SerializedName("ModuleID")
    @Expose
    private String moduleID;

    @SerializedName("SubUnitID")
    @Expose
    private String subUnitID;

    /**
     * Name and Type are capitalised, so their setters assign them without "this." because the
     * lowercase parameter differs in case and does not shadow the field.
     */
    @SerializedName("Name")
    @Expose
    private String Name;
    @SerializedName("Type")
    @Expose
    private String Type;

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getSubUnitID() {
        return subUnitID;
    }

    public void setSubUnitID(String subUnitID) {
        this.subUnitID = subUnitID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }
}
