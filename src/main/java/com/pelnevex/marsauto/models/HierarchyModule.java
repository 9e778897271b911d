/*
 * Holds six string fields, the module, unit and topic IDs and their names, which Gson fills from
 * the JSON keys given in each @SerializedName. PreferenceHelper writes a whole instance as JSON
 * under one key and parses it back. It implements Serializable, so standard Java serialization can
 * also write it.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class HierarchyModule implements Serializable {

    @SerializedName("moduleID")
    private String moduleID;
    @SerializedName("unitID")
    private String unitID;
    /**
     * The JSON key is the lowercase "topicid", unlike its camel-case neighbours. Gson matches keys
     * exactly, so a payload sending "topicID" would leave this field null.
     */
    @SerializedName("topicid")
    private String topicid;
    @SerializedName("moduleName")
    private String moduleName;
    @SerializedName("unitName")
    private String unitName;
    @SerializedName("topicName")
    private String topicName;

    public String getModuleID() {
        return moduleID;
    }

    public void setModuleID(String moduleID) {
        this.moduleID = moduleID;
    }

    public String getUnitID() {
        return unitID;
    }

    public void setUnitID(String unitID) {
        this.unitID = unitID;
    }

    public String getTopicid() {
        return topicid;
    }

    public void setTopicid(String topicid) {
        this.topicid = topicid;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }
}
