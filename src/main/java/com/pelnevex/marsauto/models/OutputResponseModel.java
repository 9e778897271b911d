/*
 * Answer to saving the registration token: AppStatus as an int, which is zero when absent, and
 * EndDate kept as text.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OutputResponseModel {

    @SerializedName("AppStatus")
    @Expose
    private int appStatus;
    @SerializedName("EndDate")
    @Expose
    private String endDate;

    public int getAppStatus() {
        return appStatus;
    }

    public String getEndDate() {
        return endDate;
    }
}
