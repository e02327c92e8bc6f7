/*
 * Adapter that serves cities from its own resultList rather than from ArrayAdapter's storage:
 * getCount, getItem and getCityItem all read resultList, and getItem returns the city's name.
 * resultList is null until setCitiesList runs, so that call must come before the others. Its
 * filter narrows nothing: for any non-null constraint it reports every name, and publishResults
 * only tells observers to refresh.
 */
package com.galridex.galridex.browse.locations;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import com.galridex.galridex.api.beans.cities.City;

import java.util.ArrayList;
import java.util.List;

public class CitiesAdapter extends ArrayAdapter<String> {

    public ArrayList<City> resultList;

    public CitiesAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public List<City> getCities() {
        return resultList;
    }

    public void setCitiesList(ArrayList<City> list) {
        resultList = list;
    }

    public void addAllCities(List<City> list) {
        // Appends to the list set by setCitiesList, so the list passed in there grows as well.
        resultList.addAll(list);
    }

    @Override
    public void clear() {
        // Clears both lists so that getCount, which reads resultList, reports 0 afterwards.
        resultList.clear();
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

    public City getCityItem(int index) {
        // A negative index, such as -1 when nothing is selected, gives null, while an index past
        // the end still throws.
        return index >= 0 ? resultList.get(index) : null;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                FilterResults filterResults = new FilterResults();
                // A null constraint leaves the count at 0, which makes publishResults invalidate
                // the data set.
                if (constraint != null) {
                    List<String> cities = new ArrayList<>();
                    for (City city : resultList) {
                        cities.add(city.getName());
                    }
                    filterResults.values = cities;
                    filterResults.count = cities.size();
                }
                return filterResults;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Results with at least one name refresh the list; empty or null results mark the
                // data set invalid.
                if (results != null && results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }
        };
    }
}
