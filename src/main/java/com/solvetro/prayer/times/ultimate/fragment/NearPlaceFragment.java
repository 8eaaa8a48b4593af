/*
 * Shows the mosques found within a search radius stored in preferences, and lets the user change
 * that radius with a seek bar or with previous and next buttons. Each change saves the new radius,
 * clears the stored mosque rows and the list, and starts a new search by building a Mosque with
 * the current km and the views it reports into. Tapping a list row looks that mosque up in the
 * database and opens a route from the device location to it. A banner ad is added only when a
 * network is active.
 */
package com.solvetro.prayer.times.ultimate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvetro.prayer.times.ultimate.MyLocation;
import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;
import com.solvetro.prayer.times.ultimate.mosque.Mosque;
import com.solvetro.prayer.times.ultimate.mosque.MosqueAdapter;
import com.solvetro.prayer.times.ultimate.mosque.MosqueDatabase;
import com.solvetro.prayer.times.ultimate.mosque.MosqueStructure;

import java.util.ArrayList;

@SuppressLint("NewApi")
public class NearPlaceFragment extends Fragment implements View.OnClickListener,SeekBar.OnSeekBarChangeListener,AdapterView.OnItemClickListener{
	
	/**
	 * Set by the constructor or by onAttach to the host activity. It is cast to Activity when the
	 * ad view is built, so it must be an Activity by the time onCreateView runs.
	 */
	Context context;
	
	public NearPlaceFragment(Context context) {
		this.context=context;
	}

	/**
	 * Used when the system re-creates this screen; onAttach then hands it the activity.
	 */
	public NearPlaceFragment() {
	}

