// Stand-in for the jitl prayer-times library, written for this project; the astronomy is handed
// to the adhan library (com.batoulapps.adhan).
package net.sourceforge.jitl;

/**
 * A calculation preset: the sun's depression angle for Fajr, and for Isha either an angle or a
 * fixed interval after Maghrib, plus the Asr school and the rounding. The constants are shared,
 * so callers change only a copy().
 */
public class Method {

	/**
	 * No named preset. This stand-in chooses the Muslim World League values for it: Fajr 18,
	 * Isha 17 degrees, Shaafi Asr.
	 */
	public static final Method NONE = new Method(18.0, 17.0, 0, Mathhab.SHAAFI);
	/** Umm al-Qura, Makkah: Fajr 18.5 degrees, Isha 90 minutes after Maghrib. */
	public static final Method UMM_ALQURRA = new Method(18.5, 0, 90, Mathhab.SHAAFI);
	/** Egyptian General Authority of Survey: Fajr 19.5, Isha 17.5 degrees. */
	public static final Method EGYPT_SURVEY = new Method(19.5, 17.5, 0, Mathhab.SHAAFI);
	/** University of Islamic Sciences, Karachi, Hanafi Asr: Fajr 18, Isha 18 degrees. */
	public static final Method KARACHI_HANAF = new Method(18.0, 18.0, 0, Mathhab.HANAFI);
	/** Fixed Isha interval: Fajr 19.5 degrees, Isha 90 minutes after Maghrib. */
	public static final Method FIXED_ISHAA = new Method(19.5, 0, 90, Mathhab.SHAAFI);
	/** University of Islamic Sciences, Karachi, Shaafi Asr: Fajr 18, Isha 18 degrees. */
	public static final Method KARACHI_SHAF = new Method(18.0, 18.0, 0, Mathhab.SHAAFI);
	/** Muslim World League: Fajr 18, Isha 17 degrees. */
	public static final Method MUSLIM_LEAGUE = new Method(18.0, 17.0, 0, Mathhab.SHAAFI);
	/** Islamic Society of North America: Fajr 15, Isha 15 degrees. */
	public static final Method NORTH_AMERICA = new Method(15.0, 15.0, 0, Mathhab.SHAAFI);

	final double fajrAngle;
	/** Used when ishaInterval is 0. */
	final double ishaAngle;
	/** Minutes from Maghrib to Isha; 0 means Isha is found by ishaAngle. */
	final int ishaInterval;
	Mathhab mathhab;
	Rounding round = Rounding.NORMAL;

	private Method(double fajrAngle, double ishaAngle, int ishaInterval, Mathhab mathhab) {
		this.fajrAngle = fajrAngle;
		this.ishaAngle = ishaAngle;
		this.ishaInterval = ishaInterval;
		this.mathhab = mathhab;
	}

	/** An independent Method with the same values; changing it leaves this one as it is. */
	public Method copy() {
		Method method = new Method(fajrAngle, ishaAngle, ishaInterval, mathhab);
		method.round = round;
		return method;
	}

	public void setMathhab(Mathhab mathhab) {
		this.mathhab = mathhab;
	}

	public void setRound(Rounding round) {
		this.round = round;
	}
}
