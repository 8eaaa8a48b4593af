/*
 * Starts CustomAlertDialog with the extras the receivers send and records each MediaPlayer it
 * creates, in creation order, through a create listener. With AppTestCase's 500 ms sounds,
 * stepping the main looper 600 ms at a time shows which part is playing. The tests check the
 * chosen azan's four sounds and their order, the dialog's title and message, and that each way of
 * closing stops sound and vibration. Only the positive button also opens MainActivity.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;

import com.solvetro.prayer.times.ultimate.alarm.CustomAlertDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class AzanAlertTest extends AppTestCase {

	/**
	 * Players are filled in by the create listener, so list order is creation order; tests clear
	 * the list before starting another alert.
	 */
	List<MediaPlayer> players = new ArrayList<>();

	@Test
	public void playsTheChosenAzanInTurnAndNamesThePrayerAndCity() {
		storeKarachi();
		alert("Fajr", 0);
		// With no azan selection stored, the makkah sounds are expected, and Fajr plays all four
		// parts.
		assertPlaysInTurn(true, R.raw.makkah_start, R.raw.makkah_mid, R.raw.makkah_fajr, R.raw.makkah_end);
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(R.string.alert_dialog_title), dialog.getTitle().toString());
		assertEquals(app.getString(R.string.alert_dialog_message_other_than_sunrise) + " Fajr "
				+ app.getString(R.string.at) + " Karachi", dialog.getMessage().toString());
	}

	@Test
	public void otherPrayersSkipTheFajrPartAndSunriseHasItsOwnMessage() {
		storeKarachi();
		// Selection 3 is expected to pick the oriental_2 sounds, and Sunrise skips the fajr part.
		myPrefference.setAzanSelected(3);
		alert("Sunrise", 1);
		assertPlaysInTurn(false, R.raw.oriental_2_start, R.raw.oriental_2_mid, R.raw.oriental_2_fajr,
				R.raw.oriental_2_end);
		assertEquals(app.getString(R.string.alert_dialog_message_for_sunrise) + " Sunrise "
				+ app.getString(R.string.at) + " Karachi",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void closeStopsSoundAndVibrationAndOpenAlsoShowsTheApp() {
		Vibrator vibrator = app.getSystemService(Vibrator.class);
		// The negative button only closes; the positive one also opens the app, which is checked
		// on the alert's own queue of started activities.
		for (int button : new int[] { AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE }) {
			players.clear();
			CustomAlertDialog activity = alert("Dhuhr", 2);
			assertEquals(State.STARTED, shadowOf(players.get(0)).getState());
			assertTrue(shadowOf(vibrator).isVibrating());
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			settle(Duration.ofMillis(100));
			assertFalse(shadowOf(vibrator).isVibrating());
			for (MediaPlayer player : players) {
				assertEquals(State.END, shadowOf(player).getState());
			}
			assertTrue(activity.isFinishing());
			Intent started = shadowOf(activity).getNextStartedActivity();
			if (button == AlertDialog.BUTTON_NEGATIVE) {
				assertNull(started);
			} else {
				assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			}
		}
	}

	@Test
	public void closingTheScreenAnotherWayStillStopsSoundAndVibration() {
		// With vib false the alert must not vibrate. Turning it back on and starting a second
		// alert gives a vibration for destroy to stop.
		prefs.edit().putBoolean("vib", false).commit();
		alert("Asar", 3);
		assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		prefs.edit().putBoolean("vib", true).commit();
		players.clear();
		ActivityController<CustomAlertDialog> screen = controller("Asar", 3).setup();
		assertTrue(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		// Destroying the screen without pressing a button must still bring every player to END.
		screen.pause().stop().destroy();
		assertFalse(shadowOf(app.getSystemService(Vibrator.class)).isVibrating());
		for (MediaPlayer player : players) {
			assertEquals(State.END, shadowOf(player).getState());
		}
	}

	/** Starts the alert as the prayer receivers do. */
	private CustomAlertDialog alert(String prayer, int index) {
		return controller(prayer, index).setup().get();
	}

	private ActivityController<CustomAlertDialog> controller(String prayer, int index) {
		// The listener is set before the activity is built so that players created during setup
		// are caught.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		Intent intent = new Intent(app, CustomAlertDialog.class).putExtra("NamazName", prayer)
				.putExtra("NamazIndex", index);
		return Robolectric.buildActivity(CustomAlertDialog.class, intent);
	}

	/** Checks the four parts' sounds, then that they play one after another, fajr only if asked. */
	private void assertPlaysInTurn(boolean fajrPart, int... sounds) {
		assertEquals(4, players.size());
		for (int i = 0; i < 4; i++) {
			assertEquals(sounds[i], shadowOf(players.get(i)).getSourceResId());
		}
		// At each step exactly one part may be STARTED; without the fajr part, part 2 is skipped
		// and part 3 follows part 1.
		for (int part : fajrPart ? new int[] { 0, 1, 2, 3 } : new int[] { 0, 1, 3 }) {
			for (int i = 0; i < 4; i++) {
				assertEquals("part " + i + " while " + part + " plays", i == part,
						shadowOf(players.get(i)).getState() == State.STARTED);
			}
			// 600 ms outlasts a 500 ms sound, so the next part has started by the next check.
			settle(Duration.ofMillis(600));
		}
		// After the last part, every player is expected to have been released.
		for (MediaPlayer player : players) {
			assertEquals(State.END, shadowOf(player).getState());
		}
	}
}
