// Stand-in for the jitl prayer-times library, written for this project; the astronomy is handed
// to the adhan library (com.batoulapps.adhan).
package net.sourceforge.jitl;

/**
 * One prayer time as a clock time in the location's local time (UTC plus its zone and daylight
 * saving hours).
 */
public class Prayer {
	private final int hour, minute, second;

	Prayer(int hour, int minute, int second) {
		this.hour = hour;
		this.minute = minute;
		this.second = second;
	}

	/** 0..23. */
	public int getHour() {
		return hour;
	}

	public int getMinute() {
		return minute;
	}

	public int getSecond() {
		return second;
	}
}
