/*
 * Holds the mutable choices of one order, and DirectActivity creates a single instance that lives
 * as long as the activity. Opening the restaurant search sets the mode, and the cart button reads
 * the cart. Replacing the delivery address discards the delivery cost and minimum order price, so
 * they must be set again for the new address. getPreparedNote merges the user's note with the
 * optional no-contact line.
 */
package com.galridex.galridex.api.beans.cart;

import android.text.TextUtils;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.enums.PaymentType;

import java.util.Calendar;
import java.util.UUID;

/**
 * The order being prepared on this device: the cart and the checkout choices. It is never sent as
 * JSON; Service reads its values into the checkout request.
 */
public class CartSession {

    /**
     * Null until a cart is set, and the cart button then shows 0 items.
     */
    public Cart cart;
    /**
     * Starts at the moment the session is created, and the getter returns this instance, so
     * callers change the date in place.
     */
    public Calendar reservationCalendar = Calendar.getInstance();
    public PaymentType paymentType;
    public DirectMode mode;
    /**
     * 0 until set.
     */
    public int guestCount;
    public Address deliveryAddress;
    public Address invoiceAddress;
    public String note;
    public String noContactNote;
    public UUID roomId;
    public UUID tableId;
    /**
     * Boxed, so null means not yet known for the current delivery address.
     */
    public Double deliveryCost;
    public Double minDeliveryOrderPrice;

    public Cart getCart() {
        return cart;
    }

    public void setCart(Cart cart) {
        this.cart = cart;
    }

    public Calendar getReservationCalendar() {
        return reservationCalendar;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public DirectMode getMode() {
        return mode;
    }

    public void setMode(DirectMode mode) {
        this.mode = mode;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    public Address getDeliveryAddress() {
        return deliveryAddress;
    }

    /**
     * The delivery cost and minimum order price were computed for the address they replace, so
     * they go with it.
     */
    public void setDeliveryAddress(Address deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
        deliveryCost = null;
        minDeliveryOrderPrice = null;
    }

    public Address getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(Address invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setDeliveryNoContactNote(DirectActivity activity, Address address) {
        // The line is read from resources in the activity's current language.
        noContactNote = activity.getString(R.string.delivery_no_contact_note);
    }

    public void removeDeliveryNoContactNote() {
        noContactNote = null;
    }

    /**
     * The note sent with the order: the user's note, then the no-contact line when it is set.
     */
    public String getPreparedNote() {
        if (noContactNote == null) {
            // Without the no-contact line the user's note goes as it is, even when null.
            return note;
        }
        // Note "Ring twice" gives "Ring twice", a newline, then the no-contact line; a null or
        // empty note gives the line alone.
        return TextUtils.isEmpty(note) ? noContactNote : note + "\n" + noContactNote;
    }

    public UUID getRoomId() {
        return roomId;
    }

    public void setRoomId(UUID roomId) {
        this.roomId = roomId;
    }

    public UUID getTableId() {
        return tableId;
    }

    public void setTableId(UUID tableId) {
        this.tableId = tableId;
    }

    public Double getDeliveryCost() {
        return deliveryCost;
    }

    public void setDeliveryCost(Double deliveryCost) {
        this.deliveryCost = deliveryCost;
    }

    public Double getMinDeliveryOrderPrice() {
        return minDeliveryOrderPrice;
    }

    public void setMinDeliveryOrderPrice(Double minDeliveryOrderPrice) {
        this.minDeliveryOrderPrice = minDeliveryOrderPrice;
    }
}
