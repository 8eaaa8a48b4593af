/*
 * Fires the six prayer alarm receivers directly, in prayer order, under different preference
 * settings, and checks through Robolectric shadows what each one does. It looks at the activity
 * started, the stored turn, vibration, the notification, the SMS, and the alarm scheduled again.
 * The tests expect the receiver whose index equals the stored turn to act and then advance the
 * turn modulo 6. A receiver that is not due only rearms, about a day ahead, and with appUse false
 * nothing happens at all.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Vibrator;
import android.telephony.SmsManager;

import com.solvetro.prayer.times.ultimate.alarm.AlarmAsar;
import com.solvetro.prayer.times.ultimate.alarm.AlarmDhuhr;
import com.solvetro.prayer.times.ultimate.alarm.AlarmFajr;
import com.solvetro.prayer.times.ultimate.alarm.AlarmIshaa;
import com.solvetro.prayer.times.ultimate.alarm.AlarmMaghrib;
import com.solvetro.prayer.times.ultimate.alarm.AlarmSunrise;
import com.solvetro.prayer.times.ultimate.alarm.CustomAlertDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class AlarmReceiversTest extends AppTestCase {

	/**
	 * Index i in RECEIVERS, NAMES and the mode setters refers to the same prayer, the index the
	 * receivers pass as NamazIndex.
	 */
	static final List<Supplier<BroadcastReceiver>> RECEIVERS = List.of(AlarmFajr::new, AlarmSunrise::new,
			AlarmDhuhr::new, AlarmAsar::new, AlarmMaghrib::new, AlarmIshaa::new);
	static final String[] NAMES = { "Fajr", "Sunrise", "Dhuhr", "Asar", "Maghrib", "Isha" };
	/**
	 * One day in milliseconds, the gap expected between firing a receiver and the trigger time it
	 * schedules again.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;

	@Test
	public void theNextPrayersAlertOpensTheAzanScreenHandsOnAndRearms() {
		for (int i = 0; i < 6; i++) {
			myPrefference.setWhichNamaz(i);
			// now is read before firing, and the rearm time is compared with it within a 5000 ms
			// tolerance.
			long now = System.currentTimeMillis();
			Class<?> receiver = fire(i);
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(CustomAlertDialog.class.getName(), started.getComponent().getClassName());
			assertEquals(NAMES[i], started.getStringExtra("NamazName"));
			assertEquals(i, started.getIntExtra("NamazIndex", -1));
			// After prayer i the turn moves to the next prayer, wrapping from Isha at 5 back to
			// Fajr at 0.
			assertEquals((i + 1) % 6, myPrefference.getWhichNamaz());
			assertEquals(now + DAY, rearmedAt(receiver), 5000);
		}
	}

	@Test
	public void vibrateModeStopsAfterTenSecondsAndSilentModeDoesNothing() {
		List<Consumer<String>> modes = List.of(myPrefference::setFajrAlarm, myPrefference::setSunriseAlarm,
				myPrefference::setDhuhrAlarm, myPrefference::setAsrAlarm, myPrefference::setMaghribAlarm,
				myPrefference::setIshaaAlarm);
		for (int i = 0; i < 6; i++) {
			// In mode "1" the device is expected to vibrate, still be vibrating at 9 seconds and
			// have stopped by 11.
			modes.get(i).accept("1");
			myPrefference.setWhichNamaz(i);
			fire(i);
			assertTrue(NAMES[i], vibrating());
			settle(Duration.ofSeconds(9));
			assertTrue(NAMES[i], vibrating());
			settle(Duration.ofSeconds(2));
			assertFalse(NAMES[i], vibrating());

			// In mode "2" nothing vibrates and no activity starts, yet the turn still advances.
			modes.get(i).accept("2");
			myPrefference.setWhichNamaz(i);
			fire(i);
			assertFalse(NAMES[i], vibrating());
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals((i + 1) % 6, myPrefference.getWhichNamaz());
		}
	}

	@Test
	public void notificationReminderOpensTheAppAndVibratesForTenSeconds() {
		// Reminder "1" is expected to post notification 99 that opens MainActivity instead of
		// starting the azan screen.
		prefs.edit().putString("reminder", "1").commit();
		NotificationManager notifications = app.getSystemService(NotificationManager.class);
		for (int i = 0; i < 6; i++) {
			notifications.cancelAll();
			app.getSystemService(Vibrator.class).cancel();
			myPrefference.setWhichNamaz(i);
			fire(i);
			Notification notification = shadowOf(notifications).getNotification(99);
			assertNotNull(NAMES[i], notification);
			assertEquals(NAMES[i], app.getString(R.string.notification_text),
					notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
			assertEquals(MainActivity.class.getName(),
					shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
			assertTrue(NAMES[i], vibrating());
			assertNull(shadowOf(app).getNextStartedActivity());
			settle(Duration.ofSeconds(11));
			assertFalse(NAMES[i], vibrating());
		}
	}

	@Test
	public void smsReminderSendsThePrayerToTheStoredNumberOnly() {
		// Reminder "2" is expected to send an SMS only once an smsNumber is stored; the first loop
		// checks that nothing is sent without one while the turn still advances.
		prefs.edit().putString("reminder", "2").commit();
		// On a Friday the Dhuhr text is expected to use the Jumma name, so the expected texts
		// depend on the day the test runs.
		boolean friday = LocalDate.now().getDayOfWeek() == DayOfWeek.FRIDAY;
		int[] names = { R.string.fajr, R.string.sunrise, friday ? R.string.Jumma : R.string.dhuhr, R.string.asr,
				R.string.maghrib, R.string.ishaa };
		for (int i = 0; i < 6; i++) {
			myPrefference.setWhichNamaz(i);
			fire(i);
			assertNull(NAMES[i], sms().getLastSentTextMessageParams());
			assertEquals((i + 1) % 6, myPrefference.getWhichNamaz());
		}
		prefs.edit().putString("smsNumber", "03001234567").commit();
		for (int i = 0; i < 6; i++) {
			myPrefference.setWhichNamaz(i);
			fire(i);
			TextSmsParams sent = sms().getLastSentTextMessageParams();
			assertNotNull(NAMES[i], sent);
			assertEquals("03001234567", sent.getDestinationAddress());
			assertEquals(app.getString(R.string.notification_text) + " " + app.getString(names[i]), sent.getText());
			// Clearing the last message makes each pass check only its own SMS.
			sms().clearLastSentTextMessageParams();
		}
	}

	@Test
	public void anotherPrayersTurnOnlyRearmsAndAppOffDoesNothing() {
		// With appUse false, nothing starts, the turn stays where it was and no alarm is scheduled
		// at all.
		prefs.edit().putBoolean("appUse", false).commit();
		for (int i = 0; i < 6; i++) {
			myPrefference.setWhichNamaz(i);
			fire(i);
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals(i, myPrefference.getWhichNamaz());
		}
		assertTrue(alarms().isEmpty());

		prefs.edit().putBoolean("appUse", true).commit();
		for (int i = 0; i < 6; i++) {
			// The turn is set to the next prayer, so receiver i is not the one due and is expected
			// only to rearm and leave the turn unchanged.
			myPrefference.setWhichNamaz((i + 1) % 6);
			long now = System.currentTimeMillis();
			Class<?> receiver = fire(i);
			assertNull(shadowOf(app).getNextStartedActivity());
			assertEquals((i + 1) % 6, myPrefference.getWhichNamaz());
			assertEquals(now + DAY, rearmedAt(receiver), 5000);
		}
	}

	/** Delivers the receiver's own broadcast as AlarmManager does; returns the receiver's class. */
	private Class<?> fire(int prayer) {
		BroadcastReceiver receiver = RECEIVERS.get(prayer).get();
		// The intent names the receiver's own class, which is the component rearmedAt looks for
		// among the scheduled alarms.
		receiver.onReceive(app, new Intent(app, receiver.getClass()));
		return receiver.getClass();
	}

	private boolean vibrating() {
		return shadowOf(app.getSystemService(Vibrator.class)).isVibrating();
	}

	private ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	private List<ScheduledAlarm> alarms() {
		return shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
	}

	/**
	 * Returns the trigger time of the first scheduled alarm whose saved intent names the receiver,
	 * or -1 when none does, which then fails the one-day check.
	 */
	private long rearmedAt(Class<?> receiver) {
		for (ScheduledAlarm alarm : alarms()) {
			if (shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().equals(receiver.getName())) {
				return alarm.triggerAtTime;
			}
		}
		return -1;
	}
}
