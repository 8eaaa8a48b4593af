package com.solvetro.prayer.times.ultimate;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import java.util.Calendar;
import java.util.Date;

/**
 * Prayer times worked out directly with the adhan library, as minutes of the day in the city's
 * zone, to check what the app shows.
 */
final class ExpectedTimes {

	/** Karachi with the Karachi method (Fajr and Isha at 18 degrees), the app's default. */
	static int[] karachi(Calendar day, boolean hanafi) {
		return of(24.8607, 67.0011, 5, day, new CalculationParameters(18.0, 18.0), hanafi);
	}

	static int[] of(double latitude, double longitude, double zone, Calendar day,
			CalculationParameters parameters, boolean hanafi) {
		parameters.madhab = hanafi ? Madhab.HANAFI : Madhab.SHAFI;
		PrayerTimes times = new PrayerTimes(new Coordinates(latitude, longitude),
				new DateComponents(day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1,
						day.get(Calendar.DAY_OF_MONTH)), parameters);
		Date[] all = { times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib, times.isha };
		int[] minutes = new int[6];
		for (int i = 0; i < 6; i++) {
			minutes[i] = (int) Math.floorMod(all[i].getTime() / 60000 + Math.round(zone * 60), 1440);
		}
		return minutes;
	}

	/** The app's form of a time: "05 : 48 am", with a 12-hour hour and the given suffix. */
	static String shown(int minuteOfDay, String suffix) {
		int hour = minuteOfDay / 60;
		return String.format("%02d : %02d %s", hour > 12 ? hour - 12 : hour, minuteOfDay % 60, suffix);
	}

	/** The suffixes the app writes with the default setting: Dhuhr by its hour, the rest fixed. */
	static String[] suffixes(int[] minutes) {
		return new String[] { "am", "am", minutes[2] < 720 ? "am" : "pm", "pm", "pm", "pm" };
	}

	private ExpectedTimes() {
	}
}
