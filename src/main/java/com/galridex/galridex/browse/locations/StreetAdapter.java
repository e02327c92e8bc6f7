/*
 * Supplies street names to an autocomplete field from a list of Street objects, with count and
 * item lookups reading resultList instead of ArrayAdapter's own storage. setStreetList must be
 * called before any other call, since resultList starts null.
 */
package com.galridex.galridex.browse.locations;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.galridex.galridex.api.beans.streets.Street;

import java.util.ArrayList;
import java.util.List;

public class StreetAdapter extends ArrayAdapter<String> {
	public ArrayList<Street> resultList;

	public StreetAdapter(Context context, int textViewResourceId) {
		super(context, textViewResourceId);
	}

	public void setStreetList(ArrayList<Street> streetList) {
		this.resultList = streetList;
	}

	public void addAllStreets(List<Street> list) {
		this.resultList.addAll(list);
	}

	@Override
	public void clear() {
		// Both lists are cleared because resultList drives getCount, while super.clear empties the
		// base storage and notifies observers.
		this.resultList.clear();
		super.clear();
	}

	@Override
	public int getCount() {
		return resultList.size();
	}

	@Override
	public String getItem(int index) {
		return resultList.get(index).getName();
	}

	/**
	 * A negative index, such as -1 when nothing is selected, returns null instead of throwing.
	 */
	public Street getStreetItem(int index) {
		if (index < 0) {
			return null;
		}
		return resultList.get(index);
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				// The constraint is only checked for null, and every name in resultList is
				// returned, so the dropdown shows the list exactly as the caller set it.
				if (constraint != null) {
					List<String> streets = new ArrayList<String>();
					for (Street street : resultList) {
						streets.add(street.getName());
					}
					filterResults.values = streets;
					filterResults.count = streets.size();
				}
				return filterResults;
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults results) {
				if (results != null && results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		};
	}
}
