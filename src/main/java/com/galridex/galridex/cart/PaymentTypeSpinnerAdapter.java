/*
 * Array adapter for a payment type spinner: getView labels each PaymentType through Utils, and
 * getDropDownView reuses that row and paints a grey background on the position last passed to
 * setSelectedItem.
 */
package com.galridex.galridex.cart;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galridex.galridex.R;
import com.galridex.galridex.enums.PaymentType;
import com.galridex.galridex.utils.Utils;

import java.util.List;

/**
 * Spinner of payment types, each shown by its name; the selected one is highlighted in the dropdown.
 */
public class PaymentTypeSpinnerAdapter extends ArrayAdapter<PaymentType> {

    /**
     * Position to highlight; it is 0 until setSelectedItem is called, so the first row starts
     * highlighted.
     */
    public int selection;

    public PaymentTypeSpinnerAdapter(Context context, int resource, List<PaymentType> items) {
        super(context, resource, items);
    }

    public void setSelectedItem(int selection) {
        this.selection = selection;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The cast requires the row layout given to the constructor to have a TextView at its
        // root.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(Utils.getNameOfPaymentType(getContext(), getItem(position)));
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = getView(position, convertView, parent);
        // Other rows are set back to transparent because a recycled convertView keeps the
        // background it had before.
        view.setBackgroundColor(position == selection ? ContextCompat.getColor(getContext(), R.color.gray_lightest) : Color.TRANSPARENT);
        return view;
    }
}
