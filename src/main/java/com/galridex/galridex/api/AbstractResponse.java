package com.galridex.galridex.api;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every server answer. A false status carries the failure code and message.
 */
public class AbstractResponse {

    @SerializedName("status")
    public boolean status;

    @SerializedName("code")
    public String code;

    @SerializedName("message")
    public String message;

    public boolean isStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
