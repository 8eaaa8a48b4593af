/*
 * Builds the drawer from two resource arrays of titles and icons that are paired by index. Tapping
 * an entry swaps one of six fragments into the frame container, and a first start does the same
 * for entry 0. The home icon toggles the drawer list's visibility. Each switch hides the list
 * again, checks the chosen entry and sets the action bar title from the same titles array.
 */
package com.solvetro.prayer.times.ultimate;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.solvetro.prayer.times.ultimate.fragment.CityFragment;
import com.solvetro.prayer.times.ultimate.fragment.NamazRemainderFragment;
import com.solvetro.prayer.times.ultimate.fragment.NamazTimeFragment;
import com.solvetro.prayer.times.ultimate.fragment.NearPlaceFragment;
import com.solvetro.prayer.times.ultimate.fragment.QiblaDirection;
import com.solvetro.prayer.times.ultimate.fragment.SettingFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the screens in R.id.frame_container and lists them in a drawer that the action bar's home
 * icon shows and hides. The fragments switch screens themselves through the static listView.
 */
public class MainActivity extends Activity implements AdapterView.OnItemClickListener {

	/**
	 * The field is static, so it outlives any one activity, but it is reassigned on every onCreate
	 * and so points at the latest activity's list.
	 */
	public static ListView listView;
	String[] navMenuTitles;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// The icon for title i is read at the same index, so both arrays must be the same length;
		// an entry that is not a resource reads as id 0.
		navMenuTitles = getResources().getStringArray(R.array.nav_drawer_items);
		TypedArray navMenuIcons = getResources().obtainTypedArray(R.array.nav_drawer_icons);
		List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
		for (int i = 0; i < navMenuTitles.length; i++) {
			Map<String, Object> item = new HashMap<String, Object>();
			item.put("icon", navMenuIcons.getResourceId(i, 0));
			item.put("title", navMenuTitles[i]);
			items.add(item);
		}
		// The TypedArray is released once the icon ids have been copied into the maps, and it must
		// not be read after this.
		navMenuIcons.recycle();

		listView = (ListView) findViewById(R.id.list_slidermenu);
		listView.setAdapter(new SimpleAdapter(this, items, R.layout.drawer_list_item,
				new String[] { "icon", "title" }, new int[] { R.id.icon, R.id.title }));
		listView.setOnItemClickListener(this);

		getActionBar().setDisplayHomeAsUpEnabled(true);
		getActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer);

		// Only a fresh start shows entry 0; after the activity is recreated, the fragment manager
		// restores the fragment that was shown before.
		if (savedInstanceState == null) {
			displayView(0);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			listView.setVisibility(listView.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		displayView(position);
	}

	void displayView(int position) {
		Fragment fragment = null;
		// Positions follow the order of the nav_drawer_items array, so the cases and that array
		// must be kept in the same order.
		switch (position) {
		case 0:
			fragment = new NamazTimeFragment(this);
			break;
		case 1:
			fragment = new CityFragment(this);
			break;
		case 2:
			fragment = new NamazRemainderFragment(this);
			break;
		case 3:
			fragment = new NearPlaceFragment(this);
			break;
		case 4:
			fragment = new QiblaDirection(this);
			break;
		case 5:
			fragment = new SettingFragment(this);
			break;
		}
		getFragmentManager().beginTransaction().replace(R.id.frame_container, fragment).commit();
		listView.setItemChecked(position, true);
		listView.setSelection(position);
		// The same position indexes navMenuTitles, so it has to fall within that array too.
		getActionBar().setTitle(navMenuTitles[position]);
		// The list is hidden after every switch, including the first one made from onCreate, so
		// the drawer starts closed.
		listView.setVisibility(View.GONE);
	}
}