	/**
	 * Replaces any context given to the constructor with the attached activity, so the no-argument
	 * constructor still has a context before onCreateView.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}
	
	MyPrefference myPrefference;
	TextView tvNoMosqueFound,tvRadius,tvInternetConnectionError,textView1;
	ProgressBar progressBarNearMosques;
	ListView lvMosque;
	/**
	 * radius holds a newly chosen value, and km holds the radius of the current search, which the
	 * previous and next buttons check against their bounds.
	 */
	int radius,km,myProgress;
	MosqueDatabase database;
	ImageView next,previous;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.fragment_near_mosque,container,false);
		
		LinearLayout adLayout=(LinearLayout)view.findViewById(R.id.adlayout);
		// Without an active network the ad layout is INVISIBLE rather than GONE, so it keeps its
		// space in the layout.
		if(isNetworkConnected())
		{
			adLayout.setVisibility(LinearLayout.VISIBLE);
			// Create the adView.
			AdView adView = new AdView((Activity) context);
			adView.setAdSize(AdSize.BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

			// Add the AdView to the view hierarchy.
			adLayout.addView(adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		else{
			adLayout.setVisibility(LinearLayout.INVISIBLE);
			
		}
		
		myPrefference = new MyPrefference(context);
		database = new MosqueDatabase(context);
		myLocation = new MyLocation(context);
		
		tvNoMosqueFound = (TextView)view.findViewById(R.id.tvNoMosqueFound);
		tvInternetConnectionError=(TextView)view.findViewById(R.id.tvInternetConnectionError);
		tvRadius = (TextView)view.findViewById(R.id.tvRadius);
		lvMosque=(ListView)view.findViewById(R.id.listView);
		
		tvInternetConnectionError.setTypeface(Typeface.createFromAsset(context.getAssets(),"namaz_font.TTF"));
		tvRadius.setTypeface(Typeface.createFromAsset(context.getAssets(),"namaz_font.TTF"));
		
		textView1=(TextView)view.findViewById(R.id.textView1);
		textView1.setTypeface(Typeface.createFromAsset(context.getAssets(),"namaz_font.TTF"));
		// setTextSize takes sp here, so the size grows with screen density; at density 2 this asks
		// for 20 sp.
		textView1.setTextSize(10*context.getResources().getDisplayMetrics().density);
		
		tvRadius.setTextSize(10*context.getResources().getDisplayMetrics().density);
		
		tvRadius.setText(myPrefference.getNearMosqueRadius()+" Km");
		
		// km starts from the stored radius so that the button bounds and the first search use the
		// saved value.
		km = myPrefference.getNearMosqueRadius();
		
		lvMosque.setOnItemClickListener(this);
		
		
		progressBarNearMosques = (ProgressBar)view.findViewById(R.id.progressBarNearMosques);
		next=(ImageView)view.findViewById(R.id.nextImage);
		previous=(ImageView)view.findViewById(R.id.previousImage);
		next.setOnClickListener(this);
		previous.setOnClickListener(this);
		
		seekBarRadius=(SeekBar)view.findViewById(R.id.seekBarRadius);
		seekBarRadius.setOnSeekBarChangeListener(this);
		
		// Setting progress from code reports fromUser as false and fires no stop-tracking event,
		// so this starts no second search.
		seekBarRadius.setProgress(myPrefference.getNearMosqueRadius());
		
		tvNoMosqueFound.setVisibility(View.INVISIBLE);
		tvInternetConnectionError.setVisibility(View.INVISIBLE);
		
		// The first search starts with the progress bar shown and both messages hidden; Mosque
		// receives these views together with km and the list.
		progressBarNearMosques.setVisibility(View.VISIBLE);
		new Mosque(context, tvNoMosqueFound, tvInternetConnectionError, progressBarNearMosques, km, lvMosque);
		
		return view;
	}

	
	MyLocation myLocation;
	
	/**
	 * Returns true whenever the system reports an active network, and false when it reports none.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

		 NetworkInfo ni = cm.getActiveNetworkInfo();
		 if (ni == null) {
		    // There are no active networks.
		    return false;
		 } else
		    return true;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.previousImage:
			// Each step is 5 km, taken from the stored preference rather than km. From 15 it gives
			// 10, then 5, then stops, because 5 is not above 5.
			if(km>5){
				radius =myPrefference.getNearMosqueRadius()-5; 
				tvRadius.setText(radius+" km");
				myPrefference.setNearMosqueRadius(radius);
				seekBarRadius.setProgress(radius);
				km=radius;
				searchAgain();
				}
			break;

		case R.id.nextImage:
			
			// The bound checks km before adding, so a radius of 13 set with the seek bar becomes
			// 18 on the next tap.
			if(km<15){
				radius =myPrefference.getNearMosqueRadius()+5; 
				tvRadius.setText(radius+" km");
				myPrefference.setNearMosqueRadius(radius);
				seekBarRadius.setProgress(radius);
				km=radius;

				searchAgain();
			}
			break;
		default:
			break;
		}
	}
	
	
	SeekBar seekBarRadius;
	
	
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		if(fromUser)
		{
			myProgress=progress; 
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {}

	/**
	 * The search runs on release, not on every progress tick, with the bar's position at release.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
		// A released position of 0 becomes 1, so a search never runs with a zero radius.
		radius = seekBar.getProgress();
		if(radius==0)
			radius=radius+1;
		
		tvRadius.setText(radius+" km");
		myPrefference.setNearMosqueRadius(radius);
		km = radius;
		searchAgain();
	}

		
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Rereads the stored records and uses the tapped position as an index into them, so the
		// list rows must be in the same order as getMosqueRecord returns them.
		ArrayList<MosqueStructure> mosque = database.getMosqueRecord();
		MosqueStructure mosqueObj = database.getMosque(mosque.get(position).getName());
		
		// Coordinates are stored as strings; parseDouble throws NumberFormatException if either
		// one is not a number.
		double lati = Double.parseDouble(mosqueObj.getLatitude());
		double longi = Double.parseDouble(mosqueObj.getLongitude());
		
		pathLocation(myLocation.getLatitude(),myLocation.getLongitude(),lati,longi);
		
	}
	
	/**
	 * Builds a maps directions URL with start and destination, each as "lat,long", and sends it as
	 * ACTION_VIEW so any app that handles it can show the route. If no app can handle it,
	 * startActivityForResult throws ActivityNotFoundException.
	 */
	private void pathLocation(double slat, double slong, double elat, double elong) {
		String startAddress = slat+","+slong;
		String endAddress = elat+","+elong;

		String uri = "http://maps.google.com/maps?saddr=" +startAddress+"&daddr="+endAddress;
		Uri Uri2 = Uri.parse(uri);
		Intent mapMobileAppIntent = new Intent(Intent.ACTION_VIEW,Uri2);
		startActivityForResult(mapMobileAppIntent, 25);
	}
	
	/**
	 * Stored rows are deleted before the new search so that old and new results do not mix. The
	 * empty adapter clears the list while the progress bar shows the new search.
	 */
	void searchAgain(){
		database.deleteAllRows();
		lvMosque.setAdapter(new MosqueAdapter(context, new ArrayList<MosqueStructure>()));
		progressBarNearMosques.setVisibility(View.VISIBLE);
		tvInternetConnectionError.setVisibility(View.GONE);
		tvNoMosqueFound.setVisibility(View.GONE);
		
		new Mosque(context, tvNoMosqueFound, tvInternetConnectionError, progressBarNearMosques, km, lvMosque);
		
	}
}
