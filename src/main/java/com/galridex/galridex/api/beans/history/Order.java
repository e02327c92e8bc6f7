/*
 * Gson-mapped order record from the order history, covering order numbers, price, progress status,
 * timestamps, addresses, line items and table details. Most members are plain accessors. The few
 * helpers derive display values: a one-line summary of the items, a -1 default for a missing
 * secondary number, and a check that both terminal-order fields are present.
 */
package com.galridex.galridex.api.beans.history;

import com.galridex.galridex.api.beans.client.address.Address;
import com.galridex.galridex.enums.DirectMode;
import com.galridex.galridex.enums.PaymentType;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Order {

    @SerializedName("id")
    public UUID id;

    /**
     * Boxed, so it is null when the key is absent; hasTerminalOrderNo tests for that.
     */
    @SerializedName("order_no")
    public Integer orderNo;

    @SerializedName("secondary_order_no")
    public Integer secondaryOrderNo;

    @SerializedName("terminal_short_id")
    public String terminalShortId;

    @SerializedName("total_price")
    public Double totalPrice;

    @SerializedName("currency")
    public String currency;

    /**
     * Parsed from the JSON key "status" into the OrderProgressStatus enum, which supplies the
     * text, icon and colour for the UI.
     */
    @SerializedName("status")
    public OrderProgressStatus progressStatus;

    @SerializedName("location_name")
    public String locationName;

    @SerializedName("requested_at")
    public Date requestedAt;

    @SerializedName("order_predicted_at")
    public Date predictedAt;

    @SerializedName("checkouted_at")
    public Date checkoutedAt;

    @SerializedName("created_at")
    public Date createdAt;

    @SerializedName("target")
    public DirectMode target;

    @SerializedName("note")
    public String note;

    @SerializedName("items")
    public List<OrderHistoryItem> items;

    @SerializedName("payment_type")
    public PaymentType paymentType;

    @SerializedName("address")
    public Address address;

    @SerializedName("invoice_address")
    public Address invoiceAddress;

    @SerializedName("avatar")
    public String avatar;

    @SerializedName("reject_note")
    public String rejectNote;

    @SerializedName("room_name")
    public String roomName;

    /**
     * Table number and guest count are kept as strings, just as they are read.
     */
    @SerializedName("table_number")
    public String tableNo;

    @SerializedName("guests_count")
    public String guestsCount;

    /**
     * Builds "quantityx name" for each item in list order and puts ", " only between entries. For
     * example, items of 2 Pizza and 1 Cola give "2x Pizza, 1x Cola", and an empty list gives "".
     * items must not be null, because size() is called on it directly.
     */
    public String getItemsToString() {

        StringBuilder stringBuilder = new StringBuilder();
        int size = items.size();
        for (int i = 0; i < size; i++) {
            OrderHistoryItem item = items.get(i);

            if (i > 0) {
                stringBuilder.append(", ");
            }
            stringBuilder.append(item.getQuantity());
            stringBuilder.append("x ");
            stringBuilder.append(item.getItemName());
        }
        return stringBuilder.toString();
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public Double getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(Double totalPrice) {
        this.totalPrice = totalPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public OrderProgressStatus getProgressStatus() {
        return progressStatus;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public Date getRequestedAt() {
        return requestedAt;
    }

    public void setRequestedAt(Date requestedAt) {
        this.requestedAt = requestedAt;
    }

    public Date getPredictedAt() {
        return predictedAt;
    }

    public void setPredictedAt(Date predictedAt) {
        this.predictedAt = predictedAt;
    }

    public Date getCheckoutedAt() {
        return checkoutedAt;
    }

    public void setCheckoutedAt(Date checkoutedAt) {
        this.checkoutedAt = checkoutedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }

    public DirectMode getTarget() {
        return target;
    }

    public void setTarget(DirectMode target) {
        this.target = target;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    public Address getInvoiceAddress() {
        return invoiceAddress;
    }

    public void setInvoiceAddress(Address invoiceAddress) {
        this.invoiceAddress = invoiceAddress;
    }

    public List<OrderHistoryItem> getItems() {
        return items;
    }

    public void setItems(List<OrderHistoryItem> items) {
        this.items = items;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getRejectNote() {
        return rejectNote;
    }

    public void setRejectNote(String rejectNote) {
        this.rejectNote = rejectNote;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getTableNo() {
        return tableNo;
    }

    public void setTableNo(String tableNo) {
        this.tableNo = tableNo;
    }

    public String getGuestsCount() {
        return guestsCount;
    }

    public void setGuestsCount(String guestsCount) {
        this.guestsCount = guestsCount;
    }

    public String getTerminalShortId() {
        return terminalShortId;
    }

    public Integer getOrderNo() {
        return orderNo;
    }

    /**
     * Unboxes with -1 as the value when no secondary number was sent, so callers never get null
     * here.
     */
    public int getSecondaryOrderNo() {
        return secondaryOrderNo == null ? -1 : secondaryOrderNo;
    }

    /**
     * True only when both the terminal short id and the order number are set; getOrderNo itself
     * can still return null.
     */
    public boolean hasTerminalOrderNo(){
        return terminalShortId != null && orderNo != null;
    }
}
