package com.solvetro.prayer.times.ultimate.qibla.direction;

/**
 * Great-circle bearing from a place to the Kaaba.
 */
public class QiblaDirectionCalculator {

	static final double KAABA_LATITUDE = 21.4225;
	static final double KAABA_LONGITUDE = 39.8262;

	/**
	 * Initial bearing in degrees clockwise from true north, 0 to 360.
	 */
	public static double getQiblaDirectionFromNorth(double latitude, double longitude) {
		double phi = Math.toRadians(latitude);
		double phiK = Math.toRadians(KAABA_LATITUDE);
		double deltaLambda = Math.toRadians(KAABA_LONGITUDE - longitude);
		double y = Math.sin(deltaLambda);
		double x = Math.cos(phi) * Math.tan(phiK) - Math.sin(phi) * Math.cos(deltaLambda);
		return (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
	}
}
