/*
 * Robolectric tests of the settings screen, index 5, driven through the SettingFragment found in
 * frame_container. Each test seeds preferences, opens the screen and taps preferences through the
 * preference screen's root adapter. The tests check list summaries, stored values, the prayer-time
 * adjust dialog and the about link. They also check that the chosen methods, daylight saving and
 * the Hijri shift reach the home screen. Expected times come from ExpectedTimes for the current
 * date, so no clock time is fixed in the tests.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.widget.ListAdapter;
import android.widget.SeekBar;
import android.widget.TextView;

import com.batoulapps.adhan.CalculationParameters;
import com.solvetro.prayer.times.ultimate.fragment.SettingFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.temporal.ChronoField;
import java.util.Calendar;

public class SettingsScreenTest extends AppTestCase {

	SettingFragment settings;

	@Test
	public void eachListShowsTheStoredChoiceAndFollowsAChange() {
		// List choices are stored as strings holding the index of the chosen entry.
		prefs.edit().putString("calculationMethod", "5").putString("juristicMethod", "0")
				.putString("reminder", "2").commit();
		openSettings();
		assertSummary("calculationMethod", R.array.pray_time_calculation_entries, 5);
		assertSummary("juristicMethod", R.array.Juristic_entries, 0);
		assertSummary("reminder", R.array.entries, 2);

		// choose clicks the entry at that index in the latest list dialog. vibType was not seeded,
		// so only its state after the change is checked.
		choose("calculationMethod", 0);
		choose("juristicMethod", 1);
		choose("reminder", 1);
		choose("vibType", 1);
		assertEquals("0", prefs.getString("calculationMethod", null));
		assertSummary("calculationMethod", R.array.pray_time_calculation_entries, 0);
		assertSummary("juristicMethod", R.array.Juristic_entries, 1);
		assertSummary("reminder", R.array.entries, 1);
		assertSummary("vibType", R.array.vibration_entries, 1);
	}

	@Test
	public void checkingTheDefaultSettingResetsTheMethods() {
		// defaultSetting starts unchecked with other method values stored, so checking it must
		// visibly reset calculationMethod to "2" and juristicMethod to "1".
		prefs.edit().putBoolean("defaultSetting", false).putString("calculationMethod", "5")
				.putString("juristicMethod", "0").commit();
		openSettings();
		tapPreference("defaultSetting");
		assertTrue(((CheckBoxPreference) settings.findPreference("defaultSetting")).isChecked());
		assertEquals("2", prefs.getString("calculationMethod", null));
		assertEquals("1", prefs.getString("juristicMethod", null));
		assertSummary("calculationMethod", R.array.pray_time_calculation_entries, 2);
		assertSummary("juristicMethod", R.array.Juristic_entries, 1);
	}

	@Test
	public void anAdjustedPrayerTimeIsStoredAndHomeAndItsAlarmFollowIt() {
		prefs.edit().putBoolean("defaultSetting", false).putString("calculationMethod", "2").commit();
		storeKarachi();
		// Minutes after midnight of today's expected Karachi Fajr. For example, 5:30 am is 330.
		int fajr = ExpectedTimes.karachi(Calendar.getInstance(), true)[0];
		openSettings();

		Dialog dialog = adjust("fajrTime");
		assertEquals("fajr", text(dialog, R.id.adjustedNamazName));
		assertEquals(ExpectedTimes.shown(fajr, "am"), text(dialog, R.id.adjustedNamazTime));
		dialog.findViewById(R.id.increment).performClick();
		// Progress p stands for an offset of p - 60 minutes. Increment from 60 gives 61, shown as
		// "1 min". A drag to 0 followed by decrement stays at "-60 min". A drag to 75 gives "15
		// min".
		assertEquals("1 min", text(dialog, R.id.adjustTime));
		assertEquals(ExpectedTimes.shown(fajr + 1, "am"), text(dialog, R.id.adjustedNamazTime));
		drag(dialog, 0);
		dialog.findViewById(R.id.decrement).performClick();
		assertEquals("-60 min", text(dialog, R.id.adjustTime));
		drag(dialog, 75);
		assertEquals("15 min", text(dialog, R.id.adjustTime));
		assertEquals(ExpectedTimes.shown(fajr + 15, "am"), text(dialog, R.id.adjustedNamazTime));
		dialog.findViewById(R.id.btnOk).performClick();
		// The raw progress 75 is stored, while the summary shows the 15-minute offset.
		assertEquals(75, myPrefference.getFajrNamazAdjustTime());
		assertEquals("15 min", settings.findPreference("fajrTime").getSummary());

		dialog = adjust("fajrTime");
		dialog.findViewById(R.id.increment).performClick();
		// Cancel closes the dialog without storing the incremented value, so 75 stays.
		dialog.findViewById(R.id.btnCancel).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(75, myPrefference.getFajrNamazAdjustTime());

		openScreen(0);
		assertEquals(ExpectedTimes.shown(fajr + 15, "am"), text(R.id.fajrNamazTime));
		boolean armed = false;
		// Looks for an alarm whose intent targets a class ending in AlarmFajr and whose local
		// clock time is fajr + 15 minutes. Other scheduled alarms do not change the result.
		for (ScheduledAlarm alarm : shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms()) {
			Calendar at = Calendar.getInstance();
			at.setTimeInMillis(alarm.triggerAtTime);
			armed |= shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName().endsWith("AlarmFajr")
					&& at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE) == fajr + 15;
		}
		assertTrue(armed);
	}

	@Test
	public void anAdjustmentPastNoonOrBackPastMidnightKeepsTheClockRight() {
		prefs.edit().putBoolean("defaultSetting", false).putString("calculationMethod", "2").commit();
		storeKarachi();
		int[] times = ExpectedTimes.karachi(Calendar.getInstance(), true);
		openSettings();
		Dialog dialog = adjust("dhuhrTime");
		// Progress 120 is an offset of +60 minutes, so Dhuhr moves an hour later and is still
		// shown as pm.
		drag(dialog, 120);
		assertEquals(ExpectedTimes.shown(times[2] + 60, "pm"), text(dialog, R.id.adjustedNamazTime));

		// Kept in a zone whole hours behind Karachi's, Fajr falls in the first hour of the day.
		storeCity("Karachi", "24.8607", "67.0011", (5 - times[0] / 60) + ".0", "Pakistan");
		openSettings();
		dialog = adjust("fajrTime");
		drag(dialog, 0);
		// Progress 0 moves Fajr back 60 minutes past midnight. With 0:20 that is 20 - 60 + 1440 =
		// 1400 minutes, or 11:20 pm.
		assertEquals(ExpectedTimes.shown(times[0] % 60 - 60 + 24 * 60, "pm"), text(dialog, R.id.adjustedNamazTime));
	}

	@Test
	public void aboutOpensTheAppsPage() {
		openSettings();
		tapPreference("about");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(app.getString(R.string.moreapps), intent.getDataString());
	}

	@Test
	public void withoutTheDefaultSettingTheChosenMethodsDaylightSavingAndHijriShiftReachHome() {
		prefs.edit().putBoolean("defaultSetting", false).putString("calculationMethod", "5")
				.putString("juristicMethod", "1").putBoolean("dstSettings", true).putString("hijri", "1").commit();
		storeKarachi();
		launch();
		// Muslim World League angles with Hanafi Asr, an hour later for daylight saving.
		int[] times = ExpectedTimes.of(24.8607, 67.0011, 6, Calendar.getInstance(),
				new CalculationParameters(18.0, 17.0), true);
		assertEquals(ExpectedTimes.shown(times[0], "am"), text(R.id.fajrNamazTime));
		assertEquals(ExpectedTimes.shown(times[3], "pm"), text(R.id.asrNamazTime));
		assertEquals(ExpectedTimes.shown(times[5], "pm"), text(R.id.ishaaNamazTime));
		// With hijri "1", the shown Hijri day is expected to match tomorrow's Gregorian date.
		int hijriDay = HijrahDate.from(LocalDate.now().plusDays(1)).get(ChronoField.DAY_OF_MONTH);
		assertTrue(text(R.id.currentHijriDate).startsWith(hijriDay + " "));
	}

	/**
	 * Leaves settings pointing at the fragment that is now in frame_container. Later helpers use
	 * it.
	 */
	void openSettings() {
		launch();
		openScreen(5);
		settings = (SettingFragment) activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}

	/**
	 * Clicks the row whose preference key matches, as a list click would. If no key matches,
	 * nothing is clicked.
	 */
	void tapPreference(String key) {
		PreferenceScreen screen = settings.getPreferenceScreen();
		ListAdapter items = screen.getRootAdapter();
		for (int i = 0; i < items.getCount(); i++) {
			if (key.equals(((Preference) items.getItem(i)).getKey())) {
				screen.onItemClick(null, null, i, 0);
			}
		}
		settle(Duration.ofMillis(100));
	}

	void choose(String key, int entry) {
		tapPreference(key);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
		settle(Duration.ofMillis(100));
	}

	Dialog adjust(String key) {
		tapPreference(key);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Sets the bar and also calls the fragment's onProgressChanged directly with fromUser true, so
	 * the dialog's texts follow the new progress.
	 */
	void drag(Dialog dialog, int progress) {
		SeekBar seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
		seekBar.setProgress(progress);
		settings.onProgressChanged(seekBar, progress, true);
	}

	/**
	 * The summary must equal the string at index in the given array resource.
	 */
	void assertSummary(String key, int entries, int index) {
		assertEquals(app.getResources().getStringArray(entries)[index],
				((ListPreference) settings.findPreference(key)).getSummary());
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}
}
