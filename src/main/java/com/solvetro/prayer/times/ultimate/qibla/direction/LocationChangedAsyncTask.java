package com.solvetro.prayer.times.ultimate.qibla.direction;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/*
 * Responsible for handling new geographical locations.
 * Specifically handles sending the qibla direction back to the UI thread.
 */
class LocationChangedAsyncTask extends AsyncTask<Location, Void, Double> {
	private final Handler mHandler;

	public LocationChangedAsyncTask(Handler handler) {

		mHandler = handler;
	}

	// Computes the qibla direction, measured from north, for the given location
	@Override
	protected Double doInBackground(Location... params) {
		// Checked only when assertions are enabled. Otherwise a null location fails on
		// getLatitude.
		assert params[0] != null;
		double qiblaDirectionFromNorth = QiblaDirectionCalculator
				.getQiblaDirectionFromNorth(params[0].getLatitude(), params[0]
						.getLongitude());
		return qiblaDirectionFromNorth;
	}

	// Sends the direction computed above to the UI thread.
	@Override
	protected void onPostExecute(Double result) {
		Message message = mHandler.obtainMessage();
		// The receiving handler must handle what 3 and read the direction under the
		// "deviceLocation" key.
		message.what = 3;
		Bundle bundle = new Bundle();
		bundle.putDouble("deviceLocation", result);
		message.setData(bundle);
		mHandler.sendMessage(message);
	}
}
