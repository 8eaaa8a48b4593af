/*
 * Schedules the day's six prayer alarms when this receiver fires, using the city and calculation
 * settings saved in preferences. onReceive loads the preference stores and calls PrayerTimes with
 * today's date, but only when a city latitude is stored. PrayerTimes chooses a Jitl calculation
 * method and juristic school, computes the day's prayers into list, and for each index either
 * schedules the raw time or, in custom mode, shifts it through setCustomNamazTime. Each setAlarm
 * method turns an hour and minute into the next wall-clock occurrence and registers a one-shot
 * wake-up broadcast for its own receiver class. The context, preference and list fields are set in
 * onReceive and must be in place before any other method runs.
 */
package com.solvetro.prayer.times.ultimate.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.solvetro.prayer.times.ultimate.MyPrefference;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import net.sourceforge.jitl.DayPrayers;
import net.sourceforge.jitl.Jitl;
import net.sourceforge.jitl.Mathhab;
import net.sourceforge.jitl.Method;
import net.sourceforge.jitl.Prayer;
import net.sourceforge.jitl.Rounding;
import net.sourceforge.jitl.astro.Location;

public class CustomBootReceiver extends BroadcastReceiver {
	Context context;
	SharedPreferences sharedPreferences;
	MyPrefference preferances;

	/**
	 * Filled by PrayerTimes in the order Jitl returns the prayers, and a prayer's index selects
	 * its alarm. It is recreated in onReceive, so a second PrayerTimes call on the same instance
	 * appends after the earlier entries.
	 */
	ArrayList<Prayer> list;
	boolean defaultPrayerTime;
	double latitude;
	double timezone;
	double longitude;

	@Override
	public void onReceive(Context context, Intent intent) {

		Log.e("Boot", "complete Boot receiver work");
		Log.d("Boot", "complete Boot receiver work");

		Log.i("BOOT", "sadasdad");

		this.context = context;
		preferances = new MyPrefference(context);

		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		list = new ArrayList<Prayer>();

		defaultPrayerTime = sharedPreferences.getBoolean("defaultSetting", true);

		// A null latitude means no city has been saved. In that case nothing is scheduled and
		// PrayerTimes never tries to parse the coordinates.
		if (preferances.getCityLatitude() != null) {

			PrayerTimes(new GregorianCalendar());
		}

	}

