/*
 * Shows a user's saved addresses in a spinner, rendering each one as its full street followed by
 * the city, with the text sized from the text_normal dimension. The drop-down list highlights the
 * entry whose position matches selection, which the caller keeps in step through setSelectedItem.
 */
package com.galridex.galridex.browse.locations;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.galridex.galridex.R;
import com.galridex.galridex.api.beans.client.address.Address;

import java.util.List;

public class UserAddressSpinnerAdapter extends ArrayAdapter<Address> {
	public List<Address> addressList;
	public Context context;
	/**
	 * Starts at 0, so the first row is highlighted until setSelectedItem is called.
	 */
	public int selection;

	public UserAddressSpinnerAdapter(Context ctx, int txtViewResourceId, List<Address> objects) {
		super(ctx, txtViewResourceId, objects);
		this.addressList = objects;
		this.context = ctx;
	}

	@Override
	public View getDropDownView(int position, View convertView, @NonNull ViewGroup parent) {
		// Reuses getView for the row and its text, so the highlighted row and the other rows
		// differ only in background.
		View view = getView(position, convertView, parent);
		if (selection == position) {
			view.setBackgroundColor(ContextCompat.getColor(context, R.color.gray_lighter));
		}
		else {
			// The selector drawable is set on every other row because recycled views may still
			// carry the gray background from an earlier position.
			view.setBackgroundResource(R.drawable.selector_dropdown);
		}
		Address address = addressList.get(position);
		if (address != null) {
			SpannableStringBuilder builder = new SpannableStringBuilder();
			// For example, street "Main 5" and city "Springfield" give "Main 5, Springfield",
			// while an empty or null city leaves just "Main 5".
			String str = address.getFullStreet() + (TextUtils.isEmpty(address.getCity()) ? "" : ", " + address.getCity());
			SpannableString span = new SpannableString(str);
			 // getDimension returns pixels as a float, and the value is truncated here because
			 // AbsoluteSizeSpan takes a whole pixel size; the span covers the whole string.
			 span.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.text_normal)), 0, span.length(), 0);
			builder.append(span);
			((TextView) view).setText(builder, TextView.BufferType.SPANNABLE);
		}
		return view;

	}

	public void setSelectedItem(int selection) {
		this.selection = selection;
	}

	@NonNull
	@Override
	public View getView(int position, View convertView, @NonNull ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// Rows past the end of addressList, and views that are not TextViews, keep the text the
		// base adapter set.
		if (view instanceof TextView &&  position < addressList.size()) {
			Address address = addressList.get(position);
			if (address != null) {
				SpannableStringBuilder builder = new SpannableStringBuilder();
				String str = address.getFullStreet() + (TextUtils.isEmpty(address.getCity()) ? "" : ", " + address.getCity());
				SpannableString span = new SpannableString(str);
				span.setSpan(new AbsoluteSizeSpan((int)context.getResources().getDimension(R.dimen.text_normal)), 0, span.length(), 0);
				builder.append(span);
				((TextView) view).setText(builder, TextView.BufferType.SPANNABLE);
			}
		}
		return view;
	}
}
