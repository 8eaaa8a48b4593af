package com.solvetro.prayer.times.ultimate.mosque;

/**
 * A found place with its distance in km; all values are text, as MosqueDatabase stores them.
 */
public class MosqueStructure {

	String name, distance, latitude, longitude;

	public MosqueStructure(String name, String distance, String latitude, String longitude) {
		this.name = name;
		this.distance = distance;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public String getName() {
		return name;
	}

	public String getDistance() {
		return distance;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}
}
