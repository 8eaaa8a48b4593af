/*
 * Checks that the boot broadcast re-arms one alarm for each of the six prayers from the stored
 * city and settings. Each test calls CustomBootReceiver.onReceive directly and then reads the
 * alarms back from Robolectric's shadow AlarmManager. Each trigger time is compared with the
 * prayer's next occurrence, worked out by ExpectedTimes.karachi. The clock can cross a minute
 * boundary during the broadcast, so assertScheduled accepts a trigger inside the minute computed
 * from the time before the call or from the time after it.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Intent;

import com.solvetro.prayer.times.ultimate.alarm.AlarmAsar;
import com.solvetro.prayer.times.ultimate.alarm.AlarmDhuhr;
import com.solvetro.prayer.times.ultimate.alarm.AlarmFajr;
import com.solvetro.prayer.times.ultimate.alarm.AlarmIshaa;
import com.solvetro.prayer.times.ultimate.alarm.AlarmMaghrib;
import com.solvetro.prayer.times.ultimate.alarm.AlarmSunrise;
import com.solvetro.prayer.times.ultimate.alarm.CustomBootReceiver;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BootReceiverTest extends AppTestCase {

	/**
	 * The order matches the arrays ExpectedTimes returns (Fajr, Sunrise, Dhuhr, Asr, Maghrib,
	 * Isha), so one index serves the receiver, its shift and its expected minute.
	 */
	static final Class<?>[] RECEIVERS = { AlarmFajr.class, AlarmSunrise.class, AlarmDhuhr.class, AlarmAsar.class,
			AlarmMaghrib.class, AlarmIshaa.class };
	/**
	 * One day in milliseconds (86,400,000), added to roll a time that has already passed over to
	 * tomorrow.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void rearmsTheSixPrayersAtTheirNextTimesForTheStoredCity() {
		// With no city stored, the broadcast must arm nothing.
		boot();
		assertTrue(alarms().isEmpty());

		storeKarachi();
		long before = System.currentTimeMillis();
		boot();
		// All six shifts are zero here.
		assertScheduled(new int[6], before, System.currentTimeMillis());
	}

	@Test
	public void storedAdjustmentsShiftTheAlarmsOnlyWithoutTheDefaultSetting() {
		storeKarachi();
		// These adjustments are stored while defaultSetting is still at its starting value, so the
		// first boot below must leave every alarm unshifted.
		myPrefference.setFajrNamazAdjustTime(75);
		myPrefference.setIshaNamazAdjustTime(40);
		long before = System.currentTimeMillis();
		boot();
		assertScheduled(new int[6], before, System.currentTimeMillis());

		// With defaultSetting off, the stored 75 and 40 must move Fajr by +15 and Isha by −20
		// minutes, so the expected shifts count from 60.
		prefs.edit().putBoolean("defaultSetting", false).putString("calculationMethod", "2").commit();
		before = System.currentTimeMillis();
		boot();
		assertScheduled(new int[] { 15, 0, 0, 0, 0, -20 }, before, System.currentTimeMillis());
	}

	private void boot() {
		new CustomBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/** Each alarm falls in the minute of its prayer's next time as seen before or after the broadcast. */
	private void assertScheduled(int[] shiftMinutes, long before, long after) {
		assertEquals(6, alarms().size());
		for (ScheduledAlarm alarm : alarms()) {
			String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName();
			int prayer = 0;
			// Finds the prayer index by the class the alarm's intent targets; an unknown receiver
			// runs off the array and fails the test.
			while (!RECEIVERS[prayer].getName().equals(receiver)) {
				prayer++;
			}
			long at = alarm.triggerAtTime;
			long early = next(prayer, shiftMinutes[prayer], before);
			long late = next(prayer, shiftMinutes[prayer], after);
			// The trigger must fall in [early, early + 60 s) or [late, late + 60 s).
			assertTrue(receiver + " at " + new Date(at), at >= early && at < early + 60000
					|| at >= late && at < late + 60000);
		}
	}

	/**
	 * The prayer's time in Karachi by the default Karachi method with Hanafi Asr, shifted, as a
	 * clock time on the device: today's if still ahead of now's minute, else tomorrow's.
	 */
	private long next(int prayer, int shiftMinutes, long now) {
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(now);
		// The minute can fall outside 0–1439 after a shift; Calendar.add below rolls it into the
		// neighbouring day. For example, a Fajr at 300 plus 15 gives 315, which is 05:15.
		int minute = ExpectedTimes.karachi(day, true)[prayer] + shiftMinutes;
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		day.add(Calendar.MINUTE, minute);
		long at = day.getTimeInMillis();
		// A result equal to now also counts as passed, so with now at 05:15:00.000 and at 05:15
		// the next time is 05:15 tomorrow.
		return now >= at ? at + DAY : at;
	}
}
