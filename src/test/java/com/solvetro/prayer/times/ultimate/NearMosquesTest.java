/*
 * Tests the Near Mosques screen against a local places server process that is started once for the
 * class and stopped after it. Expected rows are worked out on their own from
 * stubs/places/places.tsv with the haversine distance from the stored city. They are compared, as
 * "name / distance" strings, with the rows the list adapter renders. The radius changes through
 * the arrow buttons (5, 10, 15) and through the seek bar, whose lowest value gives 1 km. One test
 * points the places.base.url property at a closed port to produce a connection failure, then
 * restores it.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class NearMosquesTest extends AppTestCase {

	static PlacesServerProcess places;

	@BeforeClass
	public static void startPlaces() throws IOException {
		places = new PlacesServerProcess().start();
	}

	@AfterClass
	public static void stopPlaces() {
		places.stop();
	}

	@Test
	public void listsTheMosquesWithinTheStoredRadiusNearestFirst() throws IOException {
		storeKarachi();
		openNearMosques();
		// Until the user changes it, the radius is 5 km.
		assertEquals("5 km", text(R.id.tvRadius).toLowerCase(Locale.US));
		assertEquals(rows(5), shown());
		assertFalse(visible(R.id.progressBarNearMosques));
		assertFalse(visible(R.id.tvNoMosqueFound));
	}

	@Test
	public void arrowsAndSeekBarChangeTheRadiusAndSearchAgain() throws IOException {
		storeKarachi();
		openNearMosques();
		// At 5 km the previous arrow does nothing, and the list is unchanged.
		tap(R.id.previousImage);
		assertRadius(5);
		assertEquals(rows(5), shown());

		// Each next arrow adds 5 km and searches again; the four-second settle waits for the
		// response.
		tap(R.id.nextImage);
		settle(Duration.ofSeconds(4));
		assertRadius(10);
		assertEquals(rows(10), shown());
		tap(R.id.nextImage);
		settle(Duration.ofSeconds(4));
		assertRadius(15);
		assertEquals(rows(15), shown());
		// At 15 km the next arrow does nothing, starts no search, and leaves the list as it was.
		tap(R.id.nextImage);
		assertRadius(15);
		assertFalse(visible(R.id.progressBarNearMosques));
		assertEquals(rows(15).size(), shown().size());
		tap(R.id.previousImage);
		settle(Duration.ofSeconds(4));
		assertRadius(10);
		assertEquals(rows(10), shown());

		// A drag to the current value of 10 changes nothing.
		drag(10);
		assertRadius(10);
		assertEquals(rows(10), shown());
		drag(3);
		assertEquals(3, myPrefference.getNearMosqueRadius());
		assertEquals("3 km", text(R.id.tvRadius));
		assertEquals(rows(3), shown());
		// Dragging to the seek bar's zero stores and shows 1 km, not 0.
		drag(0);
		assertEquals(1, myPrefference.getNearMosqueRadius());
		assertEquals("1 km", text(R.id.tvRadius));
		assertEquals(rows(1), shown());
	}

	@Test
	public void saysWhyNoMosqueIsListed() throws IOException {
		// With no city stored, the screen says it cannot get a location.
		launch();
		openScreen(3);
		assertTrue(visible(R.id.tvNoMosqueFound));
		assertTrue(visible(R.id.tvInternetConnectionError));
		assertEquals(app.getString(R.string.unable_to_get_location), text(R.id.tvInternetConnectionError));

		String url = System.getProperty("places.base.url");
		int closedPort;
		// Binding port 0 yields a free port; closing the socket leaves nothing listening there, so
		// the request is refused.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		System.setProperty("places.base.url", "http://127.0.0.1:" + closedPort + "/maps/api/place");
		try {
			storeKarachi();
			openScreen(3);
			// The "none found" text stays hidden while the request is running and appears only
			// once it has failed.
			assertFalse(visible(R.id.tvNoMosqueFound));
			settle(Duration.ofSeconds(4));
			assertTrue(visible(R.id.tvNoMosqueFound));
			assertTrue(visible(R.id.tvInternetConnectionError));
			assertEquals(app.getString(R.string.internet_connection), text(R.id.tvInternetConnectionError));
			assertFalse(visible(R.id.progressBarNearMosques));
			assertEquals(0, shown().size());
		} finally {
			System.setProperty("places.base.url", url);
		}
	}

	@Test
	public void tappingAMosqueOpensTheRouteFromTheDevice() throws IOException {
		storeKarachi();
		// A device fix away from the stored city, so the route's start must be the device and not
		// the city.
		setDeviceLocation(24.8650, 67.0100);
		openNearMosques();
		// Row 1 is the second-nearest mosque within 5 km.
		String[] mosque = expected(5).get(1);
		((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 1, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		// The coordinates appear as Java prints doubles, the device first and the mosque's stored
		// position second.
		assertEquals("http://maps.google.com/maps?saddr=" + 24.8650 + "," + 67.0100 + "&daddr=" + mosque[2] + ","
				+ mosque[3], intent.getDataString());
	}

	void openNearMosques() {
		launch();
		openScreen(3);
		settle(Duration.ofSeconds(4));
	}

	void assertRadius(int km) {
		assertEquals(km, myPrefference.getNearMosqueRadius());
		assertEquals(km + " km", text(R.id.tvRadius).toLowerCase(Locale.US));
	}

	/** A user's finger on the seek bar's thumb, moved to the given value (or not moved), then lifted. */
	void drag(int progress) {
		SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBarRadius);
		// Presses at the thumb's current position, then moves and lifts at the target, as a finger
		// would.
		touch(seekBar, MotionEvent.ACTION_DOWN, seekBar.getProgress());
		touch(seekBar, MotionEvent.ACTION_MOVE, progress);
		touch(seekBar, MotionEvent.ACTION_UP, progress);
		settle(Duration.ofSeconds(4));
	}

	static void touch(SeekBar seekBar, int action, int progress) {
		float track = seekBar.getWidth() - seekBar.getPaddingLeft() - seekBar.getPaddingRight();
		// The x for a value along the padded track. For example, a width of 500, padding of 20 on
		// each side, a max of 15 and progress 3 give a track of 460 and x = 20 + 92 = 112.
		float x = seekBar.getPaddingLeft() + track * progress / seekBar.getMax();
		// A touch at mid-height, with down time, event time and meta state all 0.
		seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, seekBar.getHeight() / 2f, 0));
	}

	/** The rows of the list as "name / distance". */
	List<String> shown() {
		ListView list = (ListView) activity.findViewById(R.id.listView);
		ListAdapter adapter = list.getAdapter();
		List<String> rows = new ArrayList<String>();
		// Without an adapter the list counts as empty.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.tvMosqueName)).getText() + " / "
					+ ((TextView) row.findViewById(R.id.tvMosqueDistance)).getText());
		}
		return rows;
	}

	List<String> rows(int km) throws IOException {
		List<String> rows = new ArrayList<String>();
		for (String[] mosque : expected(km)) {
			rows.add(mosque[0] + " / " + mosque[1]);
		}
		return rows;
	}

	/**
	 * The data file's mosques within km of the stored city, nearest first, each as name, distance as
	 * shown, latitude and longitude.
	 */
	List<String[]> expected(int km) throws IOException {
		// The stored city's coordinates, in radians for the haversine formula.
		double lat = Math.toRadians(Double.parseDouble(myPrefference.getCityLatitude()));
		double lng = Math.toRadians(Double.parseDouble(myPrefference.getCityLongitude()));
		List<String[]> mosques = new ArrayList<String[]>();
		for (String line : Files.readAllLines(Path.of("stubs/places/places.tsv"))) {
			String[] field = line.split("\t");
			// Skips comment lines, lines without exactly four tab-separated fields, and places
			// whose type is not "mosque".
			if (line.startsWith("#") || field.length != 4 || !field[3].trim().equals("mosque")) {
				continue;
			}
			double mLat = Double.parseDouble(field[1].trim());
			double mLng = Double.parseDouble(field[2].trim());
			double h = Math.pow(Math.sin((Math.toRadians(mLat) - lat) / 2), 2) + Math.cos(lat)
					* Math.cos(Math.toRadians(mLat)) * Math.pow(Math.sin((Math.toRadians(mLng) - lng) / 2), 2);
			// Haversine distance with an Earth radius of 6371 km. For example, 0.01° of latitude
			// alone gives 2 × 6371 × 0.0000873 ≈ 1.11 km.
			double d = 2 * 6371 * Math.asin(Math.sqrt(h));
			if (d <= km) {
				// Under 1 km the distance shows in whole metres (0.4567 gives "457 m"), otherwise
				// in km with two decimals; the fifth field keeps the raw distance for sorting
				// only.
				mosques.add(new String[] { field[0].trim(),
						d < 1 ? String.format(Locale.US, "%.0f m", d * 1000) : String.format(Locale.US, "%.2f km", d),
						String.valueOf(mLat), String.valueOf(mLng), String.valueOf(d) });
			}
		}
		// Nearest first; List.sort is stable, so equal distances keep their file order.
		mosques.sort(Comparator.comparingDouble(m -> Double.parseDouble(m[4])));
		return mosques;
	}
}
