// Stand-in for the Google Maps SDK, which can't be had here: a plain view that holds the map.
package com.google.android.gms.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {
	private GoogleMap map;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onCreate(Bundle savedInstanceState) {
		map = new GoogleMap(getContext());
	}

	public GoogleMap getMap() {
		return map;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	/** Turns the my-location layer off, so it stops listening to the GPS provider. */
	public void onDestroy() {
		map.setMyLocationEnabled(false);
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
