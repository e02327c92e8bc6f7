package com.galridex.galridex.api.beans.partners;

/**
 * A partner shown by the app: name, description, web site and logo address.
 */
public class Partner {

    public final String name;
    public final String description;
    public final String site;
    public final String logoUrl;

    public Partner(String name, String description, String site, String logoUrl) {
        this.name = name;
        this.description = description;
        this.site = site;
        this.logoUrl = logoUrl;
    }
}
