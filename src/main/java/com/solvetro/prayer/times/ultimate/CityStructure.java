package com.solvetro.prayer.times.ultimate;

/**
 * One row of the cities table. Every value is kept as the text the database holds.
 */
public class CityStructure {

	String cityName, latitude, longitude, countryCode, timeZone, altitude;

	public CityStructure(String cityName, String latitude, String longitude,
			String countryCode, String timeZone, String altitude) {
		this.cityName = cityName;
		this.latitude = latitude;
		this.longitude = longitude;
		this.countryCode = countryCode;
		this.timeZone = timeZone;
		this.altitude = altitude;
	}

	public String getCityName() {
		return cityName;
	}

	public String getLatitude() {
		return latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getTimeZone() {
		return timeZone;
	}
}
