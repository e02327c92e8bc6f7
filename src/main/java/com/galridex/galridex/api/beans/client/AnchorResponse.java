package com.galridex.galridex.api.beans.client;

import com.galridex.galridex.api.AbstractResponse;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to anchoring this install: the app token, its short id and the base path of images.
 */
public class AnchorResponse extends AbstractResponse {

    @SerializedName("token")
    public String token;

    @SerializedName("short_id")
    public String shortId;

    @SerializedName("assets_path")
    public String assetsPath;

    public String getToken() {
        return token;
    }

    public String getShortId() {
        return shortId;
    }

    public String getAssetsPath() {
        return assetsPath;
    }
}