	public void PrayerTimes(GregorianCalendar date) {

		// The coordinates and timezone are stored as strings, so a non-numeric value throws
		// NumberFormatException here. The timezone is parsed as a float and then widened to
		// double.
		latitude = Double.parseDouble(preferances.getCityLatitude());
		longitude = Double.parseDouble(preferances.getCityLongitude());
		timezone = Float.parseFloat(preferances.getCityTimeZone());

		int dayLightSaving;

		// When dstSettings is true, 1 is passed to Location as the daylight-saving value;
		// otherwise 0 is passed.
		if (sharedPreferences.getBoolean("dstSettings", false))

			dayLightSaving = 1;

		else
			dayLightSaving = 0;

		if (preferances.getCityLatitude() != null) {

			Location location = new Location(latitude, longitude, timezone, dayLightSaving);

			// Method.NONE remains in use only if custom mode is on and the stored
			// calculationMethod matches none of "0" through "6".
			Method calcMethod = Method.NONE.copy();

			// Default mode ignores the stored method and juristic choices and always uses Karachi
			// Hanafi with the Hanafi school.
			if (sharedPreferences.getBoolean("defaultSetting", true)) {

				calcMethod = Method.KARACHI_HANAF.copy();
				calcMethod.setMathhab(Mathhab.HANAFI);
			}

			else {

				// The method choice is stored as a string, and a missing key reads as "3", which
				// selects FIXED_ISHAA.
				if (sharedPreferences.getString("calculationMethod", "3").equals("0")) {

					calcMethod = Method.UMM_ALQURRA.copy();

				}

				else if (sharedPreferences.getString("calculationMethod", "3").equals("1")) {

					calcMethod = Method.EGYPT_SURVEY.copy();

				}

				else if (sharedPreferences.getString("calculationMethod", "3").equals("2")) {

					calcMethod = Method.KARACHI_HANAF.copy();

				} else if (sharedPreferences.getString("calculationMethod", "3").equals("3")) {

					calcMethod = Method.FIXED_ISHAA.copy();

				} else if (sharedPreferences.getString("calculationMethod", "3").equals("4")) {

					calcMethod = Method.KARACHI_SHAF.copy();

				} else if (sharedPreferences.getString("calculationMethod", "3").equals("5")) {

					calcMethod = Method.MUSLIM_LEAGUE.copy();

				} else if (sharedPreferences.getString("calculationMethod", "3").equals("6")) {

					calcMethod = Method.NORTH_AMERICA.copy();

				}

				// A juristicMethod of "1", or a missing key, gives Hanafi. Any other value gives
				// Shaafi.
				if (sharedPreferences.getString("juristicMethod", "1").equals("1")) {

					calcMethod.setMathhab(Mathhab.HANAFI);
				}

				else
					calcMethod.setMathhab(Mathhab.SHAAFI);
			}

			calcMethod.setRound(Rounding.NORMAL);
			Jitl calculator = new Jitl(location, calcMethod);

			// From onReceive, date is a new GregorianCalendar, so the prayers are computed for the
			// current day.
			DayPrayers prayerTimes = calculator.getPrayerTimes(date);

			for (Prayer p : prayerTimes.getPrayers()) {
				System.out.println(String.format("%02d:%02d:%02d", p.getHour(), p.getMinute(), p.getSecond()));
				list.add(p);
			}

			// Index 0 maps to Fajr, 1 to Sunrise, 2 to Dhuhr, 3 to Asar, 4 to Maghrib and 5 to
			// Isha. Any index above 5 schedules nothing.
			for (int i = 0; i < list.size(); i++) {

				// In default mode each raw time is scheduled directly, and only while appUse is
				// true. A missing appUse key counts as on.
				if (sharedPreferences.getBoolean("defaultSetting", true)) {

					if (i == 0 && sharedPreferences.getBoolean("appUse", true)) {

						setAlarmFajr(list.get(i).getHour(), list.get(i).getMinute());

					}
					if (i == 1 && sharedPreferences.getBoolean("appUse", true)) {

						setAlarmSunrise(list.get(i).getHour(), list.get(i).getMinute());

					}
					if (i == 2 && sharedPreferences.getBoolean("appUse", true)) {

						setAlarmDhuhr(list.get(i).getHour(), list.get(i).getMinute());

					}
					if (i == 3 && sharedPreferences.getBoolean("appUse", true)) {

						setAlarmAsar(list.get(i).getHour(), list.get(i).getMinute());

					}
					if (i == 4 && sharedPreferences.getBoolean("appUse", true)) {

						setAlarmMaghrib(list.get(i).getHour(), list.get(i).getMinute());

					}
					if (i == 5 && sharedPreferences.getBoolean("appUse", true)) {

						setAlarmIsha(list.get(i).getHour(), list.get(i).getMinute());

					}

				}

				else {

					// Only hour and minute are carried forward, so the prayer's seconds are
					// dropped.
					int HOUR = list.get(i).getHour();

					int MINUTES = list.get(i).getMinute();

					// Stored adjust times use 60 as "no offset"; below 60 is earlier, above is later.
					if (i == 0) {

						// For example, a stored 45 gives an adjustment of -15 and takes the flag-0
						// path, while a stored 70 gives +10 and takes the flag-1 path. At exactly
						// 60 the appUse check is done here; the shifted paths check it inside
						// setCustomNamazTime.
						int adjustmentTime = preferances.getFajrNamazAdjustTime() - 60;

						if (preferances.getFajrNamazAdjustTime() == 60) {

							if (sharedPreferences.getBoolean("appUse", true)) {

								setAlarmFajr(list.get(i).getHour(), list.get(i).getMinute());

							}

						}

						else if (preferances.getFajrNamazAdjustTime() < 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 0, i);

						}

						else if (preferances.getFajrNamazAdjustTime() > 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 1, i);

						}

					}

					else if (i == 1) {

						// The sunrise offset follows the same 60-centred scheme as Fajr.
						int adjustmentTime = preferances.getSunriseNamazAdjustTime() - 60;

						if (preferances.getSunriseNamazAdjustTime() == 60) {

							if (sharedPreferences.getBoolean("appUse", true)) {

								setAlarmSunrise(list.get(i).getHour(), list.get(i).getMinute());

							}

						}

						else if (preferances.getSunriseNamazAdjustTime() < 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 0, i);

						}

						else if (preferances.getSunriseNamazAdjustTime() > 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 1, i);

						}

					}

