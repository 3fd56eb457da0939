package com.zz.ecchi_me;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app as the launcher does and hands it GPS fixes as the device does:
 * mvn test -Dtest=Launch -Dfix="lat,lon,speed;lat,lon,speed" (speed in m/s).
 * Prints the main screen after the start and after each fix.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	/** Resolves the launcher's intent and starts the activity the manifest names for it. */
	@SuppressWarnings("unchecked")
	static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(context.getPackageName());
		ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
		intent.setClassName(context, info.activityInfo.name);
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(info.activityInfo.name);
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** Hands a fix to the GPS provider 4 s after the last one, the interval the app asks for. */
	static void fix(double latitude, double longitude, float speed) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setSpeed(speed);
		location.setTime(System.currentTimeMillis());
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).simulateLocation(location);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() throws Exception {
		MainActivity activity = (MainActivity) launch().get();
		print(activity, "start");
		for (String fix : System.getProperty("fix", "").split(";")) {
			if (fix.trim().isEmpty()) {
				continue;
			}
			String[] part = fix.split(",");
			fix(Double.parseDouble(part[0].trim()), Double.parseDouble(part[1].trim()),
					part.length > 2 ? Float.parseFloat(part[2].trim()) : 0);
			print(activity, "fix " + fix.trim());
		}
	}

	private static void print(MainActivity activity, String step) {
		System.out.println("== " + step);
		System.out.println("status:    " + text(activity, R.id.messaggio));
		System.out.println("latitude:  " + text(activity, R.id.latutudine));
		System.out.println("longitude: " + text(activity, R.id.longitudine));
		System.out.println("speed:     " + text(activity, R.id.velocita));
		System.out.println("link:      " + activity.stringamessaggio);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
