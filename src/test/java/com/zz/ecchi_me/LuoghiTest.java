/*
 * Drives the places screen, luoghi, through the main screen's smappa menu item and checks what it
 * shows at start, after GPS fixes, and when slots are edited, shown on the map or shared. Each
 * open() call builds a new main activity, then builds a luoghi activity from the intent that the
 * menu click recorded. So any state that lasts across open() calls can only come from what the
 * screen stored. Address lookups are answered by GeocoderAnswer, fixes come from Launch.fix, and
 * the camera and markers are read through MainActivityTest.map.
 */
package com.zz.ecchi_me;

import static com.zz.ecchi_me.Launch.text;
import static com.zz.ecchi_me.MainActivityTest.installWhatsApp;
import static com.zz.ecchi_me.MainActivityTest.map;
import static com.zz.ecchi_me.MainActivityTest.pick;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LuoghiTest.GeocoderAnswer.class)
public class LuoghiTest {
	/**
	 * The link the share buttons carry for slots 1 and 3 while no fix has come: the start point's
	 * two coordinates, with the comma encoded as %2c.
	 */
	static final String SLOT_LINK = "https://maps.google.com/maps?q=41.729321%2c12.276235";
	/**
	 * Kept by open() so a test can take the places screen through pause, stop and destroy, then
	 * check that later fixes no longer reach it.
	 */
	private ActivityController<luoghi> controller;

