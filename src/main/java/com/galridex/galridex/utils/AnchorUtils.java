package com.galridex.galridex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.DirectApplication;

import java.util.UUID;

/**
 * The id of this install, sent as client_id: made once and kept in the preferences.
 */
public final class AnchorUtils {

    public static String getClientId(DirectActivity activity) {
        SharedPreferences preferences = activity.getSharedPreferences(DirectApplication.class.getName(), Context.MODE_PRIVATE);
        String clientId = preferences.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString();
            preferences.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }
}
