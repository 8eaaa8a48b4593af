package com.solvetro.prayer.times.ultimate;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoding service for tests that use @Config(shadows = DeviceGeocoder.class): every
 * Geocoder the app builds answers with the addresses set here.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {

	static List<Address> addresses = new ArrayList<Address>();

	static void answer(String... lines) {
		Address address = new Address(java.util.Locale.US);
		for (int i = 0; i < lines.length; i++) {
			address.setAddressLine(i, lines[i]);
		}
		addresses = new ArrayList<Address>();
		addresses.add(address);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return addresses;
	}
}
