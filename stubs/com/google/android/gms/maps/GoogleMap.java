// Stand-in for the Google Maps SDK, which can't be had here. It draws no tiles; it keeps the
// camera and the markers, and its my-location layer follows the GPS provider while it is on.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {
	private final LocationManager locationManager;
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private final LocationListener myLocationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			myLocation = location;
		}
	};
	private boolean myLocationEnabled;
	private Location myLocation;
	private CameraUpdate camera;

	GoogleMap(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setMyLocationEnabled(boolean enabled) {
		if (enabled == myLocationEnabled) {
			return;
		}
		myLocationEnabled = enabled;
		myLocation = null;
		if (enabled) {
			locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, myLocationListener);
		} else {
			locationManager.removeUpdates(myLocationListener);
		}
	}

	/** The newest fix since the layer was turned on; null before it or while the layer is off. */
	public Location getMyLocation() {
		return myLocation;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public void clear() {
		markers.clear();
	}

	public void addMarker(MarkerOptions options) {
		markers.add(options);
	}

	public CameraUpdate getCamera() {
		return camera;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
