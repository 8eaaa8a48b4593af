/*
 * Robolectric tests of the reminder screen, index 2. The first test taps each prayer's alarm
 * button through its three modes. After every tap it checks the stored mode string and the
 * button's background drawable, then reopens the screen to see the stored modes shown again. The
 * second test opens the azan picker once per azan, checks that the stored row is highlighted,
 * plays and stops that azan's preview, and confirms it as the new choice.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

public class ReminderScreenTest extends AppTestCase {

	/**
	 * Same order as the modes suppliers in the first test: Fajr, Sunrise, Dhuhr, Asr, Maghrib,
	 * Isha.
	 */
	static final int[] BUTTONS = { R.id.fajrAlarmSettings, R.id.sunriseAlarmSettings, R.id.dhuhrAlarmSettings,
			R.id.asarAlarmSettings, R.id.maghribAlarmSettings, R.id.ishaAlarmSettings };

	@Test
	public void tapsCycleEachPrayersModeAndTheScreenShowsItAgain() {
		List<Supplier<String>> modes = List.of(myPrefference::getFajrAlarm, myPrefference::getSunriseAlarm,
				myPrefference::getDhuhrAlarm, myPrefference::getAsrAlarm, myPrefference::getMaghribAlarm,
				myPrefference::getIshaaAlarm);
		storeKarachi();
		launch();
		openScreen(2);
		// Prayer i gets 3 + i % 3 taps: a full turn vibrate, silent, azan, then ends in mode i % 3.
		for (int i = 0; i < 6; i++) {
			for (int t = 0; t < 3 + i % 3; t++) {
				tap(BUTTONS[i]);
				// Modes run "0", "1", "2" from a start of "0", so tap t lands on (t + 1) % 3. For
				// example, prayer 4 gets 4 taps and ends on "1".
				String mode = "" + (t + 1) % 3;
				assertEquals(mode, modes.get(i).get());
				// While tapping, only the first button uses the _selector variant of the image.
				// After reopening, every button is checked against the plain image name.
				assertEquals(drawable("image" + mode + (i == 0 ? "_selector" : "")),
						resId(activity.findViewById(BUTTONS[i]).getBackground()));
			}
		}
		openScreen(2);
		for (int i = 0; i < 6; i++) {
			assertEquals("" + i % 3, modes.get(i).get());
			assertEquals(drawable("image" + i % 3), resId(activity.findViewById(BUTTONS[i]).getBackground()));
		}
	}

	@Test
	public void azanPickerMarksPreviewsAndStoresTheChosenAzan() {
		int[] rows = { R.id.firstLayout, R.id.secondLayout, R.id.thirdLayout, R.id.forthLayout, R.id.fifthLayout,
				R.id.sixthLayout };
		int[] plays = { R.id.makkahAzanImg, R.id.madinaAzanImg, R.id.orientalAzanImg1, R.id.orientalAzanImg2,
				R.id.maghribAzanImg1, R.id.maghribAzanImg2 };
		int[] oks = { R.id.makkahAzanOk, R.id.madinaAzanOk, R.id.orientalAzanOk1, R.id.orientalAzanOk2,
				R.id.maghribAzanOk1, R.id.maghribAzanOk2 };
		int[] sounds = { R.raw.makkah_start, R.raw.madina_start, R.raw.oriental_1_start, R.raw.oriental_2_start,
				R.raw.maghreb_1_start, R.raw.maghreb_2_start };
		List<MediaPlayer> players = new ArrayList<>();
		// Collects every MediaPlayer the app creates, so the newest one can be taken as the
		// preview just started.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		// With azan 3 stored first, the first pass expects row 3 highlighted. Each later pass
		// expects the row confirmed in the pass before.
		myPrefference.setAzanSelected(3);
		storeKarachi();
		launch();
		openScreen(2);
		for (int i = 0; i < 6; i++) {
			int stored = myPrefference.getAzanSelected();
			tap(R.id.azanSettings);
			Dialog dialog = ShadowDialog.getLatestDialog();
			for (int row = 0; row < 6; row++) {
				// Exactly the stored row, and no other, has date_dialog_background as its
				// background.
				assertEquals("row " + row, row == stored,
						resId(dialog.findViewById(rows[row]).getBackground()) == R.drawable.date_dialog_background);
			}

			ImageView play = dialog.findViewById(plays[i]);
			play.performClick();
			MediaPlayer preview = players.get(players.size() - 1);
			assertEquals(sounds[i], shadowOf(preview).getSourceResId());
			assertEquals(State.STARTED, shadowOf(preview).getState());
			assertEquals(R.drawable.pause, resId(play.getDrawable()));
			// A second tap on the same icon stops the preview: the player reaches END and the play
			// icon returns.
			play.performClick();
			assertEquals(State.END, shadowOf(preview).getState());
			assertEquals(R.drawable.play, resId(play.getDrawable()));

			dialog.findViewById(oks[i]).performClick();
			// Lets 100 ms of pending work run before the stored choice and the dialog state are
			// read.
			settle(Duration.ofMillis(100));
			assertEquals(i, myPrefference.getAzanSelected());
			assertFalse(dialog.isShowing());
		}
	}

	private int drawable(String name) {
		return app.getResources().getIdentifier(name, "drawable", app.getPackageName());
	}

	/**
	 * Robolectric records the resource id a drawable was created from, so comparing ids checks
	 * which image is shown.
	 */
	private static int resId(Drawable drawable) {
		return shadowOf(drawable).getCreatedFromResId();
	}
}