	/** The host's geocoder: one address for any point. */
	@Implements(Geocoder.class)
	public static class GeocoderAnswer {
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			Address address = new Address(Locale.ITALY);
			address.setAddressLine(0, "Via Roma 1");
			return Collections.singletonList(address);
		}
	}

	/** Opens the places screen as the main screen's smappa item does. */
	private luoghi open() throws Exception {
		// Robolectric only records the intent that the menu click starts, so the places screen is
		// built from that recorded intent just below.
		MainActivity main = (MainActivity) Launch.launch().get();
		shadowOf(main).clickMenuItem(R.id.smappa);
		controller = Robolectric.buildActivity(luoghi.class, shadowOf(main).getNextStartedActivity()).setup();
		return controller.get();
	}

	@Test
	public void openShowsStartPointSlotsAndUpGoesHome() throws Exception {
		// With no fix yet, the screen shows the start point, a one-space address, and a camera on
		// that point. Slot 1 reads 0.0 km because it sits on that same point.
		luoghi places = open();
		assertEquals("41.729321", text(places, R.id.latutudine));
		assertEquals(" ", text(places, R.id.Indirizzo));
		assertEquals(41.729321, map(places).getCamera().target.latitude, 0);
		assertEquals(" 0.0km dist", text(places, R.id.distanza1));
		assertEquals("titolo1", text(places, R.id.button1));
		// No slot is in edit mode until its edit button is pressed.
		assertEquals(View.INVISIBLE, places.findViewById(R.id.edit1).getVisibility());
		assertEquals(places.getString(R.string.inattesasegnale), text(places, R.id.messaggio));
		// Up from the action bar must return to the main screen with CLEAR_TOP. Masking the flags
		// keeps the check true whatever other flags are set.
		shadowOf(places).clickMenuItem(android.R.id.home);
		Intent up = shadowOf(places).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), up.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void openWithGpsOffAsksToTurnItOn() throws Exception {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Turned off before open(), so the screen finds GPS off from its first moment.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		luoghi places = open();
		assertEquals(places.getString(R.string.attivaregps), text(places, R.id.messaggio));
	}

	@Test
	public void openShowsLastFixWithTimeAddressAndDistance() throws Exception {
		Location last = new Location(LocationManager.GPS_PROVIDER);
		last.setLatitude(41.84);
		last.setLongitude(12.276235);
		// Time 0 is the epoch. The regex below only asks for 1970 and then 1:00:00 somewhere in
		// the label, and passes the label as the failure message.
		last.setTime(0);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// A stored last fix must appear at open without waiting for a new fix.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, last);
		luoghi places = open();
		assertEquals("41.84", text(places, R.id.latutudine));
		assertEquals(41.84, map(places).getCamera().target.latitude, 0);
		assertTrue(text(places, R.id.Tempo), text(places, R.id.Tempo).matches(".*1970.*1:00:00.*"));
		assertEquals("Via Roma 1\n", text(places, R.id.Indirizzo));
		// Slot 1 lies at 41.729321 on the same meridian, about 0.1107 degrees or 12.3 km south of
		// 41.84.
		assertEquals(" 12.3km dist", text(places, R.id.distanza1));
	}

	@Test
	public void fixUpdatesPositionAddressAndDistances() throws Exception {
		luoghi places = open();
		// A speed of 10 m/s must show as 36.0 Km/h (10 × 3.6).
		Launch.fix(41.84, 12.276235, 10);
		assertEquals("41.84", text(places, R.id.latutudine));
		assertEquals("36.0 Km/h", text(places, R.id.velocita));
		assertEquals("Via Roma 1\n", text(places, R.id.Indirizzo));
		// Slot 3 sits at the start point, per SLOT_LINK, so it reads the same 12.3 km as in the
		// last-fix test.
		assertEquals(" 12.3km dist", text(places, R.id.distanza3));
		assertEquals(1, map(places).getMarkers().size());
		assertEquals("SEGNALE ATTIVO", text(places, R.id.messaggio));
		// After destroy, a new fix must leave the labels untouched, which shows the screen has
		// stopped taking updates.
		controller.pause().stop().destroy();
		Launch.fix(45.1, 9.2, 0);
		assertEquals("41.84", text(places, R.id.latutudine));
	}

	@Test
	public void editSlotTakesPositionAndSaveStoresIt() throws Exception {
		luoghi places = open();
		// A fix comes first so that the pos button has a position to copy into the slot.
		Launch.fix(45.1, 9.2, 0);
		// Editing slot 2 shows its name field and its save and pos buttons, while slot 1 stays
		// closed.
		places.findViewById(R.id.edita2).performClick();
		assertEquals(View.VISIBLE, places.findViewById(R.id.edit2).getVisibility());
		assertEquals(View.VISIBLE, places.findViewById(R.id.salva2).getVisibility());
		assertEquals(View.VISIBLE, places.findViewById(R.id.pos2).getVisibility());
		assertEquals(View.INVISIBLE, places.findViewById(R.id.edit1).getVisibility());
		places.findViewById(R.id.pos2).performClick();
		assertEquals("45.1", text(places, R.id.lat2));
		((EditText) places.findViewById(R.id.edit2)).setText("Casa");
		places.findViewById(R.id.salva2).performClick();
		assertEquals("Casa", text(places, R.id.button2));
		assertEquals(View.INVISIBLE, places.findViewById(R.id.edit2).getVisibility());
		// This is a fresh pair of activities, so these values can only come from what the save
		// stored. Slot 1 keeps its start point.
		luoghi reopened = open();
		assertEquals("45.1", text(reopened, R.id.lat2));
		assertEquals("9.2", text(reopened, R.id.lon2));
		assertEquals("Casa", text(reopened, R.id.button2));
		assertEquals("41.729321", text(reopened, R.id.lat1));
	}

	@Test
	public void slotButtonShowsPlaceWithOneMarker() throws Exception {
		luoghi places = open();
		Launch.fix(45.1, 9.2, 0);
		// Showing slot 1 moves the camera from the fix to the slot and leaves exactly one marker,
		// titled with the slot's name, so the fix's marker does not stay beside it.
		places.findViewById(R.id.button1).performClick();
		assertEquals(41.729321, map(places).getCamera().target.latitude, 0);
		assertEquals(1, map(places).getMarkers().size());
		assertEquals("titolo1", map(places).getMarkers().get(0).getTitle());
	}

	@Test
	public void centraReturnsToLatestFix() throws Exception {
		luoghi places = open();
		Launch.fix(45.1, 9.2, 0);
		// The camera first moves away to a slot, so that centra has a move to undo.
		places.findViewById(R.id.button1).performClick();
		places.findViewById(R.id.centra).performClick();
		assertEquals(45.1, map(places).getCamera().target.latitude, 0);
		assertEquals(9.2, map(places).getCamera().target.longitude, 0);
	}

	@Test
	public void sendButtonsShareSlotTitleAndLink() throws Exception {
		// Registered before open(), so the com.whatsapp package is present while the screen runs.
		installWhatsApp();
		luoghi places = open();
		places.findViewById(R.id.inviam1).performClick();
		// Item 0 of the share menu is the SMS intent, whose body is the slot title, a space and
		// the link. Item 1 is a chooser whose EXTRA_INTENT sends to com.whatsapp.
		assertEquals("titolo1 " + SLOT_LINK, pick(places, 0).getStringExtra("sms_body"));
		places.findViewById(R.id.inviam3).performClick();
		Intent send = pick(places, 1).getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.whatsapp", send.getPackage());
		assertEquals("titolo3 " + SLOT_LINK, send.getStringExtra(Intent.EXTRA_TEXT));
	}
}
