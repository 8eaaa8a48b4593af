// Stand-in for the jitl prayer-times library, written for this project; the astronomy is handed
// to the adhan library (com.batoulapps.adhan).
package net.sourceforge.jitl;

/**
 * The six times of one day.
 */
public class DayPrayers {
	private final Prayer[] prayers;

	DayPrayers(Prayer[] prayers) {
		this.prayers = prayers;
	}

	/** Fajr, Sunrise, Dhuhr, Asr, Maghrib, Isha, in this order. */
	public Prayer[] getPrayers() {
		return prayers;
	}
}
