/*
 * Models one discount as parsed from JSON and formats it into a localized label through Android
 * string resources. The label depends on calculationsBase. Numbers use the DecimalFormat pattern
 * "0.##", which drops trailing zeros and keeps at most two decimals; its symbols come from the
 * default locale, so the decimal separator may be a comma.
 */
package com.galridex.galridex.api.beans.items;

import com.galridex.galridex.DirectActivity;
import com.galridex.galridex.R;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.UUID;

public class ItemDiscount {

    @SerializedName("id")
    public UUID id;

    @SerializedName("name")
    public String name;

    @SerializedName("calculations_base")
    public CalcBase calculationsBase;

    @SerializedName("percent")
    public double percent;

    @SerializedName("amount")
    public double amount;

    @SerializedName("item_id")
    public UUID itemId;

    /**
     * A null size id lets AbstractItem.getDiscountString apply this discount to any size.
     */
    @SerializedName("size_id")
    public UUID sizeId;

    public UUID getId() {
        return id;
    }

    /**
     * Returns null when calculationsBase is null or names a base without a label. Percent example:
     * percent 12.5 yields "-12.5%" inside the items_discount text. With quantity 3, an amount of
     * 1.5 yields "-4.5" followed by the location currency, or by nothing when the currency is
     * null.
     */
    public String getDiscountValue(DirectActivity mainActivity, int quantity) {
        if (calculationsBase != null) {
            switch (calculationsBase) {
                case percent:
                    if (percent > 0) {
                        return mainActivity.getString(R.string.items_discount, String.format(Locale.getDefault(), "-%s%%", new DecimalFormat("0.##").format(percent)));
                    }
                    // without a percent value, falls through to the amount check
                case amount:
                    if (amount > 0) {
                        return mainActivity.getString(R.string.items_discount, String.format(Locale.getDefault(), "-%s %s", new DecimalFormat("0.##").format(amount * quantity), mainActivity.getBistroLocation().getCurrency() != null ? mainActivity.getBistroLocation().getCurrency() : ""));
                    }
                    // An amount of zero or less leaves the switch and ends at the final null.
                    break;
                case target:
                    // Unlike the amount case, the target case has no minus sign and no check for a
                    // positive value, so an amount of 0 still produces a label.
                    return mainActivity.getString(R.string.items_discount_target, String.format(Locale.getDefault(), "%s %s", new DecimalFormat("0.##").format(amount * quantity), mainActivity.getBistroLocation().getCurrency() != null ? mainActivity.getBistroLocation().getCurrency() : ""));
                default:
                    // amount_increase and percent_increase arrive here and produce no label.
                    return null;
            }
        }
        return null;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public CalcBase getCalculationsBase() {
        return calculationsBase;
    }

    public void setCalculationsBase(CalcBase calculationsBase) {
        this.calculationsBase = calculationsBase;
    }

    public double getPercent() {
        return percent;
    }

    public void setPercent(double percent) {
        this.percent = percent;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public UUID getItemId() {
        return itemId;
    }

    public void setItemId(UUID itemId) {
        this.itemId = itemId;
    }

    public UUID getSizeId() {
        return sizeId;
    }

    public void setSizeId(UUID sizeId) {
        this.sizeId = sizeId;
    }

    /**
     * Gson matches these constants by their exact names in the calculations_base value.
     */
    public enum CalcBase {
        percent,
        amount,
        amount_increase,
        target,
        percent_increase
    }
}