					else if (i == 2) {

						// The Dhuhr offset follows the same scheme.
						int adjustmentTime = preferances.getDhuhrNamazAdjustTime() - 60;

						if (preferances.getDhuhrNamazAdjustTime() == 60) {

							if (sharedPreferences.getBoolean("appUse", true)) {

								setAlarmDhuhr(list.get(i).getHour(), list.get(i).getMinute());

							}

						}

						else if (preferances.getDhuhrNamazAdjustTime() < 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 0, i);

						}

						else if (preferances.getDhuhrNamazAdjustTime() > 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 1, i);

						}

					}

					else if (i == 3) {

						// The Asar offset follows the same scheme.
						int adjustmentTime = preferances.getAsarNamazAdjustTime() - 60;

						if (preferances.getAsarNamazAdjustTime() == 60) {

							if (sharedPreferences.getBoolean("appUse", true)) {

								setAlarmAsar(list.get(i).getHour(), list.get(i).getMinute());

							}

						}

						else if (preferances.getAsarNamazAdjustTime() < 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 0, i);

						}

						else if (preferances.getAsarNamazAdjustTime() > 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 1, i);

						}

					}

					else if (i == 4) {

						// The Maghrib offset follows the same scheme.
						int adjustmentTime = preferances.getMaghribNamazAdjustTime() - 60;

						if (preferances.getMaghribNamazAdjustTime() == 60) {

							if (sharedPreferences.getBoolean("appUse", true)) {

								setAlarmMaghrib(list.get(i).getHour(), list.get(i).getMinute());

							}

						}

						else if (preferances.getMaghribNamazAdjustTime() < 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 0, i);

						}

						else if (preferances.getMaghribNamazAdjustTime() > 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 1, i);

						}

					}

					else if (i == 5) {

						// The Isha offset follows the same scheme.
						int adjustmentTime = preferances.getIshaNamazAdjustTime() - 60;

						if (preferances.getIshaNamazAdjustTime() == 60) {

							if (sharedPreferences.getBoolean("appUse", true)) {

								setAlarmIsha(list.get(i).getHour(), list.get(i).getMinute());

							}

						}

						else if (preferances.getIshaNamazAdjustTime() < 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 0, i);

						}

						else if (preferances.getIshaNamazAdjustTime() > 60) {

							setCustomNamazTime(HOUR, MINUTES, adjustmentTime, 1, i);

						}

					}

				}
			}

		}

	}

	void setAlarmFajr(int h, int m) {

		long when;
		// The calendar starts at the current instant and only the hour and minute are replaced, so
		// the current seconds and milliseconds carry into the target.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.HOUR_OF_DAY, h);

		// when holds now minus target. For example, at 14:00 with a 05:00 target, when is 9h and
		// becomes now + 24h - 9h, which is 05:00 tomorrow. A zero or negative value becomes now -
		// when, which equals the target later today.
		when = System.currentTimeMillis() - calendar.getTimeInMillis();

		// A time already passed today is scheduled for tomorrow.
		if (when > 0)

			when = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - when;

		else
			when = System.currentTimeMillis() - when;

		Intent i = new Intent(context, AlarmFajr.class);

		// All six methods share request code 2000, but each Intent names a different receiver
		// class, so the PendingIntents stay distinct. Scheduling the same prayer again replaces
		// its earlier alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000, i, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// RTC_WAKEUP fires at wall-clock time and wakes the device. The alarm is one-shot and does
		// not repeat.
		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);

	}

	/**
	 * Uses the same next-occurrence rule as setAlarmFajr and targets AlarmSunrise.
	 */
	void setAlarmSunrise(int h, int m) {

		long when;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.HOUR_OF_DAY, h);

		when = System.currentTimeMillis() - calendar.getTimeInMillis();

		if (when > 0)

			when = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - when;

		else
			when = System.currentTimeMillis() - when;

		Intent i = new Intent(context, AlarmSunrise.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000, i, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);

	}

	/**
	 * Uses the same next-occurrence rule and targets AlarmDhuhr.
	 */
	void setAlarmDhuhr(int h, int m) {

		long when;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.HOUR_OF_DAY, h);

		when = System.currentTimeMillis() - calendar.getTimeInMillis();

		if (when > 0)

			when = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - when;

		else
			when = System.currentTimeMillis() - when;

		Intent i = new Intent(context, AlarmDhuhr.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000, i, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);

	}

	/**
	 * Uses the same next-occurrence rule and targets AlarmAsar.
	 */
	void setAlarmAsar(int h, int m) {

		long when;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.HOUR_OF_DAY, h);

		when = System.currentTimeMillis() - calendar.getTimeInMillis();

		if (when > 0)

			when = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - when;

		else
			when = System.currentTimeMillis() - when;

		Intent i = new Intent(context, AlarmAsar.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000, i, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);

	}

	/**
	 * Uses the same next-occurrence rule and targets AlarmMaghrib.
	 */
	void setAlarmMaghrib(int h, int m) {

		long when;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.HOUR_OF_DAY, h);

		when = System.currentTimeMillis() - calendar.getTimeInMillis();

		if (when > 0)

			when = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - when;

		else
			when = System.currentTimeMillis() - when;

		Intent i = new Intent(context, AlarmMaghrib.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000, i, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);

	}

	/**
	 * Uses the same next-occurrence rule and targets AlarmIshaa.
	 */
	void setAlarmIsha(int h, int m) {

		long when;
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.MINUTE, m);
		calendar.set(Calendar.HOUR_OF_DAY, h);

		when = System.currentTimeMillis() - calendar.getTimeInMillis();

		if (when > 0)

			when = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY - when;

		else
			when = System.currentTimeMillis() - when;

		Intent i = new Intent(context, AlarmIshaa.class);

		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000, i, 0);

		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		alarmManager.set(AlarmManager.RTC_WAKEUP, when, pendingIntent);

	}

	/**
	 * Applies a signed minute offset to a prayer time and schedules the alarm that index selects.
	 * Flag 1 expects a positive adjust and carries at most one hour forward; flag 0 expects a
	 * negative adjust and borrows at most one hour back.
	 */
	void setCustomNamazTime(int Hour, int minute, int adjust, int flag, int index) {

		if (flag == 1) {

			minute = minute + adjust;
			// For example, 5:50 with +15 gives 65 minutes, which becomes 6:05.
			if (minute >= 60) {
				minute = minute - 60;
				Hour = Hour + 1;

			}

		}

		if (flag == 0) {

			minute = minute + adjust;
			// For example, 5:10 with -20 gives -10 minutes, which becomes 4:50.
			if (minute >= 0) {

			} else {
				minute = minute + 60;
				Hour = Hour - 1;

			}

		}

		// Shifted alarms honour appUse here, so when it is false no adjusted prayer is scheduled.
		boolean isAppOn = sharedPreferences.getBoolean("appUse", true);

		if (isAppOn) {

			// The index mapping is the same as in PrayerTimes: 0 is Fajr through 5 is Isha.
			if (index == 0) {
				setAlarmFajr(Hour, minute);
			}
			if (index == 1) {
				setAlarmSunrise(Hour, minute);
			}
			if (index == 2) {
				setAlarmDhuhr(Hour, minute);
			}
			if (index == 3) {
				setAlarmAsar(Hour, minute);
			}
			if (index == 4) {
				setAlarmMaghrib(Hour, minute);
			}
			if (index == 5) {
				setAlarmIsha(Hour, minute);
			}

		}

	}

}
