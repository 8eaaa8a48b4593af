/*
 * Checks the GPS and network providers once, in that order, while the object is being built. It
 * records whether any of them is enabled and keeps the first non-null last known fix among the
 * enabled ones. The getters fall back to 0 degrees when there is no fix, and showMessageAlert lets
 * the user open the system location settings.
 */
package com.solvetro.prayer.times.ultimate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The device's last known location, read once when the object is built. location stays null
 * when no provider is enabled or none has a fix yet.
 */
public class MyLocation {

	Context context;
	LocationManager locationManager;
	boolean canGetLocation;
	public Location location;

	public MyLocation(Context context) {
		this.context = context;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER };
		for (String provider : providers) {
			if (locationManager.isProviderEnabled(provider)) {
				canGetLocation = true;
				// GPS is asked first. Network is used only when GPS is disabled or has no fix, yet
				// canGetLocation becomes true for either enabled provider, even one without a fix.
				if (location == null) {
					location = locationManager.getLastKnownLocation(provider);
				}
			}
		}
	}

	public boolean isCanGetLocation() {
		return canGetLocation;
	}

	public double getLatitude() {
		// A missing fix reads as 0, which is also a real point on the equator; test location for
		// null to tell the two apart.
		return location == null ? 0 : location.getLatitude();
	}

	public double getLongitude() {
		return location == null ? 0 : location.getLongitude();
	}

	/**
	 * Offers the location settings; the negative button only closes the dialog.
	 */
	public void showMessageAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.location_dialog_title);
		builder.setMessage(R.string.location_dialog_message);
		builder.setPositiveButton(R.string.location_dialog_yes_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
			}
		});
		builder.setNegativeButton(R.string.location_dialog_no_btn, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.show();
	}
}
