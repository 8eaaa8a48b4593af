/*
 * Runs MainActivity under Robolectric with native graphics while a local PlacesServer process
 * runs, and lets the main looper advance three seconds. It prints the action bar title, every
 * visible non-empty text and any showing alert dialog. It then lays the window out at 480 by 800
 * pixels and writes it to target/screen.png. The places process is stopped in finally, so it ends
 * even when a step throws.
 */
package com.solvetro.prayer.times.ultimate;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: opens the app under Robolectric as a device would, with the places stand-in up, prints
 * what the screen shows and saves it as target/screen.png. Run with mvn -B test -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		PlacesServerProcess places = new PlacesServerProcess().start();
		try {
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Advances the main looper three seconds so posted and delayed work runs before the
			// screen is read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			System.out.println("Title: " + activity.getActionBar().getTitle());
			printTexts(activity.getWindow().getDecorView());
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			// The latest alert dialog may already be dismissed, so only one still showing is
			// printed.
			if (dialog != null && dialog.isShowing()) {
				ShadowAlertDialog shown = shadowOf(dialog);
				System.out.println("Dialog: " + shown.getTitle() + ": " + shown.getMessage());
			}

			View screen = activity.getWindow().getDecorView();
			// EXACTLY specs force the window to the same 480x800 size as the bitmap it is drawn
			// into.
			screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			screen.layout(0, 0, 480, 800);
			Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
			screen.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screen saved to " + png.getAbsolutePath());
		} finally {
			places.stop();
		}
	}

	/**
	 * Depth-first walk. A view that is not VISIBLE is skipped along with all its children, so
	 * hidden layouts print nothing.
	 */
	static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
