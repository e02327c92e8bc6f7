/*
 * Gson model of a table reservation as the server returns it. Identifiers are UUIDs, the requested
 * time is a Date, and the guests count is a boxed Integer. These reference fields stay null when
 * the JSON omits them, so callers must check guestsCount before unboxing it.
 */
package com.galridex.galridex.api.beans.reservation;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class Reservation {

    @SerializedName("id")
    public UUID id;
    @SerializedName("location_id")
    public UUID locationId;
    /**
     * No adapter is set on this field, so parsing depends on the date format of the Gson instance
     * that reads the response.
     */
    @SerializedName("requested_at")
    public Date requestedAt;
    @SerializedName("guests_count")
    public Integer guestsCount;
    @SerializedName("note")
    public String note;
    @SerializedName("invoice_user_address_id")
    public UUID invoiceUserAddressId;

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public UUID getLocationId() {
        return locationId;
    }

    public void setLocationId(UUID locationId) {
        this.locationId = locationId;
    }

    public Date getRequestedAt() {
        return requestedAt;
    }

    public void setRequestedAt(Date requestedAt) {
        this.requestedAt = requestedAt;
    }

    public Integer getGuestsCount() {
        return guestsCount;
    }

    public void setGuestsCount(Integer guestsCount) {
        this.guestsCount = guestsCount;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public UUID getInvoiceUserAddressId() {
        return invoiceUserAddressId;
    }

    public void setInvoiceUserAddressId(UUID invoiceUserAddressId) {
        this.invoiceUserAddressId = invoiceUserAddressId;
    }
}
