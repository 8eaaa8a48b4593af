/*
 * Reads the stored city's coordinates and either shows the no-location layout or shows the compass
 * views and starts a LocationChangedAsyncTask with them. The task answers through a main-looper
 * handler with message 3, whose double under "deviceLocation" becomes qiblaDirection. Meanwhile
 * the orientation sensor keeps updating heading, and both paths call rotate, which combines the
 * latest of the two values. Until the task answers, qiblaDirection is 0.
 */
package com.solvetro.prayer.times.ultimate.qibla.direction;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solvetro.prayer.times.ultimate.MyPrefference;

/**
 * Drives the Qibla screen's views: the arrow points to the qibla of the stored city, and the
 * compass and the arrow turn against the device's heading.
 */
public class QiblaActivity implements SensorEventListener {

	ImageView qiblaCompass, qiblaArrow;
	double qiblaDirection;
	float heading;

	final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3) {
				qiblaDirection = msg.getData().getDouble("deviceLocation");
				rotate();
			}
		}
	};

	public QiblaActivity(Context context, ImageView qiblaFrame, ImageView qiblaCompass,
			ImageView qiblaArrow, TextView noLocationText, TextView locationText,
			FrameLayout frameLayout, LinearLayout textLayout, LinearLayout noLocationLayout,
			String cityName) {
		this.qiblaCompass = qiblaCompass;
		this.qiblaArrow = qiblaArrow;
		MyPrefference myPrefference = new MyPrefference(context);

		// A null stored latitude means no city has been chosen. Returning here also skips the task
		// and the sensor registration, so rotate never runs.
		if (myPrefference.getCityLatitude() == null) {
			frameLayout.setVisibility(View.GONE);
			textLayout.setVisibility(View.GONE);
			noLocationLayout.setVisibility(View.VISIBLE);
			noLocationText.setVisibility(View.VISIBLE);
			return;
		}
		noLocationLayout.setVisibility(View.GONE);
		frameLayout.setVisibility(View.VISIBLE);
		textLayout.setVisibility(View.VISIBLE);
		locationText.setText(cityName);

		Location location = new Location("city");
		// The coordinates are stored as text and must parse as doubles.
		location.setLatitude(Double.parseDouble(myPrefference.getCityLatitude()));
		location.setLongitude(Double.parseDouble(myPrefference.getCityLongitude()));
		new LocationChangedAsyncTask(handler).execute(location);

		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor orientation = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		// Without an orientation sensor no heading ever arrives, so heading stays 0 and the views
		// turn only by the bearing.
		if (orientation != null) {
			sensorManager.registerListener(this, orientation, SensorManager.SENSOR_DELAY_UI);
		}
	}

	void rotate() {
		qiblaCompass.setRotation(-heading);
		// The compass turns opposite to the heading so that its north stays put, and the arrow
		// turns by bearing minus heading. For example, a bearing of 270 with a heading of 30 turns
		// the arrow by 240 degrees.
		qiblaArrow.setRotation((float) (qiblaDirection - heading));
	}

	/**
	 * values[0] of the orientation sensor is the heading, in degrees from magnetic north.
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		heading = event.values[0];
		rotate();
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
