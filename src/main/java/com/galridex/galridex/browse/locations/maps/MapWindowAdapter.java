package com.galridex.galridex.browse.locations.maps;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.galridex.galridex.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * getInfoWindow returns null, so the map keeps its default frame and fills it with
 * getInfoContents.
 */
public class MapWindowAdapter implements GoogleMap.InfoWindowAdapter
{
	public Context context = null;
	
	public MapWindowAdapter(Context context)
	{
		this.context = context;  
	}
	
	@Override
	public View getInfoContents(Marker marker)
	{
		// Inflate info window layout with custom xml layout
		View view = ((Activity)context).getLayoutInflater().inflate(R.layout.map_info_window, null);

		TextView title = view.findViewById(R.id.title);
		title.setText(marker.getTitle());

		// The snippet holds an index into the location list, or "-1" for the user's position. Any
		// non-numeric snippet throws NumberFormatException.
		int index = Integer.parseInt(marker.getSnippet());
		if (index < 0) {
			// We didn't pass a location, must be the location marker - hide info icon
			View icon = view.findViewById(R.id.icon);
			icon.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public View getInfoWindow(Marker marker)
	{
		return null;
	}
}
