/*
 * Shows the device position on a map with live coordinates, speed, fix time and a looked-up street
 * address, and keeps three named places whose coordinates and titles are stored in shared
 * preferences. onCreate wires everything together: it loads the saved places, starts from the last
 * known location, and then a GPS listener refreshes the position fields, recomputes the distance
 * to each place and redraws the single marker. Each place row switches between a display mode
 * (title button, send button, edit button) and an edit mode (title field, save button and
 * use-position button). Saving writes all three rows at once and then reloads them. The
 * stringamessaggio field holds the text to share: the send buttons and each GPS fix set it, and
 * the context menu they open passes it to an SMS or messaging intent.
 */
package com.zz.ecchi_me;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.DateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A single activity holds the map, the position fields and the three place rows; every listener is
 * created in onCreate and captures that method's local view references.
 */
public class luoghi extends Activity {
	/**
	 * Text passed to funsms and funwa. It holds either a place title plus a maps link to that
	 * place's coordinates, or, after a GPS fix, a link to the current position, whichever was
	 * written last.
	 */
	public String stringamessaggio;

	private MapView mMapView;
	/**
	 * Zoom level used for every camera move in this activity.
	 */
	public int zoom = 17;
	public int segnale = 0;
	/**
	 * Camera target used when no newer position is known; replaced by the last known location at
	 * start, by each GPS fix and by Centra.
	 */
	public LatLng CENTER_POINT = new LatLng(41.729321, 12.276235);
	/**
	 * Location last read into the position fields, at start or by Centra; it stays null when
	 * neither the provider nor the map has a position.
	 */
	public Location posizione;
	// GPS listener registered in onCreate and removed in onDestroy.
	private LocationListener locationListener;

