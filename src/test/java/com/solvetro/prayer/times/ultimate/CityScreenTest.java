/*
 * Tests the City screen: searching the city database by prefix, picking a city, and naming the
 * device's location from the nearest database city or from the shadowed Geocoder when wifi is on.
 * It also covers the error shown when no location is available. Each test goes through
 * openCityScreen, which launches and opens drawer entry 1. The search helper types the name, taps
 * search and waits a second before reading the list. assertHomeShows checks that the app came back
 * to Home and shows the chosen city with a Fajr time computed by the Karachi method at zone 5.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.solvetro.prayer.times.ultimate.fragment.NamazTimeFragment;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.Calendar;

public class CityScreenTest extends AppTestCase {

	@Test
	public void aTypedPrefixListsTheMatchingCitiesOfTheDatabaseCopiedOnFirstRun() {
		// Removing the app's database copy makes this search run on the copy the app makes again
		// on first access.
		new File("/data/data/" + app.getPackageName() + "/databases/SalatDB.db").delete();
		openCityScreen();
		tap(R.id.manual);
		assertTrue(visible(R.id.editTextLayout));

		ListView list = search("Ma");
		assertTrue(list.getVisibility() == android.view.View.VISIBLE);
		// The prefix "Ma" must give exactly three rows, with Makkah first.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Makkah, Saudi Arabia", row(list, 0));

		// A prefix with no match hides the list and shows the no_city_found text instead.
		search("Zz");
		assertTrue(visible(R.id.textview));
		assertEquals(app.getString(R.string.no_city_found), text(R.id.textview));

		ShadowToast.reset();
		// An empty name is refused with a toast, and the progress bar must not be left showing.
		search("");
		assertEquals("Enter Valid City Name", ShadowToast.getTextOfLatestToast());
		assertFalse(visible(R.id.progressBar));

		((EditText) activity.findViewById(R.id.editText)).setText("Zz");
		tap(R.id.search);
		openScreen(0);
		settle(Duration.ofSeconds(1));
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof NamazTimeFragment);
	}

	@Test
	public void aTappedCityIsStoredAndHomeShowsItsTimes() {
		openCityScreen();
		tap(R.id.manual);
		ListView list = search("Lah");
		// Taps the first row of the "Lah" results; the city's fields must then be stored as the
		// strings below.
		list.performItemClick(null, 0, 0);
		settle(Duration.ofMillis(100));

		assertEquals("Lahore", myPrefference.getCityName());
		assertEquals("31.5204", myPrefference.getCityLatitude());
		assertEquals("74.3587", myPrefference.getCityLongitude());
		assertEquals("5.0", myPrefference.getCityTimeZone());
		assertEquals("Pakistan", myPrefference.getCountryName());
		assertHomeShows("Lahore", 31.5204, 74.3587);
	}

	@Test
	public void automaticNamesTheNearestCityOfTheDatabaseAndValidateStoresIt() {
		// A fix near, but not at, Lahore's stored coordinates, so the name must come from a
		// nearest-city match.
		setDeviceLocation(31.55, 74.34);
		openCityScreen();
		tap(R.id.automatic);
		settle(Duration.ofSeconds(3));
		assertTrue(visible(R.id.cityLayout));
		assertEquals("Lahore", text(R.id.cityName));
		assertEquals("Pakistan", text(R.id.countryName));

		// Validate stores the matched city, including its zone of 5.0.
		tap(R.id.validate);
		assertEquals("5.0", myPrefference.getCityTimeZone());
		// Home takes the device's own fix as the city's coordinates.
		assertHomeShows("Lahore", 31.55, 74.34);
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void withWifiTheGeocoderNamesTheCityAndRefreshLooksItUpAgain() {
		setDeviceLocation(31.55, 74.34);
		// With wifi connected, the name comes from the geocoder's locality and not from the
		// database.
		connectWifi();
		DeviceGeocoder.answer("Mall Road", "Lahore Cantt", "Pakistan");
		openCityScreen();
		tap(R.id.refresh);
		settle(Duration.ofSeconds(3));
		assertEquals("Lahore Cantt", text(R.id.cityName));
		assertEquals("Pakistan", text(R.id.countryName));

		// A second refresh with a new answer hides the city block while the lookup runs, then
		// shows and stores the new locality.
		DeviceGeocoder.answer("The Mall", "Gulberg", "Pakistan");
		tap(R.id.refresh);
		assertFalse(visible(R.id.cityLayout));
		settle(Duration.ofSeconds(3));
		assertEquals("Gulberg", text(R.id.cityName));
		assertEquals("Gulberg", myPrefference.getCityName());
	}

	@Test
	public void withoutALocationAutomaticShowsTheErrorAndRefreshKeepsTheStoredCity() {
		storeKarachi();
		openCityScreen();
		tap(R.id.automatic);
		// With no device location, Automatic raises the Location Error dialog and stops the
		// progress bar.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Location Error", shadowOf(error).getTitle());
		assertFalse(visible(R.id.progressBar));

		// Refresh with no location must leave the stored city and country as they were.
		tap(R.id.refresh);
		settle(Duration.ofSeconds(3));
		assertEquals("Karachi", myPrefference.getCityName());
		assertEquals("Pakistan", myPrefference.getCountryName());
	}

	void openCityScreen() {
		launch();
		openScreen(1);
	}

	ListView search(String name) {
		((EditText) activity.findViewById(R.id.editText)).setText(name);
		tap(R.id.search);
		settle(Duration.ofSeconds(1));
		return (ListView) activity.findViewById(R.id.listView);
	}

	/**
	 * Builds a fresh row view with a null convertView and reads its city text.
	 */
	static String row(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.showCity))
				.getText().toString();
	}

	void assertHomeShows(String city, double latitude, double longitude) {
		assertTrue("Home".equalsIgnoreCase(activity.getActionBar().getTitle().toString()));
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof NamazTimeFragment);
		assertEquals(city, text(R.id.currentCity));
		// Zone 5 is passed for every city this helper checks, and only Fajr (index 0, "am") is
		// compared.
		int[] times = ExpectedTimes.of(latitude, longitude, 5, Calendar.getInstance(),
				new com.batoulapps.adhan.CalculationParameters(18.0, 18.0), true);
		assertEquals(ExpectedTimes.shown(times[0], "am"), text(R.id.fajrNamazTime));
	}
}
