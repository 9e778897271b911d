/*
 * Wraps the notification answer, whose data list holds Subunitdatum items; it stays null when the
 * key is absent.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class NotificationResponseModel {

    @SerializedName("data")
    @Expose
    private ArrayList<Subunitdatum> data = null;

    public ArrayList<Subunitdatum> getData() {
        return data;
    }
}
