/*
 * Holds one place's name and its coordinates as numbers in degrees, filled in from a search
 * result's name, lat and lng.
 */
package com.solvetro.prayer.times.ultimate.mosque;

/**
 * One result of a nearby search.
 */
public class Place {

	String name;
	double latitude, longitude;

	public Place(String name, double latitude, double longitude) {
		this.name = name;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
