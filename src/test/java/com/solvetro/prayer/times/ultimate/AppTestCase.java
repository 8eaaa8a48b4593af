package com.solvetro.prayer.times.ultimate;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;
import java.util.TimeZone;

/**
 * Starts the app as a user would, through MainActivity, on a fresh preference store, with the
 * device in Karachi's time zone unless a test says otherwise. AsyncTasks run their background part
 * at once, so each test decides when the main thread catches up. Sounds last 500 ms.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected Application app;
	protected SharedPreferences prefs;
	protected MyPrefference myPrefference;
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;
	TimeZone machineZone;

	@Before
	public void setUpApp() {
		app = RuntimeEnvironment.getApplication();
		machineZone = TimeZone.getDefault();
		setDeviceZone("GMT+05:00");
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		myPrefference = new MyPrefference(app);
		myPrefference.setIsFirst1(false);
		myPrefference.setIsFirst2(false);
		myPrefference.setIsFirst3(false);
		myPrefference.setIsFirst4(false);
		LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
	}

	@After
	public void tearDownApp() {
		ShadowPausedAsyncTask.reset();
		TimeZone.setDefault(machineZone);
	}

	/** The device's time zone, as a zone id such as "GMT+05:00". */
	protected void setDeviceZone(String zone) {
		TimeZone.setDefault(TimeZone.getTimeZone(zone));
	}

	protected void storeCity(String name, String latitude, String longitude, String zone, String country) {
		myPrefference.setCityName(name);
		myPrefference.setCityLatitude(latitude);
		myPrefference.setCityLongitude(longitude);
		myPrefference.setCityTimeZone(zone);
		myPrefference.setCountryName(country);
	}

	protected void storeKarachi() {
		storeCity("Karachi", "24.8607", "67.0011", "5.0", "Pakistan");
	}

	protected void setDeviceLocation(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
		shadowOf(locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	protected void connectWifi() {
		ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	protected MainActivity launch() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		settle(Duration.ofMillis(100));
		return activity;
	}

	/** Runs the main thread's work, including what is posted up to the given time ahead. */
	protected void settle(Duration ahead) {
		shadowOf(Looper.getMainLooper()).idleFor(ahead);
	}

	/** Taps the drawer entry as a user does: the home icon opens the drawer, then the entry. */
	protected void openScreen(int position) {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		MainActivity.listView.performItemClick(null, position, position);
		settle(Duration.ofMillis(100));
	}

	protected void tap(int id) {
		activity.findViewById(id).performClick();
		settle(Duration.ofMillis(100));
	}

	protected String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected boolean visible(int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
