/*
 * Lets the user choose the city whose name, coordinates and time zone are saved to MyPrefference,
 * either by detecting it or by searching the database by name. The automatic and refresh buttons
 * show a progress bar, then run getCurrentLocation. That calls checkCurrentLocation, which names
 * the device position through the Geocoder when Wi-Fi is connected, and otherwise through
 * getLocationFromDb and distance, which pick the nearest database city. The fields latitude,
 * longitude, listCities, index, count, minimum, currentCity and currentCountry carry state between
 * these steps. Tapping a search result or pressing validate stores the city details and replaces
 * this screen with NamazTimeFragment.
 */
package com.solvetro.prayer.times.ultimate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvetro.prayer.times.ultimate.CityAdaptor;
import com.solvetro.prayer.times.ultimate.CityStructure;
import com.solvetro.prayer.times.ultimate.DatabaseHelper;
import com.solvetro.prayer.times.ultimate.MainActivity;
import com.solvetro.prayer.times.ultimate.MyLocation;
import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

@SuppressLint("NewApi")
public class CityFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnFocusChangeListener, View.OnClickListener
{
	/**
	 * Every system service, asset, dialog, preference store and database helper here is built from
	 * this context.
	 */
	Context context;
	/**
	 * Keeps the given context until onAttach replaces it with the attaching activity.
	 */
	public CityFragment(Context context){
	        this.context = context ;
	}

