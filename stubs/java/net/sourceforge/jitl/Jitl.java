// Stand-in for the jitl prayer-times library, written for this project; the astronomy is handed
// to the adhan library (com.batoulapps.adhan).
package net.sourceforge.jitl;

import com.batoulapps.adhan.CalculationParameters;
import com.batoulapps.adhan.Coordinates;
import com.batoulapps.adhan.Madhab;
import com.batoulapps.adhan.PrayerTimes;
import com.batoulapps.adhan.data.DateComponents;

import net.sourceforge.jitl.astro.Location;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Prayer times for one location and method. adhan computes the UTC instants; they are shifted
 * here into the location's own local time, whatever the JVM's default time zone is.
 */
public class Jitl {
	private static final long MILLIS_PER_DAY = 24L * 60 * 60 * 1000;

	private final Location location;
	private final Method method;

	public Jitl(Location location, Method method) {
		this.location = location;
		this.method = method;
	}

	/** Times for the day given by the calendar's year, month and day fields. */
	public DayPrayers getPrayerTimes(GregorianCalendar date) {
		CalculationParameters params = method.ishaInterval > 0
				? new CalculationParameters(method.fajrAngle, method.ishaInterval)
				: new CalculationParameters(method.fajrAngle, method.ishaAngle);
		params.madhab = method.mathhab == Mathhab.HANAFI ? Madhab.HANAFI : Madhab.SHAFI;

		DateComponents day = new DateComponents(date.get(Calendar.YEAR),
				date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
		PrayerTimes times = new PrayerTimes(
				new Coordinates(location.getLatitude(), location.getLongitude()), day, params);

		long offset = Math.round((location.getZoneHours() + location.getDaylightSaving())
				* 3600000.0);
		Date[] instants = { times.fajr, times.sunrise, times.dhuhr, times.asr, times.maghrib,
				times.isha };
		Prayer[] prayers = new Prayer[instants.length];
		for (int i = 0; i < instants.length; i++) {
			// Rounding.NORMAL: adhan has already rounded each instant to the nearest minute.
			long seconds = Math.floorMod(instants[i].getTime() + offset, MILLIS_PER_DAY) / 1000;
			prayers[i] = new Prayer((int) (seconds / 3600), (int) (seconds / 60 % 60),
					(int) (seconds % 60));
		}
		return new DayPrayers(prayers);
	}
}
