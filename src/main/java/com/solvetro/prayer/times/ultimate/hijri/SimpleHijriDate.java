/*
 * Wraps a HijrahDate and reads its fields through java.time, returning the month and era names as
 * text in the caller's locale.
 */
package com.solvetro.prayer.times.ultimate.hijri;

import java.time.chrono.HijrahDate;
import java.time.chrono.HijrahEra;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoField;
import java.util.Locale;

/**
 * A Hijri date with its day, month name, year and era name.
 */
public class SimpleHijriDate {

	HijrahDate date;

	SimpleHijriDate(HijrahDate date) {
		this.date = date;
	}

	public int getDayOfMonth() {
		return date.get(ChronoField.DAY_OF_MONTH);
	}

	public String getMonthName(Locale locale) {
		return DateTimeFormatter.ofPattern("MMMM", locale).format(date);
	}

	public int getYear() {
		// YEAR_OF_ERA gives the year counted within the era; the era name comes from HijrahEra.AH
		// whatever the date is.
		return date.get(ChronoField.YEAR_OF_ERA);
	}

	public String getEraName(Locale locale) {
		return HijrahEra.AH.getDisplayName(TextStyle.SHORT, locale);
	}
}
