/*
 * Status and Message answer. Status is false when missing, and Message carries either the result,
 * such as a URL, or the reason for a refusal.
 */
package com.pelnevex.marsauto.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegistrationResponseModel {

    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;

    public boolean getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
