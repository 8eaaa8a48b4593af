/*
 * Shows one day's prayer times for a stored location and keeps a live countdown to the next
 * prayer. onCreateView restores the day offset or custom date from MyPrefference. getPrayerTimes
 * then runs the Jitl calculator, fills the static arrayList and writes each time, shifted by a
 * per-prayer minute adjustment when defaultSetting is off. It also arms the alarms when appUse is
 * on and marks the last passed and the next prayer. Two Handler loops re-post themselves every 999
 * ms and read that list and the shared fields currentNamazIndication, currentHour and
 * currentMinute. Location and city names come from MyLocation, from Geocoder over wifi, or from
 * the nearest database row found by BackgroundTask.
 */
package com.solvetro.prayer.times.ultimate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvetro.prayer.times.ultimate.CityStructure;
import com.solvetro.prayer.times.ultimate.CustomToastHelper;
import com.solvetro.prayer.times.ultimate.DatabaseHelper;
import com.solvetro.prayer.times.ultimate.MainActivity;
import com.solvetro.prayer.times.ultimate.MyLocation;
import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;
import com.solvetro.prayer.times.ultimate.alarm.AlarmAsar;
import com.solvetro.prayer.times.ultimate.alarm.AlarmDhuhr;
import com.solvetro.prayer.times.ultimate.alarm.AlarmFajr;
import com.solvetro.prayer.times.ultimate.alarm.AlarmIshaa;
import com.solvetro.prayer.times.ultimate.alarm.AlarmMaghrib;
import com.solvetro.prayer.times.ultimate.alarm.AlarmSunrise;
import com.solvetro.prayer.times.ultimate.hijri.HijriCalc;
import com.solvetro.prayer.times.ultimate.hijri.SimpleHijriDate;
import com.solvetro.prayer.times.ultimate.slider.AlternativeDateSlider;
import com.solvetro.prayer.times.ultimate.slider.DateSlider;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import net.sourceforge.jitl.DayPrayers;
import net.sourceforge.jitl.Jitl;
import net.sourceforge.jitl.Mathhab;
import net.sourceforge.jitl.Method;
import net.sourceforge.jitl.Prayer;
import net.sourceforge.jitl.Rounding;
import net.sourceforge.jitl.astro.Location;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses the android.app Fragment. Nearly all state lives in package-private fields shared between
 * the two Handler loops, getPrayerTimes, the click handler and the async tasks, all of which touch
 * views on the main thread except the doInBackground bodies.
 */
@SuppressLint("NewApi")
public class NamazTimeFragment extends Fragment implements View.OnClickListener {

	/**
	 * The six prayer images are the markers that only the next prayer shows. previousDay, nextDay,
	 * reset and selectCustomDate are the clickable controls that onClick dispatches on by view id.
	 */
	ImageView dhuhrImg, fajrImg, sunriseImg, asarImg, maghribImg, ishaImg,
			nextDay, previousDay, cityActivity, reset;
	RelativeLayout fajrLayout, sunriseLayout, dhuhrLayout, asarLayout,
			maghribLayout, ishaLayout, helpLayout;
	/**
	 * Prayers of the shown day; the rest of the class treats index 0 as Fajr, 1 sunrise, 2 Dhuhr,
	 * 3 Asr, 4 Maghrib and 5 Isha. It is static so getNamazTimings can hand it out without an
	 * instance, and every onCreateView replaces it.
	 */
	static ArrayList<Prayer> arrayList;
	TextView fajrNamazTime, dhuhrNamazTime, asrNamazTime, maghribNamazTime,
			ishaaNamazTime, sunriseNamazTime, currentCity, currentCountry,
			currentDate, currentHijriDate, nextNamazName,
			remainingHourTxt, remainingMinuteTxt, remainingSecondTxt,
			fajrNamazTxt, dhuhrNamazTxt, asrNamazTxt, maghribNamazTxt,
			ishaaNamazTxt, sunriseNamazTxt, txtHour, txtMinute, txtSeconds,
			remainingTime, currentTime;
	/**
	 * Filled by LocalTimeTask with the hour and minute parts of the fetched "localtime" value,
	 * split on ':'.
	 */
	String[] hourAndMint;
	/**
	 * Indexed by currentNamazIndication, so the namaz_names resource array needs at least six
	 * entries.
	 */
	public String[] NamazNames;
	/**
	 * previousNamazIndicator is the last prayer whose time has passed. Its start value 5 makes the
	 * first getPrayerTimes run pick index 0 as next when nothing has passed yet. index and count
	 * belong to distance: count 0 tells it to seed minimum, and index keeps the nearest city row.
	 */
	int remainingMinute, remainingHour, previousNamazIndicator = 5,
			counterSecond, index, count;
	int[] counterAlarmSettings;
	/**
	 * currentHr and currentMint are the 24-hour time read by the countdown. currentHour gets
	 * HOUR_OF_DAY in getPrayerTimes, but the clock loop overwrites it every tick with
	 * Calendar.HOUR (0..11). currentNamazIndication is the next prayer's index 0..5, and
	 * counterDate the shown day's offset from today.
	 */
	int currentHour, currentMinute, currentHr, currentMint,
			currentNamazIndication, cityHour, cityMin, counterDate;
	/**
	 * Default preferences; this class reads the keys defaultSetting, dstSettings,
	 * calculationMethod, juristicMethod, appUse and hijri from it.
	 */
	SharedPreferences sharedPreferences;
	/**
	 * UTC offset in hours as a float, so half-hour zones such as 5.5 fit.
	 */
	float timeZone;
	/**
	 * minimum is the smallest distance in kilometres that distance has found so far in the current
	 * city search.
	 */
	double latitude, longitude, minimum;
	ArrayList<CityStructure> listCities;
	Context context;
	MyPrefference myPrefference;
	DatabaseHelper databaseHelper;
	MyLocation myLocation;
	ImageView helpImage;
	/**
	 * dialogDate holds the custom date as unpadded numbers "day month year", which onClick parses
	 * to count days. prayerDate mirrors the stored mode: "current", "previous", "next" or
	 * "custom".
	 */
	String timeFormat, dialogDate, prayerDate;
	final int ALTERNATIVEDATESELECTOR_ID = 1;
	ImageView selectCustomDate;

	/**
	 * Keeps the given context until onAttach replaces it with the hosting activity.
	 */
	public NamazTimeFragment(Context context) {
		this.context = context;
	}

	/**
	 * Used when the system re-creates this screen; onAttach then hands it the activity.
	 */
	public NamazTimeFragment() {
	}

