/*
 * Tests the Home screen: today's six times and their format, the Gregorian and Hijri dates, the
 * next-prayer marker and countdown, and the alarms armed on launch. It also covers day stepping,
 * the date slider dialog, and the paths taken when no city is stored. setDeviceClockHour sets the
 * device clock by choosing a whole-hour GMT offset, so which prayer is next does not depend on
 * when the tests run. Expected times come from ExpectedTimes.karachi for the device's local date
 * and are compared as the strings the app shows, through assertShows.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationParameters;
import com.solvetro.prayer.times.ultimate.fragment.CityFragment;
import com.solvetro.prayer.times.ultimate.slider.DateSlider;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HomeScreenTest extends AppTestCase {

	/**
	 * The three arrays below are in prayer order, so one index links a time view, its marker and
	 * its alarm receiver to ExpectedTimes' minute.
	 */
	static final int[] TIMES = { R.id.fajrNamazTime, R.id.sunriseNamazTime, R.id.dhuhrNamazTime,
			R.id.asrNamazTime, R.id.maghribNamazTime, R.id.ishaaNamazTime };
	static final int[] MARKERS = { R.id.fajrImg, R.id.sunriseImg, R.id.dhuhrImg, R.id.asarImg,
			R.id.maghribImg, R.id.ishaImg };
	static final String[] RECEIVERS = { "AlarmFajr", "AlarmSunrise", "AlarmDhuhr", "AlarmAsar",
			"AlarmMaghrib", "AlarmIshaa" };

	@Test
	public void showsTodaysTimesTheNextPrayerWithItsCountdownAndArmsTheAlarms() {
		// The device clock near noon, so the next prayer is Dhuhr or Asr at any hour of the run.
		setDeviceClockHour(12);
		storeKarachi();
		launch();
		settle(Duration.ofSeconds(1));

		Calendar now = Calendar.getInstance();
		int[] times = ExpectedTimes.karachi(now, true);
		assertShows(times);
		boolean friday = now.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY;
		// On a Friday the Dhuhr label reads Jumma.
		assertEquals(friday ? "Jumma" : "Dhuhr", text(R.id.dhuhrNamaz));
		assertEquals(dateText(now), text(R.id.currentDate));
		HijrahDate hijri = HijrahDate.from(LocalDate.now());
		// Only the day, the year and the " AH" suffix are fixed; any non-space text stands for the
		// month name.
		assertTrue(text(R.id.currentHijriDate).matches(hijri.get(ChronoField.DAY_OF_MONTH) + " \\S.* "
				+ hijri.get(ChronoField.YEAR) + " AH"));
		assertTrue(text(R.id.currentTime).matches("\\d\\d : \\d\\d : \\d\\d [ap]m"));
		assertEquals("Karachi", text(R.id.currentCity));

		int nowMinute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
		// Near noon, only Dhuhr or Asr can be next; at Dhuhr's own minute Dhuhr still counts as
		// next, because of the <=.
		int next = nowMinute <= times[2] ? 2 : 3;
		assertEquals(next == 2 && friday ? "Jumma" : next == 2 ? "Dhuhr" : "Asr", text(R.id.nextNamazName));
		// Exactly one marker, the next prayer's, is visible.
		for (int i = 0; i < 6; i++) {
			assertEquals(i == next, visible(MARKERS[i]));
		}
		assertCountsDownTo(times[next]);

		List<ScheduledAlarm> alarms = shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms();
		assertEquals(6, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			String receiver = shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName();
			// The short class name may keep a package prefix such as ".alarm.AlarmFajr", so only
			// the text after the last dot is matched.
			int i = Arrays.asList(RECEIVERS).indexOf(receiver.substring(receiver.lastIndexOf('.') + 1));
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			// The trigger's local clock minute equals the minute computed in the city's zone of
			// +5, so the app places the city's clock time on the device clock, whatever zone the
			// device is in.
			assertEquals(times[i], at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
			// Every alarm lies within one day of now; the minute of slack admits a prayer whose
			// minute is the current one.
			assertTrue(alarm.triggerAtTime > now.getTimeInMillis() - 60000
					&& alarm.triggerAtTime < now.getTimeInMillis() + AlarmManager.INTERVAL_DAY);
		}
	}

	@Test
	public void beforeFajrTheCountdownRunsToTheSameDaysFajr() {
		// At 03:00 local time, Fajr later the same day is next.
		setDeviceClockHour(3);
		storeKarachi();
		launch();
		settle(Duration.ofSeconds(1));
		assertEquals("Fajr", text(R.id.nextNamazName));
		assertCountsDownTo(ExpectedTimes.karachi(Calendar.getInstance(), true)[0]);
	}

	@Test
	public void whenTheCountedPrayerPassesTheNextOneIsCountedAndLeavingStopsTheCount() {
		setDeviceClockHour(13);
		storeKarachi();
		launch();
		settle(Duration.ofSeconds(1));
		assertEquals("Asr", text(R.id.nextNamazName));

		// Moving the clock past Isha must switch the countdown to tomorrow's Fajr within two
		// seconds, without any user action.
		setDeviceClockHour(22);
		settle(Duration.ofSeconds(2));
		assertEquals("Fajr", text(R.id.nextNamazName));
		assertCountsDownTo(ExpectedTimes.karachi(Calendar.getInstance(), true)[0]);

		// After leaving Home for Settings, nothing must remain queued on the main looper, so the
		// per-second countdown has stopped.
		openScreen(5);
		settle(Duration.ofSeconds(2));
		assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
	}

	@Test
	public void previousAndNextDayMoveTheDateAndResetReturnsToToday() {
		storeKarachi();
		launch();
		tap(R.id.nextDay);
		assertDay(1);
		// The shown day survives a trip to another screen and back.
		openScreen(1);
		openScreen(0);
		assertDay(1);
		tap(R.id.nextDay);
		assertDay(2);
		// Three steps back from +2 land on yesterday; stepping before today is allowed here,
		// unlike in the date dialog.
		tap(R.id.previousDay);
		tap(R.id.previousDay);
		tap(R.id.previousDay);
		assertDay(-1);

		// Reset returns to today and confirms with the custom toast layout.
		tap(R.id.reset);
		assertDay(0);
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.customToastText);
		assertEquals(app.getString(R.string.toast_text), toast.getText().toString());
	}

	@Test
	public void aPickedDateShowsThatDayAndTheDayButtonsStepFromIt() {
		storeKarachi();
		launch();
		Calendar picked = Calendar.getInstance();
		picked.add(Calendar.DATE, 40);
		pickDate(picked);
		assertEquals(dateText(picked), text(R.id.currentDate));
		assertShows(ExpectedTimes.karachi(picked, true));
		HijrahDate hijri = HijrahDate.from(LocalDate.now().plusDays(40));
		assertTrue(text(R.id.currentHijriDate).startsWith(hijri.get(ChronoField.DAY_OF_MONTH) + " "));

		tap(R.id.nextDay);
		assertDay(41);
		tap(R.id.previousDay);
		tap(R.id.previousDay);
		assertDay(39);

		// The picked date must still give the right times under a French default locale; the
		// finally block restores US so later tests keep English formats.
		Locale.setDefault(Locale.FRANCE);
		try {
			picked.add(Calendar.DATE, 10);
			pickDate(picked);
			assertShows(ExpectedTimes.karachi(picked, true));
		} finally {
			Locale.setDefault(Locale.US);
		}
	}

	@Test
	public void theDateDialogKeepsThePickFromGoingBeforeTodayAndCancelKeepsTheDay() {
		storeKarachi();
		launch();
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// Picking yesterday is refused, and today stays shown.
		pickDate(yesterday);
		assertDay(0);

		tap(R.id.selectCustomDate);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Cancel closes the dialog and leaves the day unchanged.
		dialog.findViewById(R.id.dateSliderCancelButton).performClick();
		assertTrue(shadowOf(dialog).hasBeenDismissed());
		assertDay(0);
	}

	@Test
	public void withoutACityTheDeviceLocationIsStoredAndNamedFromTheNearestCity() {
		setDeviceLocation(24.87, 67.02);
		launch();
		settle(Duration.ofSeconds(4));
		// The device fix itself is stored as the city's coordinates, while the name comes from the
		// nearest database city.
		assertEquals("24.87", myPrefference.getCityLatitude());
		assertEquals("67.02", myPrefference.getCityLongitude());
		assertEquals("Karachi", myPrefference.getCityName());
		assertEquals("Karachi", text(R.id.currentCity));
		assertEquals("Pakistan", text(R.id.currentCountry));
		assertNotEquals("", text(R.id.fajrNamazTime));

		// A device in a half-hour zone: its offset counts in full.
		myPrefference.setCityName(null);
		// Clearing the name makes the next launch locate the device again; under GMT+05:30 the
		// expected times use zone 5.5, which is 330 minutes, and not 5.
		setDeviceZone("GMT+05:30");
		setDeviceLocation(28.70, 77.10);
		launch();
		settle(Duration.ofSeconds(4));
		assertEquals("Delhi", text(R.id.currentCity));
		int[] times = ExpectedTimes.of(28.70, 77.10, 5.5, Calendar.getInstance(), new CalculationParameters(18.0, 18.0),
				true);
		assertEquals(ExpectedTimes.shown(times[0], "am"), text(R.id.fajrNamazTime));
	}

	@Test
	@Config(shadows = DeviceGeocoder.class)
	public void withoutACityButWithWifiTheGeocoderNamesTheLocation() {
		setDeviceLocation(24.87, 67.02);
		connectWifi();
		// An empty geocoder answer raises the unable_to_show_location toast and falls back to the
		// nearest database city.
		DeviceGeocoder.addresses = new java.util.ArrayList<android.location.Address>();
		launch();
		settle(Duration.ofSeconds(4));
		assertEquals(app.getString(R.string.unable_to_show_location), ShadowToast.getTextOfLatestToast());
		assertEquals("Karachi", myPrefference.getCityName());

		myPrefference.setCityName(null);
		DeviceGeocoder.answer("Shahrah-e-Faisal", "Saddar", "Pakistan");
		launch();
		settle(Duration.ofSeconds(4));
		assertEquals("Saddar", myPrefference.getCityName());
		assertEquals("Saddar", text(R.id.currentCity));
		assertEquals("Pakistan", text(R.id.currentCountry));
	}

	@Test
	public void withoutACityOrALocationTheWarningLeadsToTheCityScreen() {
		// With neither a city nor a location, the warning dialog's positive button must lead to
		// the City screen.
		launch();
		settle(Duration.ofSeconds(3));
		AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(app.getString(R.string.warning_dialog_title), shadowOf(warning).getTitle());
		warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle(Duration.ofMillis(100));
		assertEquals("City", activity.getActionBar().getTitle());
		assertTrue(activity.getFragmentManager().findFragmentById(R.id.frame_container) instanceof CityFragment);
	}

	/** The countdown shows the minutes from now to the given minute of the day, or of the next day once passed. */
	void assertCountsDownTo(int minuteOfDay) {
		Calendar now = Calendar.getInstance();
		// The countdown as total minutes, built from its hour and minute fields.
		int left = Integer.parseInt(text(R.id.remainingHour)) * 60 + Integer.parseInt(text(R.id.remainingMinutes));
		// For example, a target of 780 (13:00) at 12:10 gives 50; at 13:30 floorMod(−30, 1440)
		// gives 1410, which counts to the next day.
		int expected = Math.floorMod(minuteOfDay - now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE), 24 * 60);
		// One minute of tolerance covers a minute tick between the screen update and this read.
		assertTrue(left + " minutes left, not " + expected, Math.abs(left - expected) <= 1);
	}

	/** Puts the device in the time zone whose clock now shows the given hour. */
	void setDeviceClockHour(int hour) {
		// Gives an offset from −12 to +11. For example, for hour 12 at 20:00 UTC, floorMod(4, 24)
		// − 12 = −8, so the zone is GMT-08:00, which shows 12:00.
		int offset = Math.floorMod(hour - java.time.LocalTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
		setDeviceZone(String.format("GMT%+03d:00", offset));
	}

	void pickDate(Calendar date) {
		tap(R.id.selectCustomDate);
		DateSlider slider = (DateSlider) ShadowDialog.getLatestDialog();
		LinearLayout pickers = (LinearLayout) slider.findViewById(R.id.dateSliderContainer);
		// Calendar's month is zero-based, matching the picker's value here; the pickers are laid
		// out as day, month and year.
		int[] values = { date.get(Calendar.DAY_OF_MONTH), date.get(Calendar.MONTH), date.get(Calendar.YEAR) };
		// Sets the pickers from year down to day. NumberPicker.setValue does not notify its
		// listener, so the slider's onValueChange is called by hand with the old and new values.
		for (int i = 2; i >= 0; i--) {
			NumberPicker picker = (NumberPicker) pickers.getChildAt(i);
			int old = picker.getValue();
			picker.setValue(values[i]);
			slider.onValueChange(picker, old, values[i]);
		}
		slider.findViewById(R.id.dateSliderOkButton).performClick();
		settle(Duration.ofMillis(100));
	}

	void assertDay(int offset) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, offset);
		// The screen pads the day with a zero where %te does not, so "Monday , 05 Jan" is compared
		// as "Monday , 5 Jan".
		assertEquals(dateText(day), text(R.id.currentDate).replace(", 0", ", "));
		assertShows(ExpectedTimes.karachi(day, true));
	}

	void assertShows(int[] times) {
		String[] suffixes = ExpectedTimes.suffixes(times);
		for (int i = 0; i < 6; i++) {
			assertEquals(ExpectedTimes.shown(times[i], suffixes[i]), text(TIMES[i]));
		}
	}

	static String dateText(Calendar day) {
		// US locale keeps the weekday and month names in English whatever the default locale is.
		return String.format(Locale.US, "%tA , %te %tb %tY", day, day, day, day);
	}
}