	/**
	 * Used when the system re-creates this screen; onAttach then hands it the activity.
	 */
	public CityFragment() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Without this assignment, an instance made through the no-argument constructor would have
		// a null context in onCreateView.
		this.context = activity;
	}
	EditText editText;
    ListView listView;
    ImageView automatic, manual, refresh, validate, cityIcon,
			search;
	ProgressBar progressBar;
	TextView cityName, countryName, textview, autoTxt, manualTxt;
	DatabaseHelper databaseHelper;
	MyPrefference myPrefference;
	ArrayList<CityStructure> listCities;
	LinearLayout cityLayout, belowbtnsLayout;
	ImageView helpImage;
	RelativeLayout helpLayout, editTextLayout;
	InputMethodManager manager;
	MyLocation myLocation;
	/**
	 * Position in listCities of the nearest city seen so far in a distance pass; count is 0 until
	 * the first distance is recorded, and minimum holds the smallest distance in km.
	 */
	int index;
	int count = 0;
	double minimum;
	CityAdaptor cityAdaptor;
	/**
	 * Device coordinates read by checkCurrentLocation; getLocationFromDb, distance and the
	 * Geocoder lookup all read these fields.
	 */
	double latitude;
	double longitude;
	/**
	 * Names shown by getCurrentLocation's runnable; validate also looks up currentCity.
	 */
	String currentCity, currentCountry;
	
	/**
	 * Returns true whenever any active network exists, whatever its type; only this decides
	 * whether a banner is added.
	 */
	private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
           return false;
        }
        return true;
     }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = 
				inflater.inflate(R.layout.fragment_city, container, false);

		final LinearLayout adLayout= 
                (LinearLayout)rootView.findViewById(R.id.adlayout);
		// When offline the layout is INVISIBLE rather than GONE, so it still keeps its space on
		// screen.
		if (isNetworkConnected())
         {
            adLayout.setVisibility(View.VISIBLE);
            final AdView adView = 
                       new AdView((Activity)context);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
            adLayout.addView(adView);
            adView.loadAd(new AdRequest.Builder().build());
         }
         else 
         {
            adLayout.setVisibility(View.INVISIBLE);
         }
		
		myLocation = new MyLocation(context);
		myPrefference = new MyPrefference(context);
		databaseHelper = new DatabaseHelper(context);

		helpImage = (ImageView) rootView.findViewById(R.id.helpImage);
		helpLayout = (RelativeLayout) rootView.findViewById(R.id.helpLayout);
		helpImage.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		// The help overlay starts open until the user dismisses it once; the helpLayout click
		// clears the flag.
		if (myPrefference.getIsFirst2() == true) {
			helpLayout.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.INVISIBLE);
		} else {
			helpLayout.setVisibility(View.INVISIBLE);
			helpImage.setVisibility(View.VISIBLE);
		}

		listCities = new ArrayList<CityStructure>();
		manager = (InputMethodManager) context.
				getSystemService(Context.INPUT_METHOD_SERVICE);
		belowbtnsLayout = (LinearLayout) rootView.
				findViewById(R.id.belowbtnsLayout);
		cityLayout = (LinearLayout) rootView.findViewById(R.id.cityLayout);
		editTextLayout = (RelativeLayout) rootView.
				findViewById(R.id.editTextLayout);
		listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		automatic = (ImageView) rootView.findViewById(R.id.automatic);
		manual = (ImageView) rootView.findViewById(R.id.manual);
		refresh = (ImageView) rootView.findViewById(R.id.refresh);
		validate = (ImageView) rootView.findViewById(R.id.validate);
		cityIcon = (ImageView) rootView.findViewById(R.id.cityIcon);
		search = (ImageView) rootView.findViewById(R.id.search);
		automatic.setOnClickListener(this);
		manual.setOnClickListener(this);
		refresh.setOnClickListener(this);
		validate.setOnClickListener(this);
		search.setOnClickListener(this);

		countryName = (TextView) rootView.findViewById(R.id.countryName);
		cityName = (TextView) rootView.findViewById(R.id.cityName);
		autoTxt = (TextView) rootView.findViewById(R.id.automaticTxt);
		manualTxt = (TextView) rootView.findViewById(R.id.manualTxt);

		manualTxt.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		autoTxt.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));

		// Sizes scale with screen density: at density 2.0 the button labels get 14 and the names
		// 22, in setTextSize's default scaled-pixel unit.
		manualTxt.setTextSize(context.getResources().getDisplayMetrics().density * 7);
		autoTxt.setTextSize(context.getResources().getDisplayMetrics().density * 7);
		countryName.setTextSize(context.getResources().getDisplayMetrics().density * 11);
		cityName.setTextSize(context.getResources().getDisplayMetrics().density * 11);

		countryName.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		cityName.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));

		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		textview = (TextView) rootView.findViewById(R.id.textview);
		textview.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		textview.setTextSize(context.getResources().getDisplayMetrics().density * 11);

		editText = (EditText) rootView.findViewById(R.id.editText);
		// onFocusChange hides the keyboard when this field loses focus.
		editText.setOnFocusChangeListener(this);

		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The row position indexes listCities, which the search runnable set to the same list it
		// gave the adapter, so rows and entries line up.
		String cityNameText = listCities.get(position).getCityName();

		// The full record is re-read by name, and the country comes from that city's country code,
		// shown as a country name in the device locale.
		CityStructure cityStructure = databaseHelper.getCityDetail(cityNameText);
		myPrefference.setCityName(cityStructure.getCityName());
		myPrefference.setCityLatitude(cityStructure.getLatitude());
		myPrefference.setCityLongitude(cityStructure.getLongitude());
		myPrefference.setCityTimeZone(cityStructure.getTimeZone());

		Locale loc = new Locale("", databaseHelper.getCountryCode(cityStructure.
				getCityName()));
		myPrefference.setCountryName(loc.getDisplayCountry());

		// Selects the first drawer entry and swaps in NamazTimeFragment, so choosing a city
		// returns the user to the home screen.
		getActivity().getActionBar().setTitle("Home");
		MainActivity.listView.setItemChecked(0, true);
		MainActivity.listView.setSelection(0);
		
		FragmentTransaction t = getFragmentManager().beginTransaction(); 
		Fragment mFrag = new NamazTimeFragment(context); 
		t.replace(R.id.frame_container, mFrag); 
		t.commit();
	}

	void getCurrentLocation() {

		// The lookup runs synchronously before the delayed runnable is posted. The runnable only
		// publishes the fields, and it runs even when no location was found, showing whatever
		// values they already held; only a found location's names are stored.
		checkCurrentLocation();

		// A 2500 ms delay keeps the progress bar visible before the results appear.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				progressBar.setVisibility(View.INVISIBLE);
				cityName.setText(currentCity);
				countryName.setText(currentCountry);

				if (myLocation.location != null) {
					myPrefference.setCountryName(currentCountry);
					myPrefference.setCityName(currentCity);
				}
               
				cityLayout.setVisibility(View.VISIBLE);
				cityIcon.setVisibility(View.VISIBLE);
				belowbtnsLayout.setVisibility(View.VISIBLE);
			}
		}, 2500);
	}

	/**
	 * There are four outcomes: no location service shows an alert; no fix shows a toast; Wi-Fi
	 * uses the Geocoder; no Wi-Fi, or a failed geocode, falls back to the nearest database city.
	 */
	public void checkCurrentLocation() {
		if (myLocation.isCanGetLocation()) {
			if (myLocation.location != null) {
				latitude = myLocation.getLatitude();
				longitude = myLocation.getLongitude();

				if (isNetworkEnable()) {
					String[] arr = getLocationName(latitude, longitude).
							split(" :: ");
					// getLocationName returns the literal "city" or "country" when geocoding fails
					// or finds no address or town. Either sentinel sends the lookup to the nearest
					// database city instead.
					if (arr[0].equals("city") || arr[1].equals("country")) {
						getLocationFromDb();
					} else {
						// Geocoder names are saved at once and copied back into the fields the
						// delayed runnable displays.
						myPrefference.setCityName(arr[0]);
						myPrefference.setCountryName(arr[1]);
						currentCity = myPrefference.getCityName();
						currentCountry = myPrefference.getCountryName();
						Log.e("custom country Device", currentCity + " "
								+ currentCountry);
					}
				} else {
					getLocationFromDb();
				}

			} else {
				Toast.makeText(context, R.string.unable_to_show_location,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			myLocation.showMessageAlert();
		}
	}

	public void getLocationFromDb() {

		String lati = latitude + "";
		// Only the first three characters of each coordinate go to the query: 33.6844 becomes
		// "33." and -33.86 becomes "-33".
		String splitedLatitude = lati.substring(0, 3);
		String longi = longitude + "";
		String splitedLongitude = longi.substring(0, 3);

		// The millisecond offset in hours: a +05:30 zone (19,800,000 ms) gives 5.5, and the query
		// receives "5.5".
		float timezone = Calendar.getInstance().getTimeZone()
				.getOffset(Calendar.getInstance().getTimeInMillis())
				/ (60 * 60 * 1000f);

		listCities = databaseHelper.getCurrentCities(splitedLatitude,
				splitedLongitude, timezone + "");
		// start a fresh nearest-city search for this list
		count = 0;
		index = 0;
		// Each candidate goes through distance, which updates index, minimum and the current names
		// in turn.
		for (int i = 0; i < listCities.size(); i++){
		  distance(i);
		}
	
	}
	

	// Haversine distance (km) to candidate i; keeps the nearest city found so far
	private void distance(int i) {
		
		try {
			if (listCities.size() > 0)
			{
				// Coordinates are stored as strings; one that fails to parse throws before count
				// or minimum change, so that candidate leaves no mark.
				double lat1 = Double.valueOf(listCities.get(i).getLatitude());
				double lng1 = Double.valueOf(listCities.get(i).getLongitude());
				double lat2 = latitude;
				double lng2 = longitude;
		 
				double earthRadius = 6371.0;
				double dLat = Math.toRadians(lat2-lat1);
				double dLng = Math.toRadians(lng2-lng1);
				double sindLat = Math.sin(dLat / 2.0);
				double sindLng = Math.sin(dLng / 2.0);
				// Worked case: two points one degree of latitude apart on one meridian give c of
				// about 0.01745 rad, so dist is about 6371 × 0.01745 ≈ 111.2 km.
				double a = Math.pow(sindLat, 2.0) + Math.pow(sindLng, 2.0)
						* Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
				double c = 2.0 * Math.atan2(Math.sqrt(a), Math.sqrt(1.0-a));
				double dist = earthRadius * c;
				
			        
					// The first measured candidate seeds minimum; index stays 0 for it because the
					// strict comparison below is false.
					if(count == 0){
						minimum = dist;
						count++;
					}
					if(dist<minimum)
					{
						minimum = dist;
						index = i;
					}
		         
		         // The names are rewritten after every candidate, so after the loop they name the
		         // nearest city; on equal distances the earlier city wins.
		         Locale loc = new Locale("", databaseHelper.getCountryCode(listCities.get(index).
						getCityName()));
					
		    currentCity = listCities.get(index).getCityName();
		    currentCountry = loc.getDisplayCountry();
		    Log.e("custom country db", currentCity + " " + currentCountry);
		
		}
		}
		catch(Exception e){}
	}
	

	/**
	 * Reports true only when the Wi-Fi network is both available and connected; mobile data counts
	 * as no network here.
	 */
	public boolean isNetworkEnable() {

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (info == null) {
			return false;
		} else {
			if (info.isAvailable() && info.isConnected()) {
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * Returns "City :: Country" from the first Geocoder address; the words "city" and "country"
	 * remain when the lookup throws IOException, returns no address, or gives no locality.
	 */
	public String getLocationName(Double lat, Double lon) {
		String city = "city";
		String country = "country";
		try {
			Geocoder geocoder = new Geocoder(context, Locale.getDefault());
			List<Address> addresses = geocoder.getFromLocation(latitude,
					longitude, 1);
			if (addresses != null && !addresses.isEmpty() && addresses.get(0).getLocality() != null) {
				city = addresses.get(0).getLocality();
				country = addresses.get(0).getCountryName();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return city + " :: " + country;

	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Closes the soft keyboard whenever the search field loses focus.
		if (!hasFocus) {
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
		}
	}

	/**
	 * Both buttons only dismiss the dialog; setCancelable(false) means back or an outside tap
	 * cannot close it.
	 */
	void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Location Error");
		builder.setMessage("Unable to Detect Location, "
				+ "Please Select Your City Manually");
		builder.setIcon(R.drawable.ic_launcher);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setCancelable(false);
		builder.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.helpImage:
			helpLayout.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.INVISIBLE);
			break;

		case R.id.helpLayout:
			// Clearing the flag means later openings start with only the help icon showing.
			myPrefference.setIsFirst2(false);
			helpLayout.setVisibility(View.INVISIBLE);
			helpImage.setVisibility(View.VISIBLE);
			break;

		case R.id.manual:
			// Manual mode hides every detection view and shows only the search box.
			progressBar.setVisibility(View.INVISIBLE);
			cityLayout.setVisibility(View.INVISIBLE);
			cityIcon.setVisibility(View.INVISIBLE);
			belowbtnsLayout.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			editTextLayout.setVisibility(View.VISIBLE);
			textview.setVisibility(View.INVISIBLE);
			break;

		case R.id.automatic:
			
            // Detection goes ahead only when a location object already exists; otherwise the
            // dialog tells the user to pick a city manually.
            if (myLocation.location != null)
            {
				textview.setVisibility(View.INVISIBLE);
				cityLayout.setVisibility(View.INVISIBLE);
				cityIcon.setVisibility(View.INVISIBLE);
				belowbtnsLayout.setVisibility(View.INVISIBLE);
				editTextLayout.setVisibility(View.INVISIBLE);
				listView.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.VISIBLE);
	
				// Posting with a delay returns control to the main thread first, so the progress
				// bar is drawn before the lookup runs on that thread.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						getCurrentLocation();
					}
				}, 500);
            }
            else {
               
            	showDialog();
            }
			break;

		case R.id.refresh:
			// Refresh repeats the automatic flow but skips its location check, leaving
			// checkCurrentLocation to report a missing fix.
			textview.setVisibility(View.INVISIBLE);
			cityLayout.setVisibility(View.INVISIBLE);
			cityIcon.setVisibility(View.INVISIBLE);
			belowbtnsLayout.setVisibility(View.INVISIBLE);
			editTextLayout.setVisibility(View.INVISIBLE);
			listView.setVisibility(View.INVISIBLE);
			progressBar.setVisibility(View.VISIBLE);
			textview.setVisibility(View.INVISIBLE);

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					getCurrentLocation();
				}
			}, 500);
			break;

		case R.id.validate:

			// Looks up the name found by the last detection and saves that database record's
			// coordinates and time zone.
			CityStructure cityStructure = databaseHelper
					.getCityDetail(currentCity);

			myPrefference.setCityName(cityStructure.getCityName());
			myPrefference.setCityLatitude(cityStructure.getLatitude());
			myPrefference.setCityLongitude(cityStructure.getLongitude());
			myPrefference.setCityTimeZone(cityStructure.getTimeZone());
			
			getActivity().getActionBar().setTitle("HOME");
			MainActivity.listView.setItemChecked(0, true);
			MainActivity.listView.setSelection(0);
	
			FragmentTransaction t = getFragmentManager().beginTransaction(); 
			Fragment mFrag = new NamazTimeFragment(context); 
			t.replace(R.id.frame_container, mFrag); 
			t.commit();

			break;

		case R.id.search:
			manager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			// Clearing the list and notifying the adapter empties the old results on screen before
			// the new search runs.
			listCities.clear();
			if (cityAdaptor != null)
				cityAdaptor.notifyDataSetChanged();
			textview.setVisibility(View.INVISIBLE);
			// Declared final so the delayed runnable can read it.
			final String search = editText.getText().toString();

			if (search.length() > 0) {

				progressBar.setVisibility(View.VISIBLE);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The returned list replaces listCities, which onItemClick later indexes
						// by row.
						listCities = databaseHelper
								.getCities(search);

						// An empty result shows the "no city found" text instead of the list.
						if (listCities.size() > 0) {

							cityAdaptor = new CityAdaptor(
									context, listCities);

							listView.setVisibility(View.VISIBLE);
							listView.setAdapter(cityAdaptor);
						} else {
							textview.setVisibility(View.VISIBLE);
							textview.setText(context.getResources().getString(
									R.string.no_city_found));
						}

						// GONE, unlike the INVISIBLE used elsewhere, removes the bar from the
						// layout once results arrive.
						progressBar.setVisibility(View.GONE);
					}
				}, 1000);
			} else {
				// Empty input only shows a toast; no query runs.
				Toast.makeText(context, "Enter Valid City Name",
						Toast.LENGTH_SHORT).show();
			}

			break;

		default:
			break;
		}
	}

}