	/**
	 * The context field is what every method here uses. After the system re-creates the screen
	 * through the no-argument constructor, this is the only place it gets set.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	/**
	 * Returns true whenever some active network info exists, connected or not. Only the ad banner
	 * depends on it; the geocoding path uses the wifi-only isNetworkEnable.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_namaz_time, container,
				false);

		LinearLayout adLayout = (LinearLayout) view.findViewById(R.id.adlayout);

		// Without a network the ad row is INVISIBLE rather than GONE, so the layout keeps its
		// space.
		if (isNetworkConnected()) {
			adLayout.setVisibility(View.VISIBLE);
			// The cast needs context to be an Activity, which holds once onAttach has run.
			AdView adView = new AdView((Activity) context);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
			adLayout.addView(adView);
			AdRequest adr = new AdRequest.Builder().build();
			adView.loadAd(adr);
		} else {
			adLayout.setVisibility(View.INVISIBLE);
		}

		databaseHelper = new DatabaseHelper(context);
		listCities = new ArrayList<CityStructure>();
		myPrefference = new MyPrefference(context);

		helpImage = (ImageView) view.findViewById(R.id.helpImage);
		helpLayout = (RelativeLayout) view.findViewById(R.id.helpLayout);
		helpImage.setOnClickListener(this);
		helpLayout.setOnClickListener(this);

		// The help overlay shows on start until the user closes it once: tapping helpLayout clears
		// this flag in onClick.
		if (myPrefference.getIsFirst1()) {
			helpLayout.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.INVISIBLE);
		} else {
			helpLayout.setVisibility(View.INVISIBLE);
			helpImage.setVisibility(View.VISIBLE);
		}

		// The font is loaded from the app's assets on every view creation; createFromAsset throws
		// if the file is missing.
		Typeface typeface = Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF");

		selectCustomDate = (ImageView) view.findViewById(R.id.selectCustomDate);

		reset = (ImageView) view.findViewById(R.id.reset);
		selectCustomDate.setOnClickListener(this);
		reset.setOnClickListener(this);

		nextNamazName = (TextView) view.findViewById(R.id.nextNamazName);
		nextNamazName.setTypeface(typeface);
		// The one-argument setTextSize takes scaled pixels, so multiplying by density scales the
		// text again. At density 2.0 this gives 20 sp, at 3.0 it gives 30 sp.
		nextNamazName.setTextSize(10 * getResources().getDisplayMetrics().density);

		NamazNames = getResources().getStringArray(R.array.namaz_names);

		fajrLayout = (RelativeLayout) view.findViewById(R.id.fajrLayout);
		sunriseLayout = (RelativeLayout) view.findViewById(R.id.sunriseLayout);
		dhuhrLayout = (RelativeLayout) view.findViewById(R.id.dhuhrLayout);
		asarLayout = (RelativeLayout) view.findViewById(R.id.asarLayout);
		maghribLayout = (RelativeLayout) view.findViewById(R.id.magribLayout);
		ishaLayout = (RelativeLayout) view.findViewById(R.id.ishaLayout);

		fajrNamazTxt = (TextView) view.findViewById(R.id.fajrNamaz);
		sunriseNamazTxt = (TextView) view.findViewById(R.id.sunriseNamaz);
		dhuhrNamazTxt = (TextView) view.findViewById(R.id.dhuhrNamaz);
		asrNamazTxt = (TextView) view.findViewById(R.id.asrNamaz);
		maghribNamazTxt = (TextView) view.findViewById(R.id.maghribNamaz);
		ishaaNamazTxt = (TextView) view.findViewById(R.id.ishaaNamaz);

		fajrImg = (ImageView) view.findViewById(R.id.fajrImg);
		sunriseImg = (ImageView) view.findViewById(R.id.sunriseImg);
		dhuhrImg = (ImageView) view.findViewById(R.id.dhuhrImg);
		asarImg = (ImageView) view.findViewById(R.id.asarImg);
		maghribImg = (ImageView) view.findViewById(R.id.maghribImg);
		ishaImg = (ImageView) view.findViewById(R.id.ishaImg);

		remainingHourTxt = (TextView) view.findViewById(R.id.remainingHour);
		remainingMinuteTxt = (TextView) view
				.findViewById(R.id.remainingMinutes);
		remainingSecondTxt = (TextView) view
				.findViewById(R.id.remainingSeconds);

		remainingHourTxt.setTypeface(typeface);
		remainingMinuteTxt.setTypeface(typeface);
		remainingSecondTxt.setTypeface(typeface);

		remainingHourTxt.setTextSize(
				8 * getResources().getDisplayMetrics().density);
		remainingMinuteTxt.setTextSize(
				8 * getResources().getDisplayMetrics().density);
		remainingSecondTxt.setTextSize(
				8 * getResources().getDisplayMetrics().density);

		txtHour = (TextView) view.findViewById(R.id.txtHour);
		txtMinute = (TextView) view.findViewById(R.id.txtMinutes);
		txtSeconds = (TextView) view.findViewById(R.id.txtSeconds);

		txtHour.setTypeface(typeface);
		txtMinute.setTypeface(typeface);
		txtSeconds.setTypeface(typeface);

		txtHour.setTextSize(8 * getResources().getDisplayMetrics().density);
		txtMinute.setTextSize(8 * getResources().getDisplayMetrics().density);
		txtSeconds.setTextSize(8 * getResources().getDisplayMetrics().density);

		// set namaz timings text view text size

		fajrNamazTxt.setTextSize(8 * getResources().getDisplayMetrics().density);
		dhuhrNamazTxt.setTextSize(8 * getResources().getDisplayMetrics().density);
		asrNamazTxt.setTextSize(8 * getResources().getDisplayMetrics().density);
		maghribNamazTxt.setTextSize(8 * getResources().getDisplayMetrics().density);
		ishaaNamazTxt.setTextSize(8 * getResources().getDisplayMetrics().density);
		sunriseNamazTxt.setTextSize(8 * getResources().getDisplayMetrics().density);

		fajrNamazTime = (TextView) view.findViewById(R.id.fajrNamazTime);
		sunriseNamazTime = (TextView) view.findViewById(R.id.sunriseNamazTime);
		dhuhrNamazTime = (TextView) view.findViewById(R.id.dhuhrNamazTime);
		asrNamazTime = (TextView) view.findViewById(R.id.asrNamazTime);
		maghribNamazTime = (TextView) view.findViewById(R.id.maghribNamazTime);
		ishaaNamazTime = (TextView) view.findViewById(R.id.ishaaNamazTime);

		fajrNamazTime.setTextSize(8 * getResources().getDisplayMetrics().density);
		dhuhrNamazTime.setTextSize(8 * getResources().getDisplayMetrics().density);
		asrNamazTime.setTextSize(8 * getResources().getDisplayMetrics().density);
		maghribNamazTime.setTextSize(8 * getResources().getDisplayMetrics().density);
		ishaaNamazTime.setTextSize(8 * getResources().getDisplayMetrics().density);
		sunriseNamazTime.setTextSize(8 * getResources().getDisplayMetrics().density);

		fajrNamazTime.setTypeface(typeface);
		dhuhrNamazTime.setTypeface(typeface);
		asrNamazTime.setTypeface(typeface);
		maghribNamazTime.setTypeface(typeface);
		ishaaNamazTime.setTypeface(typeface);
		sunriseNamazTime.setTypeface(typeface);

		fajrNamazTxt.setTypeface(typeface);
		dhuhrNamazTxt.setTypeface(typeface);
		asrNamazTxt.setTypeface(typeface);
		maghribNamazTxt.setTypeface(typeface);
		ishaaNamazTxt.setTypeface(typeface);
		sunriseNamazTxt.setTypeface(typeface);

		// Because arrayList is static, this replaces the list that getNamazTimings hands to other
		// classes.
		arrayList = new ArrayList<Prayer>();
		listCities = new ArrayList<CityStructure>();

		previousDay = (ImageView) view.findViewById(R.id.previousDay);
		nextDay = (ImageView) view.findViewById(R.id.nextDay);

		previousDay.setOnClickListener(this);
		nextDay.setOnClickListener(this);

		currentHijriDate = (TextView) view.findViewById(R.id.currentHijriDate);
		currentCity = (TextView) view.findViewById(R.id.currentCity);
		currentDate = (TextView) view.findViewById(R.id.currentDate);
		currentCountry = (TextView) view.findViewById(R.id.currentCountry);
		currentTime = (TextView) view.findViewById(R.id.currentTime);

		currentDate.setTextSize(7 * getResources().getDisplayMetrics().density);
		currentHijriDate.setTextSize(7 * getResources().getDisplayMetrics().density);
		currentDate.setTextColor(Color.WHITE);
		currentHijriDate.setTextColor(Color.WHITE);

		currentDate.setTypeface(typeface);
		currentHijriDate.setTypeface(typeface);

		currentCity.setTextSize(11 * getResources().getDisplayMetrics().density);
		currentCountry.setTextSize(8 * getResources().getDisplayMetrics().density);
		currentTime.setTextSize(8 * getResources().getDisplayMetrics().density);

		currentCity.setTypeface(typeface);
		currentCountry.setTypeface(typeface);
		currentTime.setTypeface(typeface);

		remainingTime = (TextView) view.findViewById(R.id.remainingTime);
		remainingTime.setTypeface(typeface);
		remainingTime.setTextSize(7 * getResources().getDisplayMetrics().density);

		// Starts the clock loop early; it only needs the views found above, and its first tick
		// runs 999 ms later.
		changeTimeEverySecond();

		// Must be assigned before getHijriDate and getPrayerTimes run below, because both read
		// from it.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		myLocation = new MyLocation(context);

		// Resumes the day offset stored by the previous and next buttons, so coming back to this
		// screen shows the same day.
		counterDate = myPrefference.getCurrentCounter();
		currentDate.setText(getCurrentDate(myPrefference.getCurrentCounter()));
		currentHijriDate.setText(getHijriDate(myPrefference.getCurrentCounter()));

		if (myPrefference.getCityName() != null) {
			currentCity.setText(myPrefference.getCityName());
		}
		if (myPrefference.getCountryName() != null) {
			currentCountry.setText(myPrefference.getCountryName());
		}

		// Runs before getPrayerTimes because it stores the device position as the city latitude
		// and longitude that getPrayerTimes reads.
		getCurrentCoordinates();

			// In custom mode the stored "day MonthName year" string is parsed again and the prayer
			// times are built for that date.
			if (myPrefference.getPrayerDate().equals("custom")) {
				setCustomDate(myPrefference.getCustomDate());
			} else {
				// Today moved by the stored offset; for example, an offset of -1 shows yesterday's
				// times.
				GregorianCalendar cal = new GregorianCalendar();
				cal.add(Calendar.DATE, myPrefference.getCurrentCounter());
				getPrayerTimes(cal);
				currentHijriDate.setText(getHijriDate(myPrefference.getCurrentCounter()));
			}

		// getCurrentCoordinates may just have stored a latitude. Without one, getPrayerTimes
		// leaves arrayList empty, and the countdown would have no prayer to index into.
		if (myPrefference.getCityLatitude() != null) {
			calculateNextPrayerTime();
		}
		return view;
	}

	/**
	 * Shifts a time by adjust minutes with at most one carry (flag 1) or borrow (flag 0) of an
	 * hour and returns unpadded "H : m". For example, 5, 5, -10, 0 gives "4 : 55", and 12, 55, 10,
	 * 1 gives "13 : 5". Callers split the result on " : ". Its argument order differs from
	 * getAdjustTime, which takes flag before adjust.
	 */
	String adjustNextNamazTime(int Hour, int minute, int adjust, int flag,
			int index) {
		if (flag == 1) {
			minute += adjust;
			if (minute >= 60) {
				minute = minute - 60;
				Hour = Hour + 1;
			}
		}
		if (flag == 0) {
			minute += adjust;
			if (minute < 0) {
				minute = minute + 60;
				Hour = Hour - 1;
			}
		}
		return Hour + " : " + minute;
	}

	/**
	 * Like calculateFixNamaz, but measured against the shifted time of the next prayer. flag is
	 * passed on as the carry/borrow flag of adjustNextNamazTime.
	 */
	void calculateAdjustedNextNamaz(int adjustment, int flag) {
		// Example: Dhuhr 13:15 with +5 gives "13 : 20". At 11:40 the hours are 13 - 11 = 2, then
		// 40 > 20 borrows one hour, and the minutes are (60 - 40) + 20 = 40, so 1 h 40 min remain.
		String[] namazHourMin = adjustNextNamazTime(
				arrayList.get(currentNamazIndication).getHour(),
				arrayList.get(currentNamazIndication).getMinute(), adjustment,
				flag, currentNamazIndication).split(" : ");
		remainingHour = Integer.parseInt(namazHourMin[0]) - currentHr;
		if (currentMint > Integer.parseInt(namazHourMin[1])) {
			remainingHour = remainingHour - 1;
			remainingMinute = (60 - currentMint)
					+ Integer.parseInt(namazHourMin[1]);
		} else {
			remainingMinute = Integer.parseInt(namazHourMin[1]) - currentMint;
		}
	}

	/**
	 * Hours and minutes from currentHr:currentMint to the prayer's unshifted time, borrowing an
	 * hour when the current minute is larger. With prayer 15:05 at 13:50: 2 hours, borrow to 1,
	 * minutes (60 - 50) + 5 = 15. A passed prayer gives a negative hour, which makes the tick
	 * recompute the day.
	 */
	void calculateFixNamaz(int currentNamazIndication) {
		remainingHour = arrayList.get(currentNamazIndication).getHour()
				- currentHr;
		if (currentMint > arrayList.get(currentNamazIndication).getMinute()) {
			remainingHour = remainingHour - 1;
			remainingMinute = (60 - currentMint)
					+ arrayList.get(currentNamazIndication).getMinute();
		} else {
			remainingMinute = arrayList.get(currentNamazIndication).getMinute()
					- currentMint;
		}
	}

