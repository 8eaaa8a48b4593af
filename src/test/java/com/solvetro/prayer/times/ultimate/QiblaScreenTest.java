/*
 * Robolectric tests of the Qibla screen, index 4. With a stored city, the arrow's rotation must
 * equal the Qibla bearing that adhan computes from the city's stored latitude and longitude, and
 * both images turn back by the device heading. Without a city, the no-location layout replaces the
 * compass frame.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Qibla;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

public class QiblaScreenTest extends AppTestCase {

	@Test
	public void arrowPointsToTheCitysQiblaAndTurnsWithTheDevice() {
		storeKarachi();
		launch();
		SensorManager sensorManager = (SensorManager) activity.getSystemService(SensorManager.class);
		// Added to the sensor manager before openScreen(4), so it is already present when the
		// screen starts.
		Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensorManager).addSensor(orientation);
		openScreen(4);
		double bearing = new Qibla(new Coordinates(Double.parseDouble(myPrefference.getCityLatitude()),
				Double.parseDouble(myPrefference.getCityLongitude()))).direction;
		assertTrue(visible(R.id.qiblaFrameLayout));
		assertFalse(visible(R.id.noLocationLayout));
		assertEquals("Karachi", text(R.id.location_text_line2));
		assertEquals(bearing, rotation(R.id.arrowImage), 0.01);
		assertEquals(0, rotation(R.id.compassImage), 0.01);

		// A heading of 100 in values[0] turns the compass to -100 and the arrow to bearing - 100.
		// For example, a bearing of 270 gives 170.
		shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
				.setValues(new float[] { 100, 0, 0 }).setTimestamp(1).build());
		assertEquals(-100, rotation(R.id.compassImage), 0.01);
		assertEquals(bearing - 100, rotation(R.id.arrowImage), 0.01);
	}

	@Test
	public void withoutAStoredCitySaysTheLocationIsNotKnown() {
		launch();
		openScreen(4);
		assertTrue(visible(R.id.noLocationLayout));
		assertTrue(visible(R.id.noLocationText));
		assertEquals(app.getString(R.string.no_location_yet), text(R.id.noLocationText));
		assertFalse(visible(R.id.qiblaFrameLayout));
	}

	/**
	 * View rotation in degrees, read from the activity's current layout.
	 */
	float rotation(int id) {
		return activity.findViewById(id).getRotation();
	}
}
