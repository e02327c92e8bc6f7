/*
 * Models a postal address that Gson fills from snake_case JSON keys and that the app turns into
 * multi-line display text. Two static formatters share one layout: name, then full street, then
 * post code with city. They differ only in the last line, which is a labelled phone for display
 * and a labelled nip for invoices. getFullStreet joins street, building, apartment and floor into
 * one line for both. Most setters return this so calls can be chained, and equals and hashCode
 * rest on the id alone.
 */
package com.galridex.galridex.api.beans.client.address;

import android.content.Context;
import android.text.TextUtils;

import com.galridex.galridex.R;
import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class Address {
    /**
     * The only field that equals and hashCode use.
     */
    @SerializedName("id")
    public UUID id;

    @SerializedName("street")
    public String street;

    @SerializedName("building_number")
    public String buildingNumber;

    @SerializedName("apartment_number")
    public String apartmentNumber;

    @SerializedName("floor_number")
    public String floorNumber;

    @SerializedName("city")
    public String city;

    @SerializedName("post_code")
    public String postCode;

    @SerializedName("nip")
    public String nip;

    @SerializedName("name")
    public String name;

    @SerializedName("phone")
    public String phone;

    /**
     * Boxed, so a coordinate missing from the JSON stays null instead of becoming 0.
     */
    @SerializedName("longitude")
    public Double longitude;

    @SerializedName("latitude")
    public Double latitude;

    public Address() {
    }

    /**
     * Builds display text line by line, skipping any part that is absent, and returns null for a
     * null address. Name and city are checked only for null, so an empty name still adds a blank
     * line. The street line is added only when the street itself is non-empty, even if building or
     * floor are set. The post code appears only together with the city: post code "12-345" and
     * city "Town" give "12-345 Town", and a post code without a city is dropped.
     */
    public static String getAddressString(Context context, Address address) {
        if (address == null) {
            return null;
        }
        StringBuilder addressStringBuilder = new StringBuilder();

        if (address.getName() != null) {
            addressStringBuilder.append(address.getName()).append("\n");
        }

        if (!TextUtils.isEmpty(address.getStreet())) {
            addressStringBuilder.append(address.getFullStreet()).append("\n");
        }

        if (address.getPostCode() != null && address.getCity() != null) {
            addressStringBuilder.append(address.getPostCode())
                    .append(" ")
                    .append(address.getCity())
                    .append("\n");
        } else if (address.getCity() != null) {
            addressStringBuilder.append(address.getCity())
                    .append("\n");
        }

        // The phone line comes last and has no trailing newline, so when a phone is present the
        // text does not end in a line break.
        if (address.getPhone() != null) {
            addressStringBuilder.append(context.getString(R.string.address_phone_label))
                    .append(" ")
                    .append(address.getPhone());
        }
        return addressStringBuilder.toString();
    }

    /**
     * Same layout as getAddressString, except that the final line carries the labelled nip instead
     * of the phone; the phone is never included here.
     */
    public static String getInvoiceAddressString(Context context, Address address) {
        if (address == null) {
            return null;
        }
        StringBuilder addressStringBuilder = new StringBuilder();

        if (address.getName() != null) {
            addressStringBuilder.append(address.getName()).append("\n");
        }

        if (!TextUtils.isEmpty(address.getStreet())) {
            addressStringBuilder.append(address.getFullStreet()).append("\n");
        }

        if (address.getPostCode() != null && address.getCity() != null) {
            addressStringBuilder.append(address.getPostCode())
                    .append(" ")
                    .append(address.getCity())
                    .append("\n");
        } else if (address.getCity() != null) {
            addressStringBuilder.append(address.getCity())
                    .append("\n");
        }

        if (address.getNip() != null) {
            addressStringBuilder.append(context.getString(R.string.address_nip_label))
                    .append(" ")
                    .append(address.getNip());
        }
        return addressStringBuilder.toString();
    }

    public UUID getId() {
        return id;
    }

    /**
     * Returns this so setters can be chained; the coordinate setters below return void instead.
     */
    public Address setId(UUID id) {
        this.id = id;
        return this;
    }

    public String getStreet() {
        return street;
    }

    /**
     * Starts from the street plus a space, then adds building and apartment joined by a slash when
     * both are set, or whichever one is set. The floor follows in parentheses. Street "Main",
     * building "5", apartment "12" and floor "3" give "Main 5/12 (3)". When every part is empty,
     * the result is an empty string.
     */
    public String getFullStreet() {
        String fullStreet = "";
        if (!TextUtils.isEmpty(getStreet())) fullStreet += getStreet() + " ";
        if (!TextUtils.isEmpty(getBuildingNumber()) && !TextUtils.isEmpty(getApartmentNumber())) {
            fullStreet += getBuildingNumber() + "/" + getApartmentNumber();
        } else if (!TextUtils.isEmpty(getBuildingNumber())) {
            fullStreet += getBuildingNumber();
        } else if (!TextUtils.isEmpty(getApartmentNumber())) {
            fullStreet += getApartmentNumber();
        }
        if (!TextUtils.isEmpty(getFloorNumber())) {
            fullStreet += " (";
            fullStreet += getFloorNumber();
            fullStreet += ")";
        }
        return fullStreet;
    }

    public Address setStreet(String street) {
        this.street = street;
        return this;
    }

    public String getCity() {
        return city;
    }

    public Address setCity(String city) {
        this.city = city;
        return this;
    }

    public String getPostCode() {
        return postCode;
    }

    public Address setPostCode(String postCode) {
        this.postCode = postCode;
        return this;
    }

    public String getNip() {
        return nip;
    }
    public Address setNip(String nip) {
        this.nip = nip;
        return this;
    }

    public String getName() {
        return name;
    }

    public Address setName(String name) {
        this.name = name;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public Address setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getApartmentNumber() {
        return apartmentNumber;
    }

    public Address setApartmentNumber(String apartmentNumber) {
        this.apartmentNumber = apartmentNumber;
        return this;
    }

    public String getFloorNumber() {
        return floorNumber;
    }

    public Address setFloorNumber(String floorNumber) {
        this.floorNumber = floorNumber;
        return this;
    }

    public String getBuildingNumber() {
        return buildingNumber;
    }

    public Address setBuildingNumber(String buildingNumber) {
        this.buildingNumber = buildingNumber;
        return this;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    /**
     * Two addresses are equal when their ids are equal, whatever their other fields hold, so an
     * edited copy still matches the original.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Address address = (Address) o;

        return id.equals(address.id);

    }

    /**
     * Hashes only the id, which keeps it consistent with equals.
     */
    @Override
    public int hashCode() {
        return id.hashCode();
    }
}