	/**
	 * Countdown tick. It recomputes the time left to currentNamazIndication and posts itself again
	 * after 999 ms, so each call starts a chain that runs until the screen's view is gone. It reads
	 * arrayList by index, so the day's six prayers must already be in the list.
	 */
	void calculateNextPrayerTime() {
		// The Handler is bound to the looper of the calling thread, here the main thread, so the
		// Runnable may touch views.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				// Stops the chain once the view is destroyed; without this check, ticks would keep
				// writing to views of a detached screen.
				if (getView() == null)
					return;
				counterSecond = 0;
				remainingMinute = 0;
				remainingHour = 0;

				/** holds current date and time in hour and minute format */
				Calendar calendar = Calendar.getInstance();
				currentHr = calendar.get(Calendar.HOUR_OF_DAY);
				currentMint = calendar.get(Calendar.MINUTE);
				int currentSecond = calendar.get(Calendar.SECOND);
				int DayValue = calendar.get(Calendar.DAY_OF_WEEK);

				// Seconds left in the current minute. At second 15 it is 45; at second 0 it is 60,
				// which is shown as 00 below.
				counterSecond = 60 - currentSecond;

				// With defaultSetting on, the raw calculated times are counted down. Otherwise
				// each prayer's stored adjustment applies, where 60 means no shift.
				if (sharedPreferences.getBoolean("defaultSetting", true)) {
					// An index above 0 is a prayer still to come later today. Index 0 may be
					// tomorrow's Fajr, so it needs the 24-hour wrap.
					if (currentNamazIndication > 0) {

						calculateFixNamaz(currentNamazIndication);

					} else {
						// After Isha, Fajr (index 0) is counted as the next day's prayer. Hours =
						// Fajr hour + (24 - current hour). Example: Fajr 05:10 at 22:30 gives 5 + 2
						// = 7, one hour borrowed for the minutes gives 6, and minutes are (60 - 30)
						// + 10 = 40. Before Fajr the 24 hours are not added.
						remainingHour = arrayList.get(0).getHour()
								+ (currentHr > arrayList.get(0).getHour() ? 24 : 0) - currentHr;
						if (currentMinute > arrayList.get(0).getMinute()) {
							remainingHour = remainingHour - 1;
							remainingMinute = (60 - currentMint)
									+ arrayList.get(0).getMinute();
						} else {
							remainingMinute = arrayList.get(0).getMinute()
									- currentMint;
						}
					}
					remainingHourTxt.setText(getMinuteSecondFormat(remainingHour));
					remainingMinuteTxt
							.setText(getMinuteSecondFormat(remainingMinute));
					if (counterSecond == 60) {
						remainingSecondTxt.setText(getMinuteSecondFormat(0));
					} else {
						remainingSecondTxt
								.setText(getMinuteSecondFormat(counterSecond));
					}
				} else {
					// The stored value minus 60 is the shift in minutes. A value of 45 gives -15
					// with borrow flag 0, 75 gives +15 with carry flag 1, and exactly 60 uses the
					// unshifted time.
					if (currentNamazIndication > 0) {
						if (currentNamazIndication == 1) {
							if (myPrefference.getSunriseNamazAdjustTime() < 60) {
								int adjustment = myPrefference
										.getSunriseNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 0);
							} else if (myPrefference
									.getSunriseNamazAdjustTime() > 60) {
								int adjustment = myPrefference
										.getSunriseNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 1);
							} else {
								calculateFixNamaz(currentNamazIndication);
							}
						} else if (currentNamazIndication == 2) {
							if (myPrefference.getDhuhrNamazAdjustTime() < 60) {
								int adjustment = myPrefference
										.getDhuhrNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 0);
							} else if (myPrefference
									.getDhuhrNamazAdjustTime() > 60) {
								int adjustment = myPrefference
										.getDhuhrNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 1);
							} else {
								calculateFixNamaz(currentNamazIndication);
							}
						} else if (currentNamazIndication == 3) {
							if (myPrefference.getAsarNamazAdjustTime() < 60) {
								int adjustment = myPrefference
										.getAsarNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 0);
							} else if (myPrefference.getAsarNamazAdjustTime() > 60) {
								int adjustment = myPrefference
										.getAsarNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 1);
							} else {
								calculateFixNamaz(currentNamazIndication);
							}
						} else if (currentNamazIndication == 4) {
							if (myPrefference.getMaghribNamazAdjustTime() < 60) {
								int adjustment = myPrefference
										.getMaghribNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 0);
							} else if (myPrefference
									.getMaghribNamazAdjustTime() > 60) {
								int adjustment = myPrefference
										.getMaghribNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 1);
							} else {
								calculateFixNamaz(currentNamazIndication);
							}
						} else if (currentNamazIndication == 5) {
							if (myPrefference.getIshaNamazAdjustTime() < 60) {
								int adjustment = myPrefference
										.getIshaNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 0);
							} else if (myPrefference.getIshaNamazAdjustTime() > 60) {
								int adjustment = myPrefference
										.getIshaNamazAdjustTime() - 60;
								calculateAdjustedNextNamaz(adjustment, 1);
							} else {
								calculateFixNamaz(currentNamazIndication);
							}
						}
					} else {
						// Fajr is done inline rather than through calculateAdjustedNextNamaz,
						// because its target may be on the next day and needs the 24-hour wrap.
						if (myPrefference.getFajrNamazAdjustTime() < 60) {
							int adjustment = myPrefference
									.getFajrNamazAdjustTime() - 60;
							String[] namazHourMin = adjustNextNamazTime(
									arrayList.get(0).getHour(),
									arrayList.get(0).getMinute(), adjustment,
									0, currentNamazIndication).split(" : ");
							// Example: Fajr 05:05 with -10 becomes 4:55. At 23:10 the hours are 4
							// + 24 - 23 = 5; since 10 is not above 55 the minutes are 55 - 10 =
							// 45, so 5 h 45 min remain.
							remainingHour = Integer.parseInt(namazHourMin[0])
									+ (currentHr > Integer.parseInt(namazHourMin[0]) ? 24 : 0) - currentHr;
							if (currentMinute > Integer
									.parseInt(namazHourMin[1])) {
								remainingHour = remainingHour - 1;
								remainingMinute = (60 - currentMint)
										+ Integer.parseInt(namazHourMin[1]);
							} else {
								remainingMinute = Integer
										.parseInt(namazHourMin[1])
										- currentMint;
							}
						} else if (myPrefference.getFajrNamazAdjustTime() > 60) {
							int adjustment = myPrefference
									.getFajrNamazAdjustTime() - 60;
							String[] namazHourMin = adjustNextNamazTime(
									arrayList.get(0).getHour(),
									arrayList.get(0).getMinute(), adjustment,
									1, currentNamazIndication).split(" : ");
							remainingHour = Integer.parseInt(namazHourMin[0])
									+ (currentHr > Integer.parseInt(namazHourMin[0]) ? 24 : 0) - currentHr;
							if (currentMinute > Integer
									.parseInt(namazHourMin[1])) {
								remainingHour = remainingHour - 1;
								remainingMinute = (60 - currentMint)
										+ Integer.parseInt(namazHourMin[1]);
							} else {
								remainingMinute = Integer
										.parseInt(namazHourMin[1])
										- currentMint;
							}
						} else {
							// An adjustment of exactly 60 means no shift, so this is the same wrap
							// as in the default-setting branch.
							remainingHour = arrayList.get(0).getHour()
									+ (currentHr > arrayList.get(0).getHour() ? 24 : 0) - currentHr;
							if (currentMinute > arrayList.get(0).getMinute()) {
								remainingHour = remainingHour - 1;
								remainingMinute = (60 - currentMint)
										+ arrayList.get(0).getMinute();
							} else {
								remainingMinute = arrayList.get(0).getMinute()
										- currentMint;
							}
						}
					}
					remainingHourTxt.setText(getMinuteSecondFormat(remainingHour));
					remainingMinuteTxt
							.setText(getMinuteSecondFormat(remainingMinute));
					if (counterSecond == 60) {
						remainingSecondTxt.setText(getMinuteSecondFormat(0));
					} else {
						remainingSecondTxt
								.setText(getMinuteSecondFormat(counterSecond));
					}
				}

				/** set current namaz according to current time */
				if (DayValue == Calendar.FRIDAY) {
					if (currentNamazIndication == 2) {
						nextNamazName.setText(context.getResources().getString(
								R.string.Jumma));
					} else {
						nextNamazName.setText(NamazNames[currentNamazIndication]);
					}
				} else {
					if (currentNamazIndication > 0) {
						nextNamazName.setText(NamazNames[currentNamazIndication]);
					} else {
						nextNamazName.setText(NamazNames[0]);
					}
				}
				// Once the counted prayer has passed, the day's times pick the next one.
				if (remainingHour < 0) {
					// Recomputes with the stored day offset, which moves previousNamazIndicator
					// and so currentNamazIndication on to the next prayer.
					GregorianCalendar cal = new GregorianCalendar();
					cal.add(Calendar.DATE, myPrefference.getCurrentCounter());
					getPrayerTimes(cal);
				}
				// The chain continues through postDelayed rather than the call stack, so stack
				// depth stays flat however long the screen is open.
				calculateNextPrayerTime();
			}
		}, 999);
	}

	/**
	 * If MyLocation can provide a position, it is stored as the city coordinates, overwriting any
	 * earlier city. When no city name is stored yet and wifi is up, the name comes from Geocoder.
	 * If no location is allowed, MyLocation shows its own alert. A known position with a
	 * still-missing name then starts the database search in BackgroundTask.
	 */
	@SuppressWarnings("deprecation")
	void getCurrentCoordinates() {
		if (myLocation.isCanGetLocation()) {
			Log.e("is can get location", ""
					+ myLocation.isCanGetLocation());
			if (!(myLocation.location == null)) {
				Log.e("TAG", "location is not null");
				latitude = myLocation.getLatitude();
				longitude = myLocation.getLongitude();

				myPrefference.setCityLatitude(String.valueOf(latitude));
				myPrefference.setCityLongitude(String.valueOf(longitude));

				if (myPrefference.getCityName() == null) {
					Log.e("TAG", "city prefferce is null");
					if (isNetworkEnable()) {
						Log.e("TAG", "wifi connected");
						// getLocationName always returns "city :: country", so the split yields
						// the city in arr[0] and the country in arr[1].
						String[] arr = getLocationName(latitude,
								longitude).split(" :: ");
						// Both placeholders mean getLocationName caught an IOException or found no
						// address or town.
						if (arr[0].equals("No Address")
								&& arr[1].equals("No Country")) {
							Log.e("TAG", "unable to get city name with wifi");
							Toast.makeText(
									context,
									context.getResources().getString(
											R.string.unable_to_show_location),
									Toast.LENGTH_LONG).show();
						} else {
							Log.e("TAG", "find city name with wifi");
							myPrefference.setCityName(arr[0]);
							myPrefference.setCountryName(arr[1]);
							currentCity.setText(myPrefference.getCityName());
							currentCountry.setText(myPrefference
									.getCountryName());
						}
					}
				}
			} else {
				Log.e("TAG", "location is null");
			}
		} else {
			myLocation.showMessageAlert();
		}

		// Also runs when the wifi lookup above already stored a name; in that case it only
		// refreshes the two labels.
		if (!(myLocation.location == null)) {
			if (myPrefference.getCityName() == null) {
				// The coordinates go in as strings because BackgroundTask cuts a fixed-length
				// prefix from each.
				new BackgroundTask(latitude + "", longitude + "")
						.execute();
			} else {
				currentCity.setText(myPrefference.getCityName());
				currentCountry.setText(myPrefference.getCountryName());
			}
		}

	}

	/**
	 * Clock tick every 999 ms while the screen's view exists. Calendar.HOUR runs 0..11, so noon and
	 * midnight show as 00.
	 */
	private void changeTimeEverySecond() {
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				if (getView() == null)
					return;
				Calendar currentCalendar = Calendar.getInstance();

				// Paired with the AM_PM field below to build a 12-hour clock text such as "03 : 07
				// : 09 pm".
				currentHour = currentCalendar.get(Calendar.HOUR);
				currentMinute = currentCalendar.get(Calendar.MINUTE);
				int currentSecond = currentCalendar.get(Calendar.SECOND);

				String zone;
				if (currentCalendar.get(Calendar.AM_PM) == Calendar.PM) {
					zone = "pm";
				} else {
					zone = "am";
				}

				// getHourFormat pads the hour to two digits and getMinuteSecondFormat pads the
				// minute and second, so the text keeps a fixed width.
				currentTime
						.setText(getHourFormat(currentHour)
								+ " : "
								+ getMinuteSecondFormat(currentMinute)
								+ " : "
								+ getMinuteSecondFormat(currentSecond)
								+ " " + zone);
				changeTimeEverySecond();
			}
		}, 999);
	}

	/**
	 * Date counter days from today as "Weekday , day Mon year". Locale.US keeps the weekday and
	 * month names in English whatever the device language is.
	 */
	String getCurrentDate(int counter) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.add(Calendar.DAY_OF_MONTH, counter);

		String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
				Calendar.LONG, Locale.US);

		int date = calendar.get(Calendar.DATE);

		String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
				Locale.US);

		int year = calendar.get(Calendar.YEAR);

		return day + " , " + date + " " + month + " " + year;
	}

	/**
	 * Same as getCurrentDate, except there are no spaces around the comma.
	 */
	String getCustomCurrentDate(int counter) {
		GregorianCalendar calendar = new GregorianCalendar();
		calendar.add(Calendar.DAY_OF_MONTH, counter);

		String day = calendar.getDisplayName(Calendar.DAY_OF_WEEK,
				Calendar.LONG, Locale.US);

		int date = calendar.get(Calendar.DATE);

		String month = calendar.getDisplayName(Calendar.MONTH, Calendar.SHORT,
				Locale.US);

		int year = calendar.get(Calendar.YEAR);

		return day + "," + date + " " + month + " " + year;
	}

	/**
	 * counter is a day offset from today. The "hijri" preference must be an integer string. It
	 * shifts the date by as many days, so day 14 with "-1" shows 13 and day 1 the last day of the
	 * month before. A non-numeric value throws NumberFormatException.
	 */
	String getHijriDate(int counter) {
		String hijriCorrection = sharedPreferences.getString("hijri",
				"0");
		// The int sum is multiplied by the long INTERVAL_DAY, so the offset is computed in long
		// milliseconds. A counter of 2 with correction "-1" moves one day ahead.
		Date date = new Date(System.currentTimeMillis() + (counter + Integer.parseInt(hijriCorrection)) * AlarmManager.INTERVAL_DAY);
		SimpleHijriDate hdate = HijriCalc.toHijri(date);
		// Month and era names come out in English through the "en" locale.
		Locale locale = new Locale("en");
		int hijriCurrentDate = hdate.getDayOfMonth();
		return hijriCurrentDate + " " + hdate.getMonthName(locale) + " "
				+ hdate.getYear() + " " + hdate.getEraName(locale);
	}

	/**
	 * Applies the same "hijri" day correction to a chosen date instead of to today plus an offset.
	 */
	String getCustomDateHijriDate(Date customDate) {
		String hijriCorrection = sharedPreferences.getString("hijri",
				"0");
		Date date = new Date(customDate.getTime() + Integer.parseInt(hijriCorrection) * AlarmManager.INTERVAL_DAY);
		SimpleHijriDate hdate = HijriCalc.toHijri(date);
		Locale locale = new Locale("en");
		int hijriCurrentDate = hdate.getDayOfMonth();
		return hijriCurrentDate + " " + hdate.getMonthName(locale) + " "
				+ hdate.getYear() + " " + hdate.getEraName(locale);
	}

	/** this function get address from latitude and longitude */
	public String getLocationName(Double lat, Double lon) {
		String city = "No Address";
		String country = "No Country";
		try {
			// The lookup asks for at most one address, and Geocoder runs it on the calling thread.
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(latitude,
					longitude, 1);
			// The placeholders stay unless the first address has a locality; the country name is
			// taken together with it.
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
				city = addresses.get(0).getLocality();
				country = addresses.get(0).getCountryName();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return city + " :: " + country;
	}

	/**
	 * Wifi only: true when the wifi network info exists and is both available and connected. A
	 * device without wifi gets null info and therefore false.
	 */
	public boolean isNetworkEnable() {
		boolean connected = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (networkInfo != null) {
			if (networkInfo.isAvailable() && networkInfo.isConnected()) {
				connected = true;
			} else {
				connected = false;
			}
		}
		return connected;
	}

	/**
	 * Haversine distance in kilometres from candidate row i to the current latitude and longitude.
	 * The first call after count is reset seeds minimum; later rows replace index only when
	 * strictly nearer, so on a tie the earlier row stays. A row whose coordinates fail to parse is
	 * skipped by the catch.
	 */
	private void distance(int i) {
		double lat1, lng1, lat2, lng2;
		try {

			if (listCities.size() > 0) {
				lat1 = Double.valueOf(listCities.get(i).getLatitude());
				lng1 = Double.valueOf(listCities.get(i).getLongitude());

				lat2 = latitude;
				lng2 = longitude;

				// 6371 km is the Earth's mean radius used by the haversine formula.
				double earthRadius = 6371; // in kilometers

				double dLat = Math.toRadians(lat2 - lat1);
				double dLng = Math.toRadians(lng2 - lng1);

				double sindLat = Math.sin(dLat / 2);
				double sindLng = Math.sin(dLng / 2);

				// a is the haversine of the central angle and c the angle in radians. Two points
				// one degree of latitude apart give c of about 0.01745, so dist is about 111 km.
				double a = Math.pow(sindLat, 2) + Math.pow(sindLng, 2)
						* Math.cos(Math.toRadians(lat1))
						* Math.cos(Math.toRadians(lat2));

				double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));

				double dist = earthRadius * c;

				if (count == 0) {
					minimum = dist;
					count++;
				}

				if (dist < minimum) {
					minimum = dist;
					index = i;
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Searches the local city database for rows near the current position, keeps the nearest one,
	 * and stores its city name and country. A blocking progress dialog is shown while it runs.
	 */
	public class BackgroundTask extends
			AsyncTask<Void, Void, ArrayList<CityStructure>> {

		private ProgressDialog dialog;
		String latitude;
		String longitude;
		Locale loc;

		public BackgroundTask(String lati, String longi) {
			this.latitude = lati;
			this.longitude = longi;
		}

		@Override
		protected void onPreExecute() {
			// Not cancelable, so the user cannot work on the screen until onPostExecute dismisses
			// it.
			dialog = new ProgressDialog(context);
			dialog.setCancelable(false);
			dialog.setMessage("Loading..");
			dialog.isIndeterminate();
			dialog.show();
			super.onPreExecute();
		}

		@Override
		protected ArrayList<CityStructure> doInBackground(Void... p) {

			DatabaseHelper databaseObj = new DatabaseHelper(context);

			// Resetting count makes the first distance call seed minimum with that row's distance.
			count = 0;

			// Only the first three characters of each coordinate string are passed on: "31.5204"
			// becomes "31." and "-74.0060" becomes "-74".
			String lat = latitude.substring(0, 3);
			String lon = longitude.substring(0, 3);
			// Device UTC offset in hours, so +5:30 gives 5.5.
			float time = (Calendar.getInstance().getTimeZone()
					.getOffset(Calendar.getInstance().getTimeInMillis()) / 3600000f);

			listCities = databaseObj.getCurrentCities(lat, lon, time + "");
			try {
				// The country locale comes from the first candidate's code. With an empty list,
				// get(0) throws before the size check, and the catch ends in a null result.
				loc = new Locale("", databaseObj.getCountryCode(listCities
						.get(0).getCityName()));

				if (listCities.size() > 0) {
					for (int i = 0; i < listCities.size(); i++) {
						distance(i);

					}

					return listCities;
				} else {
					return null;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(final ArrayList<CityStructure> result) {

			// The dialog closes at once, but the names are written 3 seconds later on the main
			// thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					// A null result stores nothing, so the city name stays null and the next
					// getCurrentCoordinates run starts another search.
					if (result != null) {

						myPrefference.setCityName(result.get(index)
								.getCityName());
						// getDisplayCountry names the country in the device's default language.
						myPrefference.setCountryName(loc.getDisplayCountry());

						currentCity.setText(myPrefference.getCityName());
						currentCountry.setText(loc.getDisplayCountry());
					}

				}
			}, 3000);

			dialog.dismiss();

			super.onPostExecute(result);
		}

	}

	/**
	 * Downloads the body of url, then reads the first entry of data.time_zone and splits its
	 * "localtime" value into a 12-hour cityHour, cityMin and timeFormat.
	 */
	public class LocalTimeTask extends AsyncTask<String, String, String> {
		String url;

		public LocalTimeTask(String url) {
			this.url = url;
		}

		StringBuilder builder;

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// The body is kept in this field rather than returned. AsyncTask makes writes in
			// doInBackground visible to onPostExecute.
			builder = new StringBuilder();
			try {

				HttpClient client = new DefaultHttpClient();
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = client.execute(httpGet);
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(
						new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}

				Log.e("JSON", builder.toString());

			} catch (Exception e) {
				Log.e("json exception ", e + "");
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			try {
				String locatime = new JSONObject(builder.toString())
						.getJSONObject("data").getJSONArray("time_zone")
						.getJSONObject(0).getString("localtime");
				Log.e("time from api is", locatime);

				// The second space-separated token is taken as "HH:mm".
				String[] time = locatime.split(" ");
				Log.e("hour and minutes are", time[1]);
				hourAndMint = time[1].split(":");
				// Hours below 12 are AM and the rest PM minus 12. 15:30 gives 3, 30, "PM", and
				// 12:10 gives 0, 10, "PM".
				if (Integer.parseInt(hourAndMint[0]) < 12) {
					cityHour = Integer.parseInt(hourAndMint[0]);
					cityMin = Integer.parseInt(hourAndMint[1]);
					timeFormat = "AM";
				} else {
					cityHour = Integer.valueOf(hourAndMint[0]) - 12;
					cityMin = Integer.valueOf(hourAndMint[1]);
					timeFormat = "PM";
				}

				Log.e("Proper time is", cityHour + ":" + cityMin + " "
						+ timeFormat);

			} catch (JSONException e) {
				Log.e("exception in json ", "" + e);
				e.printStackTrace();
			}

		}
	}

	/**
	 * sets a one-shot alarm broadcast at the given prayer time.
	 */
	void setAlarmFajr(int h, int m) {
		// The target is today at h:m; seconds and milliseconds stay those of the current moment.
		Calendar cc = Calendar.getInstance();
		cc.set(Calendar.MINUTE, m);
		cc.set(Calendar.HOUR_OF_DAY, h);

		long alarmTime;
		// A positive difference means the time has already passed today, so the alarm moves one
		// day ahead. At 06:00 with Fajr 05:10 the difference is 50 minutes, and the alarm lands at
		// now + 24 h - 50 min, the next day's 05:10.
		long difference = System.currentTimeMillis() - cc.getTimeInMillis();
		if (difference > 0) {
			alarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY
					- difference;
		} else {
			alarmTime = System.currentTimeMillis() - difference;
		}

		// All six alarm methods use request code 2000, but the intents name different receiver
		// classes, so they are distinct PendingIntents. Each call replaces that prayer's earlier
		// pending alarm instead of adding a second one.
		Intent intent = new Intent(context, AlarmFajr.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// RTC alarms use wall-clock time and do not wake a sleeping device.
		alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
	}

	/**
	 * Same scheduling as setAlarmFajr, with a broadcast to AlarmSunrise.
	 */
	void setAlarmSunrise(int h, int m) {
		Calendar cc = Calendar.getInstance();
		cc.set(Calendar.MINUTE, m);
		cc.set(Calendar.HOUR_OF_DAY, h);

		long alarmTime;
		long difference = System.currentTimeMillis() - cc.getTimeInMillis();
		if (difference > 0) {
			alarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY
					- difference;
		} else {
			alarmTime = System.currentTimeMillis() - difference;
		}

		Intent intent = new Intent(context, AlarmSunrise.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
	}

	/**
	 * Same scheduling as setAlarmFajr, with a broadcast to AlarmDhuhr.
	 */
	void setAlarmDhuhr(int h, int m) {
		Calendar cc = Calendar.getInstance();
		cc.set(Calendar.MINUTE, m);
		cc.set(Calendar.HOUR_OF_DAY, h);

		long alarmTime;
		long difference = System.currentTimeMillis() - cc.getTimeInMillis();
		if (difference > 0) {
			alarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY
					- difference;
		} else {
			alarmTime = System.currentTimeMillis() - difference;
		}

		Intent intent = new Intent(context, AlarmDhuhr.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
	}

	/**
	 * Same scheduling as setAlarmFajr, with a broadcast to AlarmAsar.
	 */
	void setAlarmAsar(int h, int m) {
		Calendar cc = Calendar.getInstance();
		cc.set(Calendar.MINUTE, m);
		cc.set(Calendar.HOUR_OF_DAY, h);

		long alarmTime;
		long difference = System.currentTimeMillis() - cc.getTimeInMillis();
		if (difference > 0) {
			alarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY
					- difference;
		} else {
			alarmTime = System.currentTimeMillis() - difference;
		}

		Intent intent = new Intent(context, AlarmAsar.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
	}

	/**
	 * Same scheduling as setAlarmFajr, with a broadcast to AlarmMaghrib.
	 */
	void setAlarmMaghrib(int h, int m) {
		Calendar cc = Calendar.getInstance();
		cc.set(Calendar.MINUTE, m);
		cc.set(Calendar.HOUR_OF_DAY, h);

		long alarmTime;
		long difference = System.currentTimeMillis() - cc.getTimeInMillis();
		if (difference > 0) {
			alarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY
					- difference;
		} else {
			alarmTime = System.currentTimeMillis() - difference;
		}

		Intent intent = new Intent(context, AlarmMaghrib.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
	}

	/**
	 * Same scheduling as setAlarmFajr, with a broadcast to AlarmIshaa.
	 */
	void setAlarmIsha(int h, int m) {
		Calendar cc = Calendar.getInstance();
		cc.set(Calendar.MINUTE, m);
		cc.set(Calendar.HOUR_OF_DAY, h);

		long alarmTime;
		long difference = System.currentTimeMillis() - cc.getTimeInMillis();
		if (difference > 0) {
			alarmTime = System.currentTimeMillis() + AlarmManager.INTERVAL_DAY
					- difference;
		} else {
			alarmTime = System.currentTimeMillis() - difference;
		}

		Intent intent = new Intent(context, AlarmIshaa.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 2000,
				intent, 0);
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC, alarmTime, pendingIntent);
	}

	/** method to calculate prayer times of the provided city */
	public void getPrayerTimes(GregorianCalendar cal) {

		// Clearing in place keeps the same static list object that getNamazTimings already handed
		// out.
		if (arrayList != null)
			arrayList.clear();

		// Stored city coordinates override the latitude and longitude fields; both strings must
		// parse as doubles.
		if (!(myPrefference.getCityLatitude() == null)) {
			latitude = Double.parseDouble(myPrefference.getCityLatitude());
			longitude = Double.parseDouble(myPrefference.getCityLongitude());
		}

		// Without a stored city zone, the device's current UTC offset in hours is used.
		if (myPrefference.getCityTimeZone() == null) {
			timeZone = (Calendar.getInstance().getTimeZone()
					.getOffset(Calendar.getInstance().getTimeInMillis()) / 3600000f);
		} else {
			timeZone = Float.parseFloat(myPrefference.getCityTimeZone());
		}

		int dayLightSaving;
		// The dstSettings preference is passed to the Location as a daylight-saving value of 1 or
		// 0.
		if (sharedPreferences.getBoolean("dstSettings", false)) {
			dayLightSaving = 1;
		} else {
			dayLightSaving = 0;
		}

		if (!(myPrefference.getCityLatitude() == null)) {
			Location location = new Location(latitude, longitude,
					timeZone, dayLightSaving);

			// NONE stays in use when calculationMethod holds a code outside "0" to "6". Each
			// branch takes copy() of a library method before the mathhab and rounding are set on
			// it.
			Method calculationMethod = Method.NONE.copy();
			// The default setting is Karachi with the Hanafi mathhab, whatever the other
			// preferences say.
			if (sharedPreferences.getBoolean("defaultSetting", true)) {
				calculationMethod = Method.KARACHI_HANAF.copy();
				calculationMethod.setMathhab(Mathhab.HANAFI);
			} else {
				// The codes "0" to "6" map to the listed methods; a missing preference means "3",
				// the FIXED_ISHAA method.
				if (sharedPreferences.getString("calculationMethod", "3")
						.equals("0")) {
					calculationMethod = Method.UMM_ALQURRA.copy();
				} else if (sharedPreferences.getString("calculationMethod", "3")
						.equals("1")) {
					calculationMethod = Method.EGYPT_SURVEY.copy();
				} else if (sharedPreferences.getString("calculationMethod", "3")
						.equals("2")) {
					calculationMethod = Method.KARACHI_HANAF.copy();
				} else if (sharedPreferences.getString("calculationMethod", "3")
						.equals("3")) {
					calculationMethod = Method.FIXED_ISHAA.copy();
				} else if (sharedPreferences.getString("calculationMethod", "3")
						.equals("4")) {
					calculationMethod = Method.KARACHI_SHAF.copy();
				} else if (sharedPreferences.getString("calculationMethod", "3")
						.equals("5")) {
					calculationMethod = Method.MUSLIM_LEAGUE.copy();
				} else if (sharedPreferences.getString("calculationMethod", "3")
						.equals("6")) {
					calculationMethod = Method.NORTH_AMERICA.copy();
				}

				// Code "1", also the default, selects Hanafi; any other value selects Shaafi.
				if (sharedPreferences.getString("juristicMethod", "1").equals(
						"1")) {
					calculationMethod.setMathhab(Mathhab.HANAFI);
				} else {
					calculationMethod.setMathhab(Mathhab.SHAAFI);
				}

			}
			calculationMethod.setRound(Rounding.NORMAL);

			Jitl calculator = new Jitl(location, calculationMethod);
			// Times for the day held in cal, which may be a past, future or custom date.
			DayPrayers prayerTime = calculator.getPrayerTimes(cal);

			for (Prayer p : prayerTime.getPrayers()) {
				System.out.println(String.format("%02d:%02d:%02d", p.getHour(),
						p.getMinute(), p.getSecond()));
				arrayList.add(p);
			}
			// Each index writes its own row and, when appUse is on, arms its alarm.
			for (int i = 0; i < arrayList.size(); i++) {
				// In default mode Fajr and sunrise always get "am" and Asr, Maghrib and Isha
				// always "pm"; only Dhuhr picks its suffix from the hour, through setNamazTime.
				if (sharedPreferences.getBoolean("defaultSetting", true)) {
					if (i == 0) {
						// textView is the target that setNamazTime and setCustomNamazTime write
						// to, so it has to be set before either is called.
						textView = fajrNamazTime;
						textView
								.setText(getHourFormat(arrayList.get(i)
										.getHour())
										+ " : "
										+ getMinuteSecondFormat(arrayList.get(
												i).getMinute()) + " am");
						if (sharedPreferences.getBoolean("appUse", true)) {
							setAlarmFajr(arrayList.get(i).getHour(), arrayList
									.get(i).getMinute());
						}
					}
					if (i == 1) {
						textView = sunriseNamazTime;
						textView.setText(getHourFormat(arrayList.get(
								i).getHour())
								+ " : "
								+ getMinuteSecondFormat(arrayList.get(i)
										.getMinute()) + " am");

						if (sharedPreferences.getBoolean("appUse", true)) {
							setAlarmSunrise(arrayList.get(i).getHour(),
									arrayList.get(i).getMinute());
						}
					}
					if (i == 2) {
						textView = dhuhrNamazTime;
						setNamazTime(i);
						if (sharedPreferences.getBoolean("appUse", true)) {
							setAlarmDhuhr(arrayList.get(i).getHour(), arrayList
									.get(i).getMinute());
						}
						// The Jumma label follows the weekday of the shown day in cal, not of
						// today.
						if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
							dhuhrNamazTxt.setText(context.getResources()
									.getString(R.string.Jumma));
						} else {
							dhuhrNamazTxt.setText(context.getResources()
									.getString(R.string.Dhuhr));
						}
					}
					if (i == 3) {
						textView = asrNamazTime;
						textView.setText(getHourFormat(arrayList.get(i)
								.getHour())
								+ " : "
								+ getMinuteSecondFormat(arrayList.get(i)
										.getMinute()) + " pm");
						if (sharedPreferences.getBoolean("appUse", true)) {
							setAlarmAsar(arrayList.get(i).getHour(), arrayList
									.get(i).getMinute());
						}
					}
					if (i == 4) {
						textView = maghribNamazTime;
						textView.setText(getHourFormat(arrayList.get(
								i).getHour())
								+ " : "
								+ getMinuteSecondFormat(arrayList.get(i)
										.getMinute()) + " pm");
						if (sharedPreferences.getBoolean("appUse", true)) {
							setAlarmMaghrib(arrayList.get(i).getHour(),
									arrayList.get(i).getMinute());
						}
					}
					if (i == 5) {
						textView = ishaaNamazTime;
						textView.setText(getHourFormat(arrayList.get(i)
								.getHour())
								+ " : "
								+ getMinuteSecondFormat(arrayList.get(i)
										.getMinute()) + " pm");

						if (sharedPreferences.getBoolean("appUse", true)) {
							setAlarmIsha(arrayList.get(i).getHour(), arrayList
									.get(i).getMinute());
						}
					}
				} else {
					// When the adjustment is exactly 60 the raw time and alarm are used; otherwise
					// setCustomNamazTime shifts the time and arms the alarm itself.
					int HOUR = arrayList.get(i).getHour();
					int MINUTES = arrayList.get(i).getMinute();
					int adjustment;

					if (i == 0) {
						textView = fajrNamazTime;
						adjustment = myPrefference.getFajrNamazAdjustTime() - 60;
						if (myPrefference.getFajrNamazAdjustTime() == 60) {
							setNamazTime(i);
							if (sharedPreferences.getBoolean("appUse", true)) {
								setAlarmFajr(arrayList.get(i).getHour(),
										arrayList.get(i).getMinute());
							}
						} else {
							if (myPrefference.getFajrNamazAdjustTime() < 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										0, i);
							} else if (myPrefference.getFajrNamazAdjustTime() > 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										1, i);
							}
						}
					}
					if (i == 1) {
						textView = sunriseNamazTime;
						adjustment = myPrefference.getSunriseNamazAdjustTime() - 60;

						if (myPrefference.getSunriseNamazAdjustTime() == 60) {
							setNamazTime(i);
							if (sharedPreferences.getBoolean("appUse", true)) {
								setAlarmSunrise(arrayList.get(i).getHour(),
										arrayList.get(i).getMinute());
							}
						} else {
							if (myPrefference.getSunriseNamazAdjustTime() < 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										0, i);
							} else if (myPrefference.getSunriseNamazAdjustTime() > 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										1, i);
							}
						}

					}
					if (i == 2) {
						textView = dhuhrNamazTime;
						adjustment = myPrefference.getDhuhrNamazAdjustTime() - 60;

						if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
							dhuhrNamazTxt.setText(context.getResources()
									.getString(R.string.Jumma));
						} else {
							dhuhrNamazTxt.setText(context.getResources()
									.getString(R.string.Dhuhr));
						}

						if (myPrefference.getDhuhrNamazAdjustTime() == 60) {
							setNamazTime(i);
							if (sharedPreferences.getBoolean("appUse", true)) {
								setAlarmDhuhr(arrayList.get(i).getHour(),
										arrayList.get(i).getMinute());
							}
						} else {
							if (myPrefference.getDhuhrNamazAdjustTime() < 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										0, i);
							} else if (myPrefference.getDhuhrNamazAdjustTime() > 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										1, i);
							}
						}
					}
					if (i == 3) {
						textView = asrNamazTime;
						adjustment = myPrefference.getAsarNamazAdjustTime() - 60;

						if (myPrefference.getAsarNamazAdjustTime() == 60) {
							setNamazTime(i);
							if (sharedPreferences.getBoolean("appUse", true)) {
								setAlarmAsar(arrayList.get(i).getHour(),
										arrayList.get(i).getMinute());
							}
						} else {
							if (myPrefference.getAsarNamazAdjustTime() < 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										0, i);
							} else if (myPrefference.getAsarNamazAdjustTime() > 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										1, i);
							}
						}
					}
					if (i == 4) {
						textView = maghribNamazTime;
						adjustment = myPrefference.getMaghribNamazAdjustTime() - 60;

						if (myPrefference.getMaghribNamazAdjustTime() == 60) {
							setNamazTime(i);
							if (sharedPreferences.getBoolean("appUse", true)) {
								setAlarmMaghrib(arrayList.get(i).getHour(),
										arrayList.get(i).getMinute());
							}
						} else {
							if (myPrefference.getMaghribNamazAdjustTime() < 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										0, i);
							} else if (myPrefference.getMaghribNamazAdjustTime() > 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										1, i);
							}
						}
					}
					if (i == 5) {
						textView = ishaaNamazTime;
						adjustment = myPrefference.getIshaNamazAdjustTime() - 60;

						if (myPrefference.getIshaNamazAdjustTime() == 60) {
							setNamazTime(i);
							if (sharedPreferences.getBoolean("appUse", true)) {
								setAlarmIsha(arrayList.get(i).getHour(),
										arrayList.get(i).getMinute());
							}
						} else {
							if (myPrefference.getIshaNamazAdjustTime() < 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										0, i);
							} else if (myPrefference.getIshaNamazAdjustTime() > 60) {
								setCustomNamazTime(HOUR, MINUTES, adjustment,
										1, i);
							}
						}
					}
				}

				// A fresh 24-hour snapshot for the comparisons below; the clock loop later
				// overwrites currentHour with 12-hour values.
				Calendar calendar = Calendar.getInstance();
				currentHour = calendar.get(Calendar.HOUR_OF_DAY);
				currentMinute = calendar.get(Calendar.MINUTE);

				// Each prayer whose time, shifted or not, lies strictly before the current minute
				// overwrites previousNamazIndicator. After the loop it therefore holds the last
				// passed prayer. If none has passed, it keeps its earlier value. At 14:00 with
				// Dhuhr 12:15 and Asr 15:40 it ends at 2.
				if (sharedPreferences.getBoolean("defaultSetting", true)) {
					defaultCompare(i);
				} else {
					int adjustment;
					if (i == 0) {
						adjustment = myPrefference.getFajrNamazAdjustTime() - 60;
						if (myPrefference.getFajrNamazAdjustTime() == 60) {
							defaultCompare(i);
						} else if (myPrefference.getFajrNamazAdjustTime() < 60) {
							compareCurrentAndNxtNamz(i, adjustment, 0);
						} else if (myPrefference.getFajrNamazAdjustTime() > 60) {
							compareCurrentAndNxtNamz(i, adjustment, 1);
						}
					}
					if (i == 1) {
						adjustment = myPrefference.getSunriseNamazAdjustTime() - 60;
						if (myPrefference.getSunriseNamazAdjustTime() == 60) {
							defaultCompare(i);
						} else if (myPrefference.getSunriseNamazAdjustTime() < 60) {
							compareCurrentAndNxtNamz(i, adjustment, 0);
						} else if (myPrefference.getSunriseNamazAdjustTime() > 60) {
							compareCurrentAndNxtNamz(i, adjustment, 1);
						}
					}
					if (i == 2) {
						adjustment = myPrefference.getDhuhrNamazAdjustTime() - 60;
						if (myPrefference.getDhuhrNamazAdjustTime() == 60) {
							defaultCompare(i);
						} else if (myPrefference.getDhuhrNamazAdjustTime() < 60) {
							compareCurrentAndNxtNamz(i, adjustment, 0);
						} else if (myPrefference.getDhuhrNamazAdjustTime() > 60) {
							compareCurrentAndNxtNamz(i, adjustment, 1);
						}
					}
					if (i == 3) {
						adjustment = myPrefference.getAsarNamazAdjustTime() - 60;
						if (myPrefference.getAsarNamazAdjustTime() == 60) {
							defaultCompare(i);
						} else if (myPrefference.getAsarNamazAdjustTime() < 60) {
							compareCurrentAndNxtNamz(i, adjustment, 0);
						} else if (myPrefference.getAsarNamazAdjustTime() > 60) {
							compareCurrentAndNxtNamz(i, adjustment, 1);
						}
					}
					if (i == 4) {
						adjustment = myPrefference.getMaghribNamazAdjustTime() - 60;
						if (myPrefference.getMaghribNamazAdjustTime() == 60) {
							defaultCompare(i);
						}
						if (myPrefference.getMaghribNamazAdjustTime() < 60) {
							compareCurrentAndNxtNamz(i, adjustment, 0);
						} else if (myPrefference.getMaghribNamazAdjustTime() > 60) {
							compareCurrentAndNxtNamz(i, adjustment, 1);
						}
					}
					if (i == 5) {
						adjustment = myPrefference.getIshaNamazAdjustTime() - 60;
						if (myPrefference.getIshaNamazAdjustTime() == 60) {
							defaultCompare(i);
						} else if (myPrefference.getIshaNamazAdjustTime() < 60) {
							compareCurrentAndNxtNamz(i, adjustment, 0);
						} else if (myPrefference.getIshaNamazAdjustTime() > 60) {
							compareCurrentAndNxtNamz(i, adjustment, 1);
						}
					}
				}
			}

			// All rows are reset to white first, so only the last passed prayer ends up yellow.
			setTextColor();

			switch (previousNamazIndicator) {
			case 0:
				fajrNamazTime.setTextColor(Color.parseColor("#fff600"));
				fajrNamazTxt.setTextColor(Color.parseColor("#fff600"));
				break;
			case 1:
				sunriseNamazTime.setTextColor(Color.parseColor("#fff600"));
				sunriseNamazTxt.setTextColor(Color.parseColor("#fff600"));
				break;
			case 2:
				dhuhrNamazTime.setTextColor(Color.parseColor("#fff600"));
				dhuhrNamazTxt.setTextColor(Color.parseColor("#fff600"));
				break;
			case 3:
				asrNamazTime.setTextColor(Color.parseColor("#fff600"));
				asrNamazTxt.setTextColor(Color.parseColor("#fff600"));
				break;
			case 4:
				maghribNamazTime.setTextColor(Color.parseColor("#fff600"));
				maghribNamazTxt.setTextColor(Color.parseColor("#fff600"));
				break;
			case 5:
				ishaaNamazTxt.setTextColor(Color.parseColor("#fff600"));
				ishaaNamazTime.setTextColor(Color.parseColor("#fff600"));
				break;
			}

			// The next prayer follows the last passed one and wraps from Isha (5) to Fajr (0).
			if (previousNamazIndicator < 5) {
				currentNamazIndication = previousNamazIndicator + 1;
			} else if (previousNamazIndicator == 5) {
				currentNamazIndication = 0;
			}
			// The stored value lets other code read which prayer is next without this screen.
			myPrefference.setWhichNamaz(currentNamazIndication);
			// Clears every highlight before marking the single next prayer.
			setBackgroundAndImageVisibility();

			switch (currentNamazIndication) {
			case 0:
				fajrLayout.setBackgroundResource(R.drawable.tp);
				fajrImg.setVisibility(View.VISIBLE);
				break;
			case 1:
				sunriseLayout.setBackgroundResource(R.drawable.tp);
				sunriseImg.setVisibility(View.VISIBLE);
				break;
			case 2:
				dhuhrLayout.setBackgroundResource(R.drawable.tp);
				dhuhrImg.setVisibility(View.VISIBLE);
				break;
			case 3:
				asarLayout.setBackgroundResource(R.drawable.tp);
				asarImg.setVisibility(View.VISIBLE);
				break;
			case 4:
				maghribLayout.setBackgroundResource(R.drawable.tp);
				maghribImg.setVisibility(View.VISIBLE);
				break;
			case 5:
				ishaLayout.setBackgroundResource(R.drawable.tp);
				ishaImg.setVisibility(View.VISIBLE);
				break;

			}
		} else {

			// Without stored coordinates nothing is calculated. After 2 seconds a dialog offers to
			// open the city screen.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {

					showDialog();

				}
			}, 2000);

		}

	}

	/**
	 * Non-cancelable dialog. OK replaces this screen with CityFragment and selects item 1 in
	 * MainActivity's static drawer list; Cancel only closes it.
	 */
	void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(context.getResources().getString(
				R.string.warning_dialog_title));
		builder.setMessage(context.getResources().getString(
				R.string.warning_dialog_message));
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton(context.getResources()
				.getString(R.string.okBtn),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						// getActivity and getFragmentManager require the screen to still be
						// attached when OK is tapped.
						getActivity().getActionBar().setTitle("City");
						MainActivity.listView.setItemChecked(1, true);
						MainActivity.listView.setSelection(1);
						FragmentTransaction t =  getFragmentManager().beginTransaction();
						
						Fragment mFrag = new CityFragment(context);
						t.replace(R.id.frame_container, mFrag);
						t.commit();

					}
				});

		builder.setNegativeButton(context.getResources().getString(
				R.string.cancelBtn), new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();

			}
		});

		builder.setCancelable(false);
		builder.show();
	}

	/**
	 * Compares the unshifted time of prayer i with the currentHour and currentMinute snapshot
	 * taken in getPrayerTimes. The same minute does not count as passed.
	 */
	void defaultCompare(int i) {
		if (currentHour > arrayList.get(i).getHour()) {
			previousNamazIndicator = i;
		}
		if (currentHour == arrayList.get(i).getHour()) {
			if (currentMinute > arrayList.get(i).getMinute()) {
				previousNamazIndicator = i;
			}
		}
	}

	/**
	 * Same test as defaultCompare, but against the time shifted by getAdjustTime.
	 */
	void compareCurrentAndNxtNamz(int i, int adjustment, int flag) {
		String[] hourAndMin = getAdjustTime(arrayList.get(i).getHour(),
				arrayList.get(i).getMinute(), flag, adjustment).split(" : ");
		if (currentHour > Integer.parseInt(hourAndMin[0])) {
			previousNamazIndicator = i;
		}
		if (currentHour == Integer.parseInt(hourAndMin[0])) {
			if (currentMinute > Integer.parseInt(hourAndMin[1])) {
				previousNamazIndicator = i;
			}
		}

	}

	/**
	 * Same arithmetic as adjustNextNamazTime, but the parameter order is flag then adjust, so the
	 * two are not interchangeable.
	 */
	String getAdjustTime(int Hour, int minute, int flag, int adjust) {
		if (flag == 1) {
			minute += adjust;
			if (minute >= 60) {
				minute = minute - 60;
				Hour = Hour + 1;
			}
		}
		if (flag == 0) {
			minute += adjust;
			if (minute < 0) {
				minute = minute + 60;
				Hour = Hour - 1;
			}
		}
		return Hour + " : " + minute;
	}

	void setTextColor() {
		fajrNamazTime.setTextColor(Color.WHITE);
		fajrNamazTxt.setTextColor(Color.WHITE);
		sunriseNamazTime.setTextColor(Color.WHITE);
		sunriseNamazTxt.setTextColor(Color.WHITE);
		dhuhrNamazTime.setTextColor(Color.WHITE);
		dhuhrNamazTxt.setTextColor(Color.WHITE);
		asrNamazTime.setTextColor(Color.WHITE);
		asrNamazTxt.setTextColor(Color.WHITE);
		maghribNamazTime.setTextColor(Color.WHITE);
		maghribNamazTxt.setTextColor(Color.WHITE);
		ishaaNamazTxt.setTextColor(Color.WHITE);
		ishaaNamazTime.setTextColor(Color.WHITE);
	}

	void setBackgroundAndImageVisibility() {
		fajrLayout.setBackgroundResource(R.color.transparent);
		fajrImg.setVisibility(View.INVISIBLE);
		sunriseLayout.setBackgroundResource(R.color.transparent);
		sunriseImg.setVisibility(View.INVISIBLE);
		dhuhrLayout.setBackgroundResource(R.color.transparent);
		dhuhrImg.setVisibility(View.INVISIBLE);
		asarLayout.setBackgroundResource(R.color.transparent);
		asarImg.setVisibility(View.INVISIBLE);
		maghribLayout.setBackgroundResource(R.color.transparent);
		maghribImg.setVisibility(View.INVISIBLE);
		ishaLayout.setBackgroundResource(R.color.transparent);
		ishaImg.setVisibility(View.INVISIBLE);
	}

	/**
	 * 12-hour "hh : mm" without an am/pm suffix.
	 */
	String timeInProperFormat(int i) {
		return getHourFormat(arrayList.get(i).getHour()) + " : "
				+ getMinuteSecondFormat(arrayList.get(i).getMinute());
	}

	/**
	 * Indices 0 to 2 pick the suffix by hour, and 3 to 5 always get pm. Dhuhr at 12:40 shows "12 :
	 * 40" with pm because 12 is not below 12.
	 */
	void setNamazTime(int i) {
		String time = timeInProperFormat(i);
		if (i < 3) {
			if (arrayList.get(i).getHour() < 12) {
				time = time + " " + getResources().getString(R.string.am);
			} else {
				time = time + " " + getResources().getString(R.string.pm);
			}
		} else {
			time = time + " " + getResources().getString(R.string.pm);
		}
		textView.setText(time);
	}
	
	/**
	 * Row target shared by getPrayerTimes and the two setters that write prayer times.
	 */
	TextView textView = null;

	/**
	 * Returns only the padded 12-hour time, with no suffix.
	 */
	String calculationCustomNamazAmPm(int hour, int minute) {
		return getHourFormat(hour) + " : "
				+ getMinuteSecondFormat(minute);
	}

	/**
	 * Shifts the time with the same carry and borrow as getAdjustTime. When "appUse" is on it arms
	 * the alarm of prayer index at the shifted time, then writes the time to textView. The am/pm
	 * suffix is chosen from the calculated hour before the shift.
	 */
	void setCustomNamazTime(int Hour, int minute, int adjust, int flag, int index) {
		if (flag == 1) {
			minute += adjust;
			if (minute >= 60) {
				minute = minute - 60;
				Hour = Hour + 1;
			}
		}
		if (flag == 0) {
			minute += adjust;
			if (minute < 0) {
				minute = minute + 60;
				Hour = Hour - 1;
			}
		}

		// appUse counts as on unless it has been stored as false.
		boolean isAppOn = sharedPreferences.getBoolean("appUse", true);
		if (isAppOn) {
			if (index == 0) {
				setAlarmFajr(Hour, minute);
			}
			if (index == 1) {
				setAlarmSunrise(Hour, minute);
			}
			if (index == 2) {
				setAlarmDhuhr(Hour, minute);
			}
			if (index == 3) {
				setAlarmAsar(Hour, minute);
			}
			if (index == 4) {
				setAlarmMaghrib(Hour, minute);
			}
			if (index == 5) {
				setAlarmIsha(Hour, minute);
			}
		}

		String time = calculationCustomNamazAmPm(Hour, minute);
		if (index < 3) {
			if (arrayList.get(index).getHour() < 12) {
				time = time + " " + getResources().getString(R.string.am);
			} else {
				time = time + " " + getResources().getString(R.string.pm);
			}
		} else {
			time = time + " " + getResources().getString(R.string.pm);
		}
		textView.setText(time);
	}

	/**
	 * 0 to 9 gives "0n", 10 to 12 stays as is, and 13 to 23 has 12 taken off and is padded: 17
	 * gives "05", 0 gives "00". A negative value gives an empty string.
	 */
	private String getHourFormat(int no) {
		String n = "";
		if (no < 10 && no >= 0) {
			n = String.format("0%s", no);
		}
		if (no >= 10 && no <= 12) {
			n = String.valueOf(no);
		}
		if (no > 12) {
			int b = no - 12;
			if (b < 10) {
				n = String.format("0%s", b);
			} else {
				n = String.valueOf(b);
			}
		}
		return n;
	}

	/**
	 * Pads 0 to 9 to two digits and prints larger values as they are, so a 25-hour wait shows
	 * "25". A negative value gives an empty string.
	 */
	private String getMinuteSecondFormat(int no) {
		String n = "";
		if (no < 10 && no >= 0) {
			n = String.format("0%s", no);
		}
		if (no >= 10) {
			n = String.valueOf(no);
		}
		return n;
	}

	/**
	 * Returns the static list itself, so callers see later clears and refills.
	 */
	public static ArrayList<Prayer> getNamazTimings() {
		return arrayList;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.helpImage:
			helpLayout.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.INVISIBLE);
			break;

		case R.id.helpLayout:
			// Clearing the flag means the next view creation starts with the overlay hidden.
			myPrefference.setIsFirst1(false);
			helpLayout.setVisibility(View.INVISIBLE);
			helpImage.setVisibility(View.VISIBLE);
			break;

		case R.id.reset:

			// Only acts when not already on "current": it returns to today, recomputes and shows a
			// confirmation toast.
			String prayer = myPrefference.getPrayerDate();
			if (!prayer.equals("current")) {
				counterDate = 0;
				myPrefference.setCurrentCounter(counterDate);
				currentHijriDate.setText(getHijriDate(counterDate));
				GregorianCalendar cal = new GregorianCalendar();
				cal.add(Calendar.DATE, counterDate);
				currentDate.setText(getCurrentDate(counterDate));

				getPrayerTimes(cal);

				new CustomToastHelper(context, context
						.getResources().getString(R.string.toast_text),
						R.drawable.suc);
				myPrefference.setPrayerDate("current");
			}

			break;

		case R.id.selectCustomDate:
			// The slider opens on today's date; the chosen date reaches setCustomDate through
			// mDateSetListener.
			Calendar c = Calendar.getInstance();
			AlternativeDateSlider alternativeDateSlider = new AlternativeDateSlider(
					context, mDateSetListener, c, c, null);
			alternativeDateSlider.show();
			break;

		case R.id.previousDay:

			// In custom mode the offset is rebuilt from dialogDate: whole days from today to the
			// custom date, minus one. A custom date 3 days ahead gives an offset of 2.
			if (myPrefference.getPrayerDate().equals("custom")) {

				Date date = new Date(System.currentTimeMillis());
				// Numeric SimpleDateFormat parsing ignores the digit count, so "dd MM yyyy" also
				// reads the unpadded values in dialogDate.
				SimpleDateFormat df2 = new SimpleDateFormat("dd MM yyyy");
				String myCurrentDate = df2.format(date);

				String selectedDate = dialogDate;

				try {
					Date date1 = df2.parse(myCurrentDate);
					Date date2 = df2.parse(selectedDate);

					long diff = date2.getTime() - date1.getTime();
					// Rounding instead of truncating means a daylight-saving change, which makes
					// the gap 23 or 25 hours, still counts as one day.
					counterDate = (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
					counterDate = counterDate - 1;
					Log.e("days difference", counterDate + "");

					myPrefference.setCurrentCounter(counterDate);
					currentHijriDate.setText(getHijriDate(counterDate));
					currentDate.setText(getCurrentDate(counterDate));
					GregorianCalendar cal = new GregorianCalendar();
					cal.add(Calendar.DATE, counterDate);
					getPrayerTimes(cal);
					prayerDate = "next";
					myPrefference.setPrayerDate(prayerDate);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				// Outside custom mode the stored offset simply moves one day back.
				counterDate--;
				myPrefference.setCurrentCounter(counterDate);
				currentHijriDate.setText(getHijriDate(counterDate));
				currentDate.setText(getCurrentDate(counterDate));
				GregorianCalendar cal = new GregorianCalendar();
				cal.add(Calendar.DATE, counterDate);
				getPrayerTimes(cal);
				prayerDate = "previous";
				myPrefference.setPrayerDate(prayerDate);
			}

			break;
		case R.id.nextDay:

			// Custom mode again: the day count to the custom date plus one.
			if (myPrefference.getPrayerDate().equals("custom")) {
				Date date = new Date(System.currentTimeMillis());
				SimpleDateFormat df2 = new SimpleDateFormat("dd MM yyyy");
				String myCurrentDate = df2.format(date);

				String selectedDate = dialogDate;

				try {
					Date date1 = df2.parse(myCurrentDate);
					Date date2 = df2.parse(selectedDate);

					long diff = date2.getTime() - date1.getTime();
					counterDate = (int) Math.round(diff / (double) TimeUnit.DAYS.toMillis(1));
					counterDate = counterDate + 1;
					Log.e("days difference", counterDate + "");
					myPrefference.setCurrentCounter(counterDate);
					currentHijriDate.setText(getHijriDate(counterDate));
					currentDate.setText(getCurrentDate(counterDate));
					GregorianCalendar cal = new GregorianCalendar();
					cal.add(Calendar.DATE, counterDate);
					getPrayerTimes(cal);
					prayerDate = "next";
					myPrefference.setPrayerDate(prayerDate);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			} else {
				// Outside custom mode the stored offset simply moves one day ahead.
				counterDate++;
				myPrefference.setCurrentCounter(counterDate);
				currentHijriDate.setText(getHijriDate(counterDate));
				currentDate.setText(getCurrentDate(counterDate));
				GregorianCalendar cal = new GregorianCalendar();
				cal.add(Calendar.DATE, counterDate);
				getPrayerTimes(cal);
				prayerDate = "next";
				myPrefference.setPrayerDate(prayerDate);
			}

			break;

		}

	}

	/**
	 * Takes "day MonthName year" with a full English month name. It stores the string, sets
	 * dialogDate, and shows the Hijri date, the weekday and the prayer times for that date. A
	 * month name not in the array leaves customMonth at 0.
	 */
	void setCustomDate(String date) {

		String[] separateDate = date.split(" ");
		String[] monthArray = { "January", "February", "March", "April", "May",
				"June", "July", "August", "September", "October", "November",
				"December" };

		int customMonth = 0;
		int customDate = Integer.parseInt(separateDate[0]);
		int customYear = Integer.parseInt(separateDate[2]);

		myPrefference.setCustomDate(separateDate[0] + " " + separateDate[1]
				+ " " + separateDate[2]);

		for (int i = 0; i < monthArray.length; i++) {
			if (monthArray[i].equals(separateDate[1])) {
				customMonth = i + 1;
			}
		}

		dialogDate = customDate + " " + customMonth + " " + customYear;

		Date d = new Date();
		// The Hijri calculation uses the custom date at the current time of day. Calendar.HOUR
		// supplies a 0..11 value for the hh field.
		@SuppressWarnings("deprecation")
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy/hh:mm:ss");
		try {
			d = sdf.parse(customDate + "/" + customMonth + "/" + customYear
					+ "/" + Calendar.getInstance().get(Calendar.HOUR) + ":"
					+ Calendar.getInstance().get(Calendar.MINUTE) + ":"
					+ Calendar.getInstance().get(Calendar.SECOND));

		} catch (ParseException e) {
			e.printStackTrace();
		}

		currentHijriDate.setText(getCustomDateHijriDate(d));

		String input_date = customDate + "/" + customMonth + "/" + customYear;
		SimpleDateFormat format1 = new SimpleDateFormat("dd/MM/yyyy");
		Date dt1 = null;
		try {
			dt1 = format1.parse(input_date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The weekday name uses the device's default locale, unlike getCurrentDate, which fixes
		// Locale.US.
		java.text.DateFormat format2 = new SimpleDateFormat("EEEE");
		String finalDay = format2.format(dt1);

		// The first three letters of the month name give the short form, matching getCurrentDate's
		// layout.
		currentDate.setText(finalDay + " , " + separateDate[0] + " "
				+ separateDate[1].substring(0, 3) + " " + separateDate[2]);

		GregorianCalendar gc = new GregorianCalendar();
		// Non-lenient, so getTime throws for a day that does not exist in that month. The catch
		// then skips getPrayerTimes and leaves the old times on screen.
		gc.setLenient(false);
		gc.set(Calendar.YEAR, customYear);
		gc.set(Calendar.MONTH, customMonth - 1);
		gc.set(Calendar.DATE, customDate);

		try {
			gc.getTime();
			getPrayerTimes(gc);
		} catch (Exception e) {
			Log.e("exception occured", "prayer time");
		}

		// Stored as "custom" so that onCreateView and the previous and next buttons work from this
		// date.
		prayerDate = "custom";
		myPrefference.setPrayerDate(prayerDate);

	}

	/**
	 * Called by the date slider with the chosen day; setCustomDate then splits the formatted text
	 * on spaces.
	 */
	private DateSlider.OnDateSetListener mDateSetListener = new DateSlider.OnDateSetListener() {
		public void onDateSet(DateSlider view, Calendar selectedDate) {

			// "%te" is the day without a leading zero, "%tB" the full month name in English, as
			// setCustomDate reads it, and "%tY" the four-digit year.
			String date = String.format(Locale.US, "%te %tB %tY", selectedDate,
					selectedDate, selectedDate);

			setCustomDate(date);
		}
	};

}
