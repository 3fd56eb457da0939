/*
 * Checks the main screen: the map and texts at start, the status line as the GPS provider turns on
 * and off, and what a fix shows. It also checks the message spinner, the share menu behind the
 * send button, and the menu item that opens the places screen. Each test launches the app through
 * Launch.launch after gps() has turned the provider on, and fixes come from Launch.fix. LuoghiTest
 * also uses the static helpers map, pick and installWhatsApp, so changing them changes both
 * classes' tests.
 */
package com.zz.ecchi_me;

import static com.zz.ecchi_me.Launch.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The link that a fix at 45.1, 9.2 gives: the two coordinates with the comma encoded as %2c.
	 */
	static final String LINK = "https://maps.google.com/maps?q=45.1%2c9.2";
	private LocationManager lm;
	private MainActivity activity;

	/**
	 * Runs before each test, so every launch starts with GPS on unless a test turns it off before
	 * launching.
	 */
	@Before
	public void gps() {
		lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
	}

	/**
	 * Returns the map that the view creates in its onCreate; its camera and marker list hold what
	 * the screen last set.
	 */
	static GoogleMap map(android.app.Activity activity) {
		return ((MapView) activity.findViewById(R.id.map)).getMap();
	}

	/** Picks an item of the share menu that the send button opened. */
	static Intent pick(android.app.Activity activity, int item) {
		// The newest dialog must be the AlertDialog list that the send button opened. The looper
		// is idled after the click so its handler runs before the started intent is read. In these
		// tests item 0 is SMS and item 1 the WhatsApp chooser.
		shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(item);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Installs an app of package com.whatsapp that takes text/plain shares. */
	static void installWhatsApp() throws Exception {
		ComponentName share = new ComponentName("com.whatsapp", "com.whatsapp.Share");
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addActivityIfNotPresent(share);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "text/plain");
		// Without the DEFAULT category the activity would not match implicit ACTION_SEND intents.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		pm.addIntentFilterForActivity(share, filter);
	}

	private void select(int position) {
		((Spinner) activity.findViewById(R.id.spinnermessaggio)).setSelection(position);
		// Idling lets the selection callback posted to the main looper run before msgmsg or a
		// started intent is checked.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void startShowsDefaultPointAndMessages() throws Exception {
		activity = (MainActivity) Launch.launch().get();
		assertEquals(41.729321, map(activity).getCamera().target.latitude, 0);
		assertEquals(12.276235, map(activity).getCamera().target.longitude, 0);
		// The start point at zoom 17 is shown before any fix arrives.
		assertEquals(17, map(activity).getCamera().zoom, 0);
		assertEquals(activity.getString(R.string.inattesasegnale), text(activity, R.id.messaggio));
		Spinner spinner = (Spinner) activity.findViewById(R.id.spinnermessaggio);
		StringBuilder items = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.append(spinner.getItemAtPosition(i)).append('|');
		}
		// Position 0 is the empty choice, 1 to 3 are the stored messages, and 4 opens the editor.
		// The manda button stays hidden until a fix arrives.
		assertEquals("No message|m1|m2|m3|EDIT MESSAGE|", items.toString());
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.manda).getVisibility());
	}

	@Test
	public void gpsStateSetsStatusText() throws Exception {
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		activity = (MainActivity) Launch.launch().get();
		assertEquals(activity.getString(R.string.attivaregps), text(activity, R.id.messaggio));
		// Each provider change must reach the running screen; idling delivers it.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.inattesasegnale), text(activity, R.id.messaggio));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(activity.getString(R.string.attivaregps), text(activity, R.id.messaggio));
	}

	@Test
	public void fixShowsPositionSpeedLinkAndOneMarker() throws Exception {
		ActivityController<? extends Activity> controller = Launch.launch();
		activity = (MainActivity) controller.get();
		// Two fixes are sent, so the one-marker check shows that the first fix's marker does not
		// stay. The second fix, at 10 m/s, shows as 36.0 Km/h (10 × 3.6).
		Launch.fix(44.0, 8.0, 0);
		Launch.fix(45.1, 9.2, 10);
		assertEquals("45.1", text(activity, R.id.latutudine));
		assertEquals("9.2", text(activity, R.id.longitudine));
		assertEquals("36.0 Km/h", text(activity, R.id.velocita));
		assertEquals(LINK, activity.stringamessaggio);
		assertEquals(45.1, map(activity).getCamera().target.latitude, 0);
		assertEquals(1, map(activity).getMarkers().size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.manda).getVisibility());
		assertEquals("SEGNALE ATTIVO", text(activity, R.id.messaggio));
		// Once the activity is destroyed, a fix at 46.0 must leave the latitude at 45.1.
		controller.pause().stop().destroy();
		Launch.fix(46.0, 9.2, 0);
		assertEquals("45.1", text(activity, R.id.latutudine));
	}

	@Test
	public void spinnerPicksMessageOrOpensEditor() throws Exception {
		activity = (MainActivity) Launch.launch().get();
		select(2);
		assertEquals("m2", activity.msgmsg);
		// Position 0 empties the message, and position 4 starts memorie instead of picking a text.
		select(0);
		assertEquals("", activity.msgmsg);
		select(4);
		assertEquals(memorie.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void smsSendsMessageAndLink() throws Exception {
		activity = (MainActivity) Launch.launch().get();
		Launch.fix(45.1, 9.2, 0);
		select(1);
		activity.findViewById(R.id.manda).performClick();
		Intent sms = pick(activity, 0);
		assertEquals(Intent.ACTION_VIEW, sms.getAction());
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		// The body is the message, one space, then the link: m1 followed by LINK.
		assertEquals("m1 " + LINK, sms.getStringExtra("sms_body"));
	}

	@Test
	public void smsWithNoMessagingAppShowsToast() throws Exception {
		activity = (MainActivity) Launch.launch().get();
		// Makes starting an activity with no match fail, as on a device with no messaging app.
		// funsms is called directly, without the share menu, and must answer that failure with the
		// toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity.funsms(R.id.manda);
		assertEquals("Invio SMS fallito", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void whatsAppSendsThroughChooser() throws Exception {
		installWhatsApp();
		activity = (MainActivity) Launch.launch().get();
		Launch.fix(45.1, 9.2, 0);
		activity.findViewById(R.id.manda).performClick();
		Intent chooser = pick(activity, 1);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("com.whatsapp", send.getPackage());
		// No message was picked, so the text is an empty message, the space and the link.
		assertEquals(" " + LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void placesItemOpensLuoghi() throws Exception {
		activity = (MainActivity) Launch.launch().get();
		shadowOf(activity).clickMenuItem(R.id.smappa);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(luoghi.class.getName(), intent.getComponent().getClassName());
		// CLEAR_TOP is checked by mask, so other flags may also be set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}
}
