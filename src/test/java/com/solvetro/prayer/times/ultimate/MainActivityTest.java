/*
 * Checks the navigation drawer and the way each screen survives recreation. With Karachi stored,
 * the app must open on Home with the drawer list hidden, and the list must hold six titled
 * entries. For each entry, from Settings back to Home, the test opens the drawer through the home
 * button and clicks the entry. It then expects the title, the fragment type and a closed drawer,
 * recreates the activity as a rotation would, and expects the same fragment to be back and shown.
 */
package com.solvetro.prayer.times.ultimate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;

import com.solvetro.prayer.times.ultimate.fragment.CityFragment;
import com.solvetro.prayer.times.ultimate.fragment.NamazRemainderFragment;
import com.solvetro.prayer.times.ultimate.fragment.NamazTimeFragment;
import com.solvetro.prayer.times.ultimate.fragment.NearPlaceFragment;
import com.solvetro.prayer.times.ultimate.fragment.QiblaDirection;
import com.solvetro.prayer.times.ultimate.fragment.SettingFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.Map;

public class MainActivityTest extends AppTestCase {

	@Test
	public void opensOnHomeAndTheDrawerReachesEveryScreenWhichSurvivesTurning() {
		storeKarachi();
		launch();
		assertEquals("Home", activity.getActionBar().getTitle());
		assertTrue(current() instanceof NamazTimeFragment);
		// The drawer's list is read through MainActivity's static listView field.
		assertEquals(View.GONE, MainActivity.listView.getVisibility());

		String[] titles = { "Home", "City", "Prayer Reminder", "Near Mosques", "Qibla Direction", "Settings" };
		Class<?>[] screens = { NamazTimeFragment.class, CityFragment.class, NamazRemainderFragment.class,
				NearPlaceFragment.class, QiblaDirection.class, SettingFragment.class };
		assertEquals(6, MainActivity.listView.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			// Each adapter item is a map whose "title" entry is the text of that drawer row.
			assertEquals(titles[i], ((Map<?, ?>) MainActivity.listView.getAdapter().getItem(i)).get("title"));
		}
		for (int i = titles.length - 1; i >= 0; i--) {
			shadowOf(activity).clickMenuItem(android.R.id.home);
			assertEquals(View.VISIBLE, MainActivity.listView.getVisibility());
			MainActivity.listView.performItemClick(null, i, i);
			settle(Duration.ofMillis(100));
			assertEquals(titles[i], activity.getActionBar().getTitle());
			assertTrue(screens[i].isInstance(current()));
			assertEquals(View.GONE, MainActivity.listView.getVisibility());
			// recreate returns a new activity instance; it is stored so that current() reads the
			// new fragment manager.
			activity = controller.recreate().get();
			settle(Duration.ofMillis(100));
			assertTrue("turned " + titles[i], screens[i].isInstance(current()));
			assertTrue(current().getView().isShown());
		}
	}

	Fragment current() {
		return activity.getFragmentManager().findFragmentById(R.id.frame_container);
	}
}
