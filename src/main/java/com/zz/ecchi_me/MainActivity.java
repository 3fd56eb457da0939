/*
 * Shows the device's GPS position on a map and lets the user send it by SMS or through a messaging
 * app, together with one of three saved texts. onCreate sets up the layout, a location listener
 * and the spinner. Each GPS fix updates the labels, recenters the map on a single marker, builds a
 * maps link into stringamessaggio and reveals the send button. The spinner choice sets msgmsg. A
 * tap on the send button opens a context menu whose choice calls funsms or funwa, and both send
 * msgmsg followed by the link.
 */
package com.zz.ecchi_me;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MainActivity extends Activity {


	/**
	 * Zoom level used for the first camera move and for every recentering on a new fix.
	 */
	public int zoom=17;
	/**
	 * Maps link for the last fix; null until the first onLocationChanged, which is also when the
	 * send button becomes visible.
	 */
	public String stringamessaggio;
	/**
	 * Text chosen in the spinner: empty for position 0, or a saved message for positions 1 to 3.
	 */
	public String msgmsg;

	// Updated with each new GPS fix
	public LatLng CENTER_POINT=new LatLng(41.729321, 12.276235);

	private MapView mMapView;
	// GPS listener registered in onCreate and removed in onDestroy.
	private LocationListener locationListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ActionBar ab=getActionBar();
		ab.setHomeButtonEnabled(true);

		final Spinner spinner = (Spinner) findViewById(R.id.spinnermessaggio);
		final TextView mes = (TextView) findViewById(R.id.messaggio);
		final TextView lat = (TextView) findViewById(R.id.latutudine);
		final TextView lon = (TextView) findViewById(R.id.longitudine);
		final TextView vel = (TextView) findViewById(R.id.velocita);
		final ImageButton send=(ImageButton) findViewById(R.id.manda);
		registerForContextMenu(send);
		// Stays hidden until a fix arrives, so no link can be sent before stringamessaggio is set.
		send.setVisibility(View.INVISIBLE);


		SharedPreferences prefs = getSharedPreferences("datiecchime",MODE_PRIVATE);
		// Each of the three slots falls back to its default, such as "m1", until memorie saves a
		// value.
		String textData1 = prefs.getString("messaggio1", "m1"); //"m1" is the default value.
		String textData2 = prefs.getString("messaggio2", "m2");
		String textData3 = prefs.getString("messaggio3", "m3");


		//SPINNER
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{"No message", textData1,textData2,textData3,"EDIT MESSAGE"});
		// This array fixes the positions the selection listener relies on: 0 is no message, 1 to 3
		// are the saved texts and 4 is the editor entry.
		spinner.setAdapter(adapter);



		//MAPPA

		final LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);



		mMapView = (MapView) findViewById(R.id.map);
		mMapView.onCreate(savedInstanceState);
		final GoogleMap map = mMapView.getMap();
		map.setMyLocationEnabled(true);
		MapsInitializer.initialize(this);


		map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER_POINT, zoom));

	     // Status text before any fix: one string when the GPS provider is on, another asking the
	     // user to turn it on.
	     if (isGPSEnabled==true) { mes.setText(R.string.inattesasegnale);}

		 if (isGPSEnabled==false) {mes.setText(R.string.attivaregps); }
		 

		// Asks for GPS updates at most every 4000 ms and only after at least 1 m of movement. The
		// listener is stored in the field as it is passed, so onDestroy can remove it.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 4000, 1, locationListener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// For each fix the labels show raw degrees and speed goes from m/s to km/h by
				// multiplying by 3600 and dividing by 1000, so 10 m/s shows 36.0 Km/h.
				lat.setText(String.valueOf(location.getLatitude()));
				lon.setText(String.valueOf(location.getLongitude()));
				// m/s to km/h
				vel.setText(String.valueOf((location.getSpeed()*60*60)/1000)+" Km/h");

				CENTER_POINT=new LatLng(location.getLatitude(),location.getLongitude());
				// Built from the label texts just set, with %2c as the URL-encoded comma; for
				// 41.729321 and 12.276235 it ends in q=41.729321%2c12.276235.
				stringamessaggio ="https://maps.google.com/maps?q="+lat.getText().toString()+"%2c"+lon.getText().toString();
				map.moveCamera(CameraUpdateFactory.newLatLngZoom(CENTER_POINT,zoom));
				MarkerOptions marker=new MarkerOptions();
				// Clearing first keeps a single marker on the map, at the newest fix.
				map.clear();
				marker.position(new LatLng(location.getLatitude(), location.getLongitude()));
				marker.title("Ecchi-ME");
				marker.snippet("Posizione");
				map.addMarker(marker);

				send.setVisibility(View.VISIBLE);
				mes.setText("SEGNALE ATTIVO");

			}  

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {

				  	 // All three provider callbacks ignore their arguments and re-check whether
				  	 // GPS is enabled, showing the same two status strings as onCreate.
				  	 boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				     if (isGPSEnabled==true) { mes.setText(R.string.inattesasegnale);}
				   	 if (isGPSEnabled==false) {mes.setText(R.string.attivaregps); }


			}

			@Override
			public void onProviderEnabled(String provider) {

		   		  	 boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		   		     if (isGPSEnabled==true) { mes.setText(R.string.inattesasegnale);}
		   		   	 if (isGPSEnabled==false) {mes.setText(R.string.attivaregps); }


			}

			@Override
			public void onProviderDisabled(String provider) {

						 	 boolean isGPSEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
				     		 if (isGPSEnabled==true) { mes.setText(R.string.inattesasegnale);}
				     		 if (isGPSEnabled==false) {mes.setText(R.string.attivaregps); }

			}
		});
		send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View sender) {
				
				registerForContextMenu(sender);
				openContextMenu(sender);
				unregisterForContextMenu(sender);
	}
		});

		//GESTISCO SELEZIONE MESSAGGIO

		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapter, View view, int pos,long id) {

				// Preferences are re-read on every selection, so texts saved in memorie are used
				// without recreating this activity.
				SharedPreferences prefs = getSharedPreferences("datiecchime",MODE_PRIVATE);
				String textData1 = prefs.getString("messaggio1", "m1"); //"m1" is the default value.
				String textData2 = prefs.getString("messaggio2", "m2");
				String textData3 = prefs.getString("messaggio3", "m3");
				// Position 4 opens the editor and leaves msgmsg as it was.
				if(pos==4)
				{
					Intent _nuovapagina = new Intent(getBaseContext(), memorie.class);
					startActivity(_nuovapagina);

				}
				if(pos==0){msgmsg="";}
				if (pos==3) {		msgmsg=textData3;}
				if (pos==2){		msgmsg=textData2;}
				if (pos==1){	msgmsg=textData1;}

				
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);


		return true;
	}

	@Override
	public boolean onOptionsItemSelected (MenuItem item) {


		// Only smappa is handled here: it opens luoghi with CLEAR_TOP, and any other item goes to
		// the superclass.
		boolean ret = false;
		switch (item.getItemId()) 
		{
		case R.id.smappa:
			Intent intent = new Intent(this, luoghi.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			ret = true;
			break;
		default:
			ret = super.onOptionsItemSelected(item);
			break;
		}

		return ret;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The map view is forwarded each lifecycle call of this activity.
		mMapView.onResume();

		final Spinner spinner = (Spinner) findViewById(R.id.spinnermessaggio);
		SharedPreferences prefs = getSharedPreferences("datiecchime",MODE_PRIVATE);
		String textData1 = prefs.getString("messaggio1", "m1"); //"m1" is the default value.
		String textData2 = prefs.getString("messaggio2", "m2");
		String textData3 = prefs.getString("messaggio3", "m3");



		// Rebuilt on every resume so texts edited in memorie appear in the spinner; here the
		// labels at positions 0 and 4 come from string resources.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, new String[]{getResources().getString(R.string.nessunmessaggio), textData1,textData2,textData3,getResources().getString(R.string.editmessaggi)});
		spinner.setAdapter(adapter);

	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Also stops GPS updates through the stored listener.
		mMapView.onDestroy();
		((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(locationListener);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}

////gestisco menu
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		menu.setHeaderTitle("Invia posizione con");

		// Both items take the send button's id, so onContextItemSelected tells them apart by
		// title.
		menu.add(0, v.getId(), 0, "SMS").setIcon(android.R.drawable.btn_star);
		menu.add(0, v.getId(), 0, "WATSAPP");
		
		

		}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Dispatches on the titles set in onCreateContextMenu; any other title returns false so
		// the superclass may handle it.
		if(item.getTitle()=="SMS")
		{funsms(item.getItemId());} else 
			{if(item.getTitle()=="WATSAPP")
			{funwa(item.getItemId());}else 
				{
				return false;}
}

		return true;
	}
public void funsms(int id)
{

	try
	{
		// Opens the SMS composer through ACTION_VIEW with the SMS MIME type. The body is msgmsg, a
		// space and the link, so position 0 gives a body starting with a space. If no activity
		// takes the intent, the thrown exception leads to a toast.
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);         
		sendIntent.putExtra("sms_body", msgmsg +" "+stringamessaggio); 
		sendIntent.setType("vnd.android-dir/mms-sms");
		startActivity(sendIntent);
	}
	catch(Exception e)
	{
		Toast.makeText(getApplicationContext(), "Invio SMS fallito", Toast.LENGTH_LONG).show();
		e.printStackTrace();
	}

}
public void funwa(int id)
{


	 // Aims a plain-text share at one app package. resolveActivity returns null when that package
	 // has no matching activity, and then only a toast is shown.
	 Intent waIntent = new Intent(Intent.ACTION_SEND);
	  waIntent.setType("text/plain");
	   waIntent.setPackage("com.whatsapp");
	   
	   if (waIntent.resolveActivity(getPackageManager()) != null) {
	    waIntent.putExtra(Intent.EXTRA_TEXT, msgmsg +" "+stringamessaggio);
	    startActivity(Intent.createChooser(waIntent, "Share with"));
	   } else {
	    Toast.makeText(this, "WhatsApp non \ufffd installato",
	      Toast.LENGTH_SHORT).show();
	   }


	
	
}


}
