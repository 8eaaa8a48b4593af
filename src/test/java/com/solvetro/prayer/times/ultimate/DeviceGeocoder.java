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

	/** One address as geocoders give it: the whole address on one line, the town and country apart. */
	static void answer(String street, String town, String country) {
		Address address = new Address(java.util.Locale.US);
		address.setAddressLine(0, street + ", " + town + ", " + country);
		address.setLocality(town);
		address.setCountryName(country);
		addresses = new ArrayList<Address>();
		addresses.add(address);
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		return addresses;
	}
}
