package com.solvetro.prayer.times.ultimate.hijri;

import java.time.Instant;
import java.time.ZoneId;
import java.time.chrono.HijrahDate;
import java.util.Date;

/**
 * Converts a Gregorian day, taken in the device's time zone, to the Umm al-Qura Hijri calendar.
 */
public class HijriCalc {

	public static SimpleHijriDate toHijri(Date date) {
		return new SimpleHijriDate(HijrahDate.from(Instant.ofEpochMilli(date.getTime())
				.atZone(ZoneId.systemDefault()).toLocalDate()));
	}
}