	/**
	 * setContentView must run before any findViewById, and the MapView must get onCreate with the
	 * saved state before getMap is used on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.editluoghi);

		// abilita funzionalita back
		final ActionBar ab = getActionBar();
		// Enables the up arrow that onOptionsItemSelected handles.
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);

		final TextView dis1 = (TextView) findViewById(R.id.distanza1);
		final TextView dis2 = (TextView) findViewById(R.id.distanza2);
		final TextView dis3 = (TextView) findViewById(R.id.distanza3);
		final ImageButton send1 = (ImageButton) findViewById(R.id.inviam1);
		final ImageButton send2 = (ImageButton) findViewById(R.id.inviam2);
		final ImageButton send3 = (ImageButton) findViewById(R.id.inviam3);
		final TextView mes = (TextView) findViewById(R.id.messaggio);
		final TextView lat = (TextView) findViewById(R.id.latutudine);
		final TextView lon = (TextView) findViewById(R.id.longitudine);
		final TextView vel = (TextView) findViewById(R.id.velocita);
		final TextView tem = (TextView) findViewById(R.id.Tempo);
		final TextView indi = (TextView) findViewById(R.id.Indirizzo);
		final Button Centra = (Button) findViewById(R.id.centra);
		final TextView Lat1 = (TextView) findViewById(R.id.lat1);
		final TextView Lon1 = (TextView) findViewById(R.id.lon1);
		final TextView Lat2 = (TextView) findViewById(R.id.lat2);
		final TextView Lon2 = (TextView) findViewById(R.id.lon2);
		final TextView Lat3 = (TextView) findViewById(R.id.lat3);
		final TextView Lon3 = (TextView) findViewById(R.id.lon3);
		final ImageButton Salva1 = (ImageButton) findViewById(R.id.salva1);
		final ImageButton Salva2 = (ImageButton) findViewById(R.id.salva2);
		final ImageButton Salva3 = (ImageButton) findViewById(R.id.salva3);
		final ImageButton Inviam1 = (ImageButton) findViewById(R.id.inviam1);
		final ImageButton Inviam2 = (ImageButton) findViewById(R.id.inviam2);
		final ImageButton Inviam3 = (ImageButton) findViewById(R.id.inviam3);
		final EditText et1 = (EditText) findViewById(R.id.edit1);
		final EditText et2 = (EditText) findViewById(R.id.edit2);
		final EditText et3 = (EditText) findViewById(R.id.edit3);
		final ImageButton edt1 = (ImageButton) findViewById(R.id.edita1);
		final ImageButton edt2 = (ImageButton) findViewById(R.id.edita2);
		final ImageButton edt3 = (ImageButton) findViewById(R.id.edita3);
		final ImageButton Pos1 = (ImageButton) findViewById(R.id.pos1);
		final ImageButton Pos2 = (ImageButton) findViewById(R.id.pos2);
		final ImageButton Pos3 = (ImageButton) findViewById(R.id.pos3);
		final Button btn1 = (Button) findViewById(R.id.button1);
		final Button btn2 = (Button) findViewById(R.id.button2);
		final Button btn3 = (Button) findViewById(R.id.button3);

		// Saved titles and coordinates are loaded into the place rows first, because the distance
		// code below parses the row coordinate texts.
		this.updatePreferencesData();

		Criteria c = new Criteria();
		c.setAccuracy(Criteria.ACCURACY_FINE);
		final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		// Checked once here only to choose the first status message; the listener checks again on
		// each provider event.
		boolean isGPSEnabled = lm
				.isProviderEnabled(LocationManager.GPS_PROVIDER);

		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		final GoogleMap map = mMapView.getMap();

		// Imposta la posizione predefinita al centro della mappa
		lat.setText("41.729321");
		lon.setText("12.276235");
		CENTER_POINT = new LatLng(41.729321, 12.276235);
		tem.setText(" ");
		indi.setText(" ");
		vel.setText(" ");

		// Passing false allows a disabled provider to be chosen, so a cached fix can still be
		// shown with GPS off; getLastKnownLocation returns null when that provider has no cached
		// fix.
		String provider = lm.getBestProvider(c, false);

		posizione = lm.getLastKnownLocation(provider); 

		if (posizione != null) {
			// Maps is initialized before CameraUpdateFactory is used just below in this branch.
			MapsInitializer.initialize(getApplication());
			lat.setText(String.valueOf(posizione.getLatitude()));
			lon.setText(String.valueOf(posizione.getLongitude()));
			CENTER_POINT = new LatLng(posizione.getLatitude(),
					posizione.getLongitude());
			map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER_POINT, zoom));
			// Fix time uses a long date and a medium time in a fixed GMT+1 offset rather than the
			// device zone, so the shown time does not follow daylight saving.
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.LONG,
					DateFormat.MEDIUM);
			df.setTimeZone(TimeZone.getTimeZone("GMT+1"));
			tem.setText(df.format(posizione.getTime()));
			// The address text comes from getCompleteAddressString and is empty when the lookup
			// fails.
			indi.setText(getCompleteAddressString(posizione.getLatitude(),
					posizione.getLongitude()));
		}

		// Runs on both paths, so the camera ends on either the last known fix or the default
		// point.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER_POINT, zoom));

		//distanza

		Location locationCentro = new Location("centro");
		locationCentro.setLatitude(Double.parseDouble(lat.getText().toString()));
		locationCentro.setLongitude(Double.parseDouble(lon.getText().toString()));
		Location locationArrivo1 = new Location("arrivo");
		locationArrivo1.setLatitude(Double.parseDouble(Lat1.getText().toString()));
		locationArrivo1.setLongitude(Double.parseDouble(Lon1.getText().toString()));
		// Distances are rounded to a tenth of a kilometre. For 12345 m: 12345 / 100 = 123.45,
		// Math.round gives 123, and the float division by 10 shows 12.3km. A place still at the
		// default coordinates, seen from the default point, shows 0.0km.
		float dis = Math.round(locationCentro.distanceTo(locationArrivo1) / 100);
		dis1.setText(" " + dis/10 + "km dist");

		Location locationArrivo2 = new Location("arrivo");
		locationArrivo2.setLatitude(Double.parseDouble(Lat2.getText().toString()));
		locationArrivo2.setLongitude(Double.parseDouble(Lon2.getText().toString()));
		dis = Math.round(locationCentro.distanceTo(locationArrivo2) / 100);
		dis2.setText(" " + dis/10 + "km dist");

		Location locationArrivo3 = new Location("arrivo");
		locationArrivo3.setLatitude(Double.parseDouble(Lat3.getText().toString()));
		locationArrivo3.setLongitude(Double.parseDouble(Lon3.getText().toString()));
		dis = Math.round(locationCentro.distanceTo(locationArrivo3) / 100);
		dis3.setText(" " + dis /10+ "km dist");

	// Rows start in display mode; the edit field, save button and use-position button stay hidden
	// until an edit button is pressed, and INVISIBLE keeps their layout space.
	et1.setVisibility(View.INVISIBLE);
	et2.setVisibility(View.INVISIBLE);
	et3.setVisibility(View.INVISIBLE);
	Salva1.setVisibility(View.INVISIBLE);
	Salva2.setVisibility(View.INVISIBLE);
	Salva3.setVisibility(View.INVISIBLE);
		Pos1.setVisibility(View.INVISIBLE);
		Pos2.setVisibility(View.INVISIBLE);
		Pos3.setVisibility(View.INVISIBLE);

		MapsInitializer.initialize(this);

		// This status text is replaced by a fixed string once the first fix arrives in
		// onLocationChanged.
		if (isGPSEnabled)
		{	//In attesa del segnale
			mes.setText(R.string.inattesasegnale);}
		if (!isGPSEnabled) {
			// Stringa da impostare nel messaggio perche' il gps e' spento
			mes.setText(R.string.attivaregps);}

		// Updates come from GPS only, with a 4000 ms minimum interval and a 1 m minimum distance,
		// whichever provider supplied the cached fix. The listener is stored in a field so
		// onDestroy can unregister it.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 1,
				locationListener = new LocationListener() {
					@Override
					public void onProviderDisabled(String provider) {
						// Reads the GPS state again instead of assuming it is disabled, so the
						// message matches the provider's state when the callback runs.
						mes.setText(lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
								? R.string.inattesasegnale : R.string.attivaregps);
					}

					@Override
					public void onProviderEnabled(String provider) {
						boolean isGPSEnabled = lm
								.isProviderEnabled(LocationManager.GPS_PROVIDER);
						if (isGPSEnabled)
						{	//In attesa del segnale
							mes.setText(R.string.inattesasegnale);}
						if (!isGPSEnabled)
						{	//Attiva GPS
							mes.setText(R.string.attivaregps);}

					}

					@Override
					public void onStatusChanged(String provider, int status, Bundle extras) {
						boolean isGPSEnabled = lm
								.isProviderEnabled(LocationManager.GPS_PROVIDER);
						if (isGPSEnabled)
						{	//In attesa del segnale
							mes.setText(R.string.inattesasegnale);}
						if (!isGPSEnabled)
						{	//Attiva GPS
							mes.setText(R.string.attivaregps);}
					}

					@Override
					public void onLocationChanged(Location location) {
						lat.setText(String.valueOf(location.getLatitude()));
						lon.setText(String.valueOf(location.getLongitude()));

						// getSpeed is in metres per second; multiplying by 3600 and dividing by
						// 1000 gives km/h, so 10 m/s shows 36.0 Km/h.
						vel.setText(String.valueOf(location.getSpeed() * 60.0f
								* 60.0f / 1000.0f)
								+ " Km/h");

						// Centra falls back to this field when the map has no location.
						CENTER_POINT = new LatLng(location.getLatitude(),
								location.getLongitude());
						// This also overwrites text set by a send button, so whichever wrote last
						// decides what a menu choice shares. The link reuses the texts just
						// written, with %2c as the URL-encoded comma between latitude and
						// longitude.
						stringamessaggio = "https://maps.google.com/maps?q="
								+ lat.getText().toString() + "%2c"
								+ lon.getText().toString();

						map.moveCamera(CameraUpdateFactory.newLatLngZoom(
								CENTER_POINT, zoom));
						indi.setText(getCompleteAddressString(
								location.getLatitude(),
								location.getLongitude()));
						DateFormat df = DateFormat.getDateTimeInstance(
								DateFormat.LONG, DateFormat.MEDIUM);
						df.setTimeZone(TimeZone.getTimeZone("GMT+1"));
						tem.setText(df.format(location.getTime()));

						// Centra becomes visible after the first fix; its visibility before that
						// is not set here.
						Centra.setVisibility(View.VISIBLE);

						//distanze dai luoghi

						Location locationCentro = new Location("centro");
						locationCentro.setLatitude(Double.parseDouble(lat
								.getText().toString()));
						locationCentro.setLongitude(Double.parseDouble(lon
								.getText().toString()));
						Location locationArrivo1 = new Location("arrivo");
						locationArrivo1.setLatitude(Double.parseDouble(Lat1
								.getText().toString()));
						locationArrivo1.setLongitude(Double.parseDouble(Lon1
								.getText().toString()));
						float dis = Math.round(locationCentro
								.distanceTo(locationArrivo1) / 100);
						dis1.setText(" " + dis/10 + "km dist");

						Location locationArrivo2 = new Location("arrivo");
						locationArrivo2.setLatitude(Double.parseDouble(Lat2
								.getText().toString()));
						locationArrivo2.setLongitude(Double.parseDouble(Lon2
								.getText().toString()));
						dis = Math
								.round(locationCentro.distanceTo(locationArrivo2) / 100);
						dis2.setText(" " + dis / 10 + "km dist");

						Location locationArrivo3 = new Location("arrivo");
						locationArrivo3.setLatitude(Double.parseDouble(Lat3
								.getText().toString()));
						locationArrivo3.setLongitude(Double.parseDouble(Lon3
								.getText().toString()));
						dis = Math
								.round(locationCentro.distanceTo(locationArrivo3) / 100);

						dis3.setText(" " + dis/10 + "km dist");

						MarkerOptions marker = new MarkerOptions();
						// Clearing first keeps a single marker on the map and drops any place
						// marker a title button added.
						map.clear();
						marker.position(new LatLng(location.getLatitude(), location.getLongitude()));
						marker.title("Ecchi-ME");
						marker.snippet("Posizione");
						map.addMarker(marker);
						mes.setText("SEGNALE ATTIVO");
					}
			
				});

		send1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Shared text is the row title, a space, then a maps link to the row's saved
				// coordinates; with default preferences that is titolo1 followed by a link ending
				// 41.729321%2c12.276235.
				stringamessaggio = "" + et1.getText() + " "
						+ "https://maps.google.com/maps?q="
						+ Lat1.getText().toString() + "%2c"
						+ Lon1.getText().toString();
				// Registering only around openContextMenu makes a plain click show the send menu,
				// and unregistering afterwards stops a long press from opening it. The menu items
				// carry this button's id.
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);


			}
		});

		// Row 2 counterpart of the row 1 send button, built from et2, Lat2 and Lon2.
		send2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				stringamessaggio = "" + et2.getText() + " "
						+ "https://maps.google.com/maps?q="
						+ Lat2.getText().toString() + "%2c"
						+ Lon2.getText().toString();
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);
			}
		});

		// Row 3 counterpart, built from et3, Lat3 and Lon3.
		send3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				stringamessaggio = "" + et3.getText() + " "
						+ "https://maps.google.com/maps?q="
						+ Lat3.getText().toString() + "%2c"
						+ Lon3.getText().toString();
				registerForContextMenu(v);
				openContextMenu(v);
				unregisterForContextMenu(v);
			}
		});
	

		// Puts row 1 into edit mode and rows 2 and 3 back into display mode, so the edit buttons
		// never leave more than one row editable.
		edt1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				et1.setVisibility(View.VISIBLE);
				et2.setVisibility(View.INVISIBLE);
				et3.setVisibility(View.INVISIBLE);
				btn1.setVisibility(View.INVISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.VISIBLE);
				Salva1.setVisibility(View.VISIBLE);
				Salva2.setVisibility(View.INVISIBLE);
				Salva3.setVisibility(View.INVISIBLE);
				Inviam1.setVisibility(View.INVISIBLE);
				Inviam2.setVisibility(View.VISIBLE);
				Inviam3.setVisibility(View.VISIBLE);
				Pos1.setVisibility(View.VISIBLE);
				Pos2.setVisibility(View.INVISIBLE);
				Pos3.setVisibility(View.INVISIBLE);
				edt1.setVisibility(View.INVISIBLE);
				edt2.setVisibility(View.VISIBLE);
				edt3.setVisibility(View.VISIBLE);
				// Reloading from preferences discards unsaved title or coordinate edits in every
				// row, not only the row being opened.
				updatePreferencesData();

			}
		});
		// Same switch as edt1, with row 2 editable and rows 1 and 3 in display mode.
		edt2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				et1.setVisibility(View.INVISIBLE);
				et2.setVisibility(View.VISIBLE);
				et3.setVisibility(View.INVISIBLE);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.VISIBLE);
				Salva1.setVisibility(View.INVISIBLE);
				Salva2.setVisibility(View.VISIBLE);
				Salva3.setVisibility(View.INVISIBLE);
				Inviam1.setVisibility(View.VISIBLE);
				Inviam2.setVisibility(View.INVISIBLE);
				Inviam3.setVisibility(View.VISIBLE);
				Pos1.setVisibility(View.INVISIBLE);
				Pos2.setVisibility(View.VISIBLE);
				Pos3.setVisibility(View.INVISIBLE);
				edt1.setVisibility(View.VISIBLE);
				edt2.setVisibility(View.INVISIBLE);
				edt3.setVisibility(View.VISIBLE);
				updatePreferencesData();
			}
		});
		// Same switch as edt1, with row 3 editable and rows 1 and 2 in display mode.
		edt3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				et1.setVisibility(View.INVISIBLE);
				et2.setVisibility(View.INVISIBLE);
				et3.setVisibility(View.VISIBLE);
				btn1.setVisibility(View.VISIBLE);
				btn2.setVisibility(View.VISIBLE);
				btn3.setVisibility(View.INVISIBLE);
				Salva1.setVisibility(View.INVISIBLE);
				Salva2.setVisibility(View.INVISIBLE);
				Salva3.setVisibility(View.VISIBLE);
				Inviam1.setVisibility(View.VISIBLE);
				Inviam2.setVisibility(View.VISIBLE);
				Inviam3.setVisibility(View.INVISIBLE);
				Pos1.setVisibility(View.INVISIBLE);
				Pos2.setVisibility(View.INVISIBLE);
				Pos3.setVisibility(View.VISIBLE);
				edt1.setVisibility(View.VISIBLE);
				edt2.setVisibility(View.VISIBLE);
				edt3.setVisibility(View.INVISIBLE);
				updatePreferencesData();

			}
		});

		// Copies the current position texts into row 1 without saving. Only Salva1 stores them,
		// and Salva1 copies the current position again when pressed.
		Pos1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Lat1.setText(lat.getText());
				Lon1.setText(lon.getText());
			}
		});
		Pos2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Lat2.setText(lat.getText());
				Lon2.setText(lon.getText());
			}
		});
		Pos3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Lat3.setText(lat.getText());
				Lon3.setText(lon.getText());
			}
		});

		btn1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// This is a local variable, so the field that Centra falls back to keeps the last
				// fix. A non-numeric coordinate text makes parseDouble throw NumberFormatException
				// here.
				LatLng CENTER_POINT = new LatLng(
						Double.parseDouble(Lat1.getText().toString()),
						Double.parseDouble(Lon1.getText().toString()));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER_POINT,
						zoom));
				MarkerOptions  marker = new MarkerOptions();
				// Clearing also removes the position marker, so only the chosen place is marked
				// until the next fix clears the map and marks the position again.
				map.clear();
				marker.position(new LatLng(
						Double.parseDouble(Lat1.getText().toString()),
						Double.parseDouble(Lon1.getText().toString())));
				marker.title(et1.getText().toString());
				marker.snippet("Posizione");
				map.addMarker(marker);

				// Returns rows 2 and 3 to display mode; text typed there stays in the hidden
				// fields until the next reload overwrites it.
				et2.setVisibility(View.INVISIBLE);
				btn2.setVisibility(View.VISIBLE);
				Salva2.setVisibility(View.INVISIBLE);
				Inviam2.setVisibility(View.VISIBLE);
				Pos2.setVisibility(View.INVISIBLE);
				edt2.setVisibility(View.VISIBLE);
				et3.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.VISIBLE);
				Salva3.setVisibility(View.INVISIBLE);
				Inviam3.setVisibility(View.VISIBLE);
				Pos3.setVisibility(View.INVISIBLE);
				edt3.setVisibility(View.VISIBLE);

			}

		});
		// Row 2 counterpart of btn1: centres on and marks row 2, then returns rows 1 and 3 to
		// display mode.
		btn2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				LatLng CENTER_POINT = new LatLng(
						Double.parseDouble(Lat2.getText().toString()),
						Double.parseDouble(Lon2.getText().toString()));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER_POINT,
						zoom));
				MarkerOptions   marker = new MarkerOptions();
				map.clear();
				marker.position(new LatLng(Double.parseDouble(Lat2.getText()
						.toString()), Double.parseDouble(Lon2.getText()
						.toString())));
				marker.title(et2.getText().toString());
				marker.snippet("Posizione");
				map.addMarker(marker);
				et1.setVisibility(View.INVISIBLE);
				btn1.setVisibility(View.VISIBLE);
				Salva1.setVisibility(View.INVISIBLE);
				Inviam1.setVisibility(View.VISIBLE);
				Pos1.setVisibility(View.INVISIBLE);
				edt1.setVisibility(View.VISIBLE);
				et3.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.VISIBLE);
				Salva3.setVisibility(View.INVISIBLE);
				Inviam3.setVisibility(View.VISIBLE);
				Pos3.setVisibility(View.INVISIBLE);
				edt3.setVisibility(View.VISIBLE);
			}
		});
		// Row 3 counterpart of btn1: centres on and marks row 3, then returns rows 1 and 2 to
		// display mode.
		btn3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				LatLng CENTER_POINT = new LatLng(
						Double.parseDouble(Lat3.getText().toString()),
						Double.parseDouble(Lon3.getText().toString()));
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER_POINT,
						zoom));
				MarkerOptions  marker = new MarkerOptions();
				map.clear();
				marker.position(new LatLng(Double.parseDouble(Lat3.getText()
						.toString()), Double.parseDouble(Lon3.getText()
						.toString())));
				marker.title(et3.getText().toString());
				marker.snippet("Posizione");
				map.addMarker(marker);
				et1.setVisibility(View.INVISIBLE);
				btn1.setVisibility(View.VISIBLE);
				Salva1.setVisibility(View.INVISIBLE);
				Inviam1.setVisibility(View.VISIBLE);
				Pos1.setVisibility(View.INVISIBLE);
				edt1.setVisibility(View.VISIBLE);
				et2.setVisibility(View.INVISIBLE);
				btn2.setVisibility(View.VISIBLE);
				Salva2.setVisibility(View.INVISIBLE);
				Inviam2.setVisibility(View.VISIBLE);
				Pos2.setVisibility(View.INVISIBLE);
				edt2.setVisibility(View.VISIBLE);
			}
		});


		Centra.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// Turning on the my-location layer lets getMyLocation return a position. It
				// returns null until the layer has one, and in that case the camera goes back to
				// CENTER_POINT unchanged.
				map.setMyLocationEnabled(true);
				posizione = map.getMyLocation();
				if (posizione != null) {
					lat.setText(String.valueOf(posizione.getLatitude()));
					lon.setText(String.valueOf(posizione.getLongitude()));
					CENTER_POINT = new LatLng(
							Double.parseDouble(lat.getText().toString()),
							Double.parseDouble(lon.getText().toString()));
				}
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER_POINT,
						zoom));

			}
		});

		Salva1.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Lat1.setText(lat.getText());
				Lon1.setText(lon.getText());
				// Saves every row, not just row 1, from whatever the fields hold; the reload
				// inside savePreferencesData then refreshes the title buttons.
				savePreferencesData(v);

				et1.setVisibility(View.INVISIBLE);
				btn1.setVisibility(View.VISIBLE);
				Salva1.setVisibility(View.INVISIBLE);
				Inviam1.setVisibility(View.VISIBLE);
				Pos1.setVisibility(View.INVISIBLE);
				edt1.setVisibility(View.VISIBLE);

			}
		});

		// Row 2 counterpart of Salva1: stores the current position in row 2, saves every row and
		// returns row 2 to display mode.
		Salva2.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Lat2.setText(lat.getText());
				Lon2.setText(lon.getText());
				savePreferencesData(v);
				et2.setVisibility(View.INVISIBLE);
				btn2.setVisibility(View.VISIBLE);
				Salva2.setVisibility(View.INVISIBLE);
				Inviam2.setVisibility(View.VISIBLE);
				Pos2.setVisibility(View.INVISIBLE);
				edt2.setVisibility(View.VISIBLE);
			}
		});
		// Row 3 counterpart of Salva1 for row 3.
		Salva3.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				Lat3.setText(lat.getText());
				Lon3.setText(lon.getText());
				savePreferencesData(v);
				et3.setVisibility(View.INVISIBLE);
				btn3.setVisibility(View.VISIBLE);
				Salva3.setVisibility(View.INVISIBLE);
				Inviam3.setVisibility(View.VISIBLE);
				Pos3.setVisibility(View.INVISIBLE);
				edt3.setVisibility(View.VISIBLE);
			}
		});

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.luoghi, menu);
		return true;
	}

	// il pulsante back in alto
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// CLEAR_TOP finishes the activities above an existing MainActivity in the task instead
			// of stacking a new copy on top of this one.
			Intent intent = new Intent(this, MainActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * The MapView needs each host lifecycle call passed on to it; this method, onPause, onDestroy
	 * and onSaveInstanceState do that.
	 */
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		// Tears down the map and then unregisters the GPS listener from onCreate, so fixes stop
		// reaching this activity's views.
		super.onDestroy();
		mMapView.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Both items use the clicked button's id as item id and the same order, so
		// onContextItemSelected tells them apart by title.
		menu.setHeaderTitle("Invia posizione con");
		menu.add(0, v.getId(), 0, "SMS").setIcon(
				android.R.drawable.btn_star); // groupId,
		// itemId, order, title
		menu.add(0, v.getId(), 0, "WATSAPP");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getTitle() == "SMS")
		{ funsms(item.getItemId());}
		else if (item.getTitle() == "WATSAPP")
		{ funwa(item.getItemId());
		}
		else {
			// Returning false for any other item lets the system continue its normal handling.
			return false;
		}
		return true;
	}

	// Update values to layout
	private void updatePreferencesData() {
		// Reads the same preference file that savePreferencesData writes. A missing coordinate
		// falls back to the default map point, and a missing title falls back to its own key name,
		// for example titolo2.
		SharedPreferences prefs = getSharedPreferences("datiecchime",
				Context.MODE_PRIVATE);
		String xLat1 = prefs.getString("lat1", "41.729321");
		String xLat2 = prefs.getString("lat2", "41.729321");
		String xLat3 = prefs.getString("lat3", "41.729321");
		String xLon1 = prefs.getString("lon1", "12.276235");
		String xLon2 = prefs.getString("lon2", "12.276235");
		String xLon3 = prefs.getString("lon3", "12.276235");
		String xet1 = prefs.getString("titolo1", "titolo1");
		String xet2 = prefs.getString("titolo2", "titolo2");
		String xet3 = prefs.getString("titolo3", "titolo3");

		// Each title is shown both in the row's edit field and on the row's button.
		Button btn1 = (Button) findViewById(R.id.button1);
		Button btn2 = (Button) findViewById(R.id.button2);
		Button btn3 = (Button) findViewById(R.id.button3);

		final EditText et1 = (EditText) findViewById(R.id.edit1);
		// IME_ACTION_DONE gives the keyboard a Done action for these fields.
		et1.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et1.setText(xet1);
		btn1.setText(xet1);

		final EditText et2 = (EditText) findViewById(R.id.edit2);
		et2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et2.setText(xet2);
		btn2.setText(xet2);

		final EditText et3 = (EditText) findViewById(R.id.edit3);
		et3.setImeOptions(EditorInfo.IME_ACTION_DONE);
		et3.setText(xet3);
		btn3.setText(xet3);

		final TextView Lat1 = (TextView) findViewById(R.id.lat1);
		Lat1.setImeOptions(EditorInfo.IME_ACTION_DONE);
		Lat1.setText(xLat1);
		final TextView Lat2 = (TextView) findViewById(R.id.lat2);
		Lat2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		Lat2.setText(xLat2);
		final TextView Lat3 = (TextView) findViewById(R.id.lat3);
		Lat3.setImeOptions(EditorInfo.IME_ACTION_DONE);
		Lat3.setText(xLat3);

		final TextView Lon1 = (TextView) findViewById(R.id.lon1);
		Lon1.setImeOptions(EditorInfo.IME_ACTION_DONE);
		Lon1.setText(xLon1);
		final TextView Lon2 = (TextView) findViewById(R.id.lon2);
		Lon2.setImeOptions(EditorInfo.IME_ACTION_DONE);
		Lon2.setText(xLon2);
		final TextView Lon3 = (TextView) findViewById(R.id.lon3);
		Lon3.setImeOptions(EditorInfo.IME_ACTION_DONE);
		Lon3.setText(xLon3);

	}

	/**
	 * Writes every row's coordinates and title from the views in one commit, whichever row's save
	 * button was pressed.
	 */
	public void savePreferencesData(View view) {

		SharedPreferences prefs = getSharedPreferences("datiecchime",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		final TextView Lat1 = (TextView) findViewById(R.id.lat1);
		final TextView Lon1 = (TextView) findViewById(R.id.lon1);
		final TextView Lat2 = (TextView) findViewById(R.id.lat2);
		final TextView Lon2 = (TextView) findViewById(R.id.lon2);
		final TextView Lat3 = (TextView) findViewById(R.id.lat3);
		final TextView Lon3 = (TextView) findViewById(R.id.lon3);
		final EditText et1 = (EditText) findViewById(R.id.edit1);
		final EditText et2 = (EditText) findViewById(R.id.edit2);
		final EditText et3 = (EditText) findViewById(R.id.edit3);

		editor.putString("lat1", Lat1.getText().toString());
		editor.putString("lon1", Lon1.getText().toString());
		editor.putString("lat2", Lat2.getText().toString());
		editor.putString("lon2", Lon2.getText().toString());
		editor.putString("lat3", Lat3.getText().toString());
		editor.putString("lon3", Lon3.getText().toString());
		editor.putString("titolo1", et1.getText().toString());
		editor.putString("titolo2", et2.getText().toString());
		editor.putString("titolo3", et3.getText().toString());

		// commit applies the changes before returning, so updatePreferencesData reads back exactly
		// what was just written.
		editor.commit();

		updatePreferencesData();

	}

	/**
	 * Opens the messaging app with stringamessaggio prefilled through the sms_body extra and the
	 * mms-sms directory type; any failure to start it, such as no matching activity, only shows a
	 * toast.
	 */
	public void funsms(int id) {

		try {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", "" + stringamessaggio);
			sendIntent.setType("vnd.android-dir/mms-sms");
			startActivity(sendIntent);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Invio SMS fallito",
					Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
	}

	/**
	 * Asks the platform geocoder for at most one address in the device locale and ends each of its
	 * lines with a newline, so two lines give line0, newline, line1, newline. It returns an empty
	 * string when the lookup throws or returns null.
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String strAdd = "";
		Geocoder geocoder = new Geocoder(this, Locale.getDefault());
		try {
			List <Address> addresses = geocoder.getFromLocation(LATITUDE,LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// getMaxAddressLineIndex is the last valid index, hence the inclusive bound; it is
				// -1 when there are no lines, which leaves the string empty.
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
				}
				strAdd = strReturnedAddress.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strAdd;
	}

	/**
	 * Sends stringamessaggio as plain text to the single package set on the intent;
	 * resolveActivity returns null when that package cannot handle it, and then a toast is shown
	 * instead.
	 */
	public void funwa(int id) {
		Intent waIntent = new Intent(Intent.ACTION_SEND);
		waIntent.setType("text/plain");
		waIntent.setPackage("com.whatsapp");
		if (waIntent.resolveActivity(getPackageManager()) != null) {

			waIntent.putExtra(Intent.EXTRA_TEXT, "" + stringamessaggio);
			// The chooser wraps the package-limited intent, so only that package's share targets
			// are offered.
			startActivity(Intent.createChooser(waIntent, "Share with"));
		} else {
			Toast.makeText(this, "WhatsApp non \ufffd installato", Toast.LENGTH_SHORT).show();
		}
	}

}
