/*
 * Carries the user's name, email, phone and access token as Gson-mapped fields; name, email and
 * phone have setters, while the access token has none and only comes from the JSON.
 */
package com.galridex.galridex.api.beans.client;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user. It is stored as JSON in the preferences, so the password is transient.
 */
public class Client {

    @SerializedName("name")
    public String name;

    @SerializedName("email")
    public String email;

    @SerializedName("phone")
    public String phone;

    @SerializedName("access_token")
    public String accessToken;

    /**
     * Gson neither writes nor reads a transient field, so a password set here is gone once the
     * object is turned into JSON and read back.
     */
    public transient char[] password;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public char[] getPassword() {
        return password;
    }

    public void setPassword(char[] password) {
        this.password = password;
    }
}
