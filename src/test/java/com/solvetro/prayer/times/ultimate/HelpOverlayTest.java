package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * On Home, City, Prayer Reminder and Qibla the help overlay shows on first use; a tap on it hides
 * it for good, and the help icon shows it again.
 */
public class HelpOverlayTest extends AppTestCase {

	@Test
	public void theHelpOverlayShowsOnFirstUseUntilTappedAndTheIconShowsItAgain() {
		myPrefference.setIsFirst1(true);
		myPrefference.setIsFirst2(true);
		myPrefference.setIsFirst3(true);
		myPrefference.setIsFirst4(true);
		storeKarachi();
		launch();
		int[] screens = { 0, 1, 2, 4 };
		for (int screen : screens) {
			openScreen(screen);
			assertTrue(visible(R.id.helpLayout));
			assertFalse(visible(R.id.helpImage));
			tap(R.id.helpLayout);
			assertFalse(visible(R.id.helpLayout));
			assertTrue(visible(R.id.helpImage));

			openScreen(screen);
			assertFalse(visible(R.id.helpLayout));
			tap(R.id.helpImage);
			assertTrue(visible(R.id.helpLayout));
			assertFalse(visible(R.id.helpImage));
		}
	}
}
