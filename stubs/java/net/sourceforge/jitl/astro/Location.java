// Stand-in for the jitl prayer-times library, written for this project; the astronomy is handed
// to the adhan library (com.batoulapps.adhan).
package net.sourceforge.jitl.astro;

/**
 * A place on Earth with its time zone. Local time there is UTC plus zoneHours plus
 * daylightSaving hours.
 */
public class Location {
	private final double latitude, longitude, zoneHours;
	private final int daylightSaving;

	/**
	 * @param zoneHours hours east of UTC, may be fractional (5.5)
	 * @param daylightSaving extra hours in force, 0 or 1
	 */
	public Location(double latitude, double longitude, double zoneHours, int daylightSaving) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoneHours = zoneHours;
		this.daylightSaving = daylightSaving;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getZoneHours() {
		return zoneHours;
	}

	public int getDaylightSaving() {
		return daylightSaving;
	}
}
