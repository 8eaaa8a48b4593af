/*
 * Shows the qibla compass screen: it inflates the layout, adds a banner ad when a network is
 * active, and hands the compass images, location texts, layouts and stored city name to a
 * QiblaActivity object. It also manages a help overlay and a help icon, which are always toggled
 * opposite each other. A preference flag decides which of the two appears first, and tapping the
 * overlay clears that flag.
 */
package com.solvetro.prayer.times.ultimate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;
import com.solvetro.prayer.times.ultimate.qibla.direction.QiblaActivity;

@SuppressLint("NewApi")
public class QiblaDirection extends Fragment implements View.OnClickListener{

	
	Context context;
	/**
	 * Not an Android activity. It is built in onCreateView from the screen's views.
	 */
	QiblaActivity activity;
	
	public QiblaDirection(Context context) {
		
		this.context = context;
		
	}

	/**
	 * Used when the system re-creates this screen; onAttach then hands it the activity.
	 */
	public QiblaDirection() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Replaces any context given to the constructor with the attached activity, so the
		// no-argument constructor still has a context when the ad view casts it to Activity.
		this.context = activity;
	}

	ImageView qiblaFrame,qiblaCompass,qiblaArrow,helpImage;
	TextView noLocationText,location_text_line2;
	FrameLayout frameLayout;
	LinearLayout noLocationLayout,textLayout;
	RelativeLayout helpLayout;
	MyPrefference myPrefference;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.fragment_qibla_direction,container,false);
		
		LinearLayout adLayout=(LinearLayout)view.findViewById(R.id.adlayout);
		// Without an active network the ad layout is INVISIBLE rather than GONE, so it keeps its
		// space.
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
		
		
		frameLayout = (FrameLayout)view.findViewById(R.id.qiblaFrameLayout);
		qiblaFrame = (ImageView)view.findViewById(R.id.frameImage);
		qiblaArrow = (ImageView)view.findViewById(R.id.arrowImage);
		qiblaCompass = (ImageView)view.findViewById(R.id.compassImage);
		textLayout = (LinearLayout)view.findViewById(R.id.textLayout);
		noLocationLayout = (LinearLayout)view.findViewById(R.id.noLocationLayout);
		noLocationText = (TextView)view.findViewById(R.id.noLocationText);
		location_text_line2 = (TextView)view.findViewById(R.id.location_text_line2);
		
		// Built only after every view it needs has been looked up, because it receives those views
		// directly.
		activity = new QiblaActivity(context, qiblaFrame, qiblaCompass, qiblaArrow, noLocationText, location_text_line2, frameLayout, textLayout, noLocationLayout,new MyPrefference(context).getCityName());
		
		
		helpImage=(ImageView)view.findViewById(R.id.helpImage);
		helpLayout=(RelativeLayout)view.findViewById(R.id.helpLayout);
		
		helpImage.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		
		// While the first-visit flag is set, the overlay is shown and the icon hidden on each
		// visit, until the user taps the overlay.
		if(myPrefference.getIsFirst3())
		{
			helpLayout.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.INVISIBLE);
		}
		else
		{
			helpLayout.setVisibility(View.INVISIBLE);
			helpImage.setVisibility(View.VISIBLE);
		}
		
		return view;
	}

	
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
		// Opening help from the icon leaves the first-visit flag unchanged.
		case R.id.helpImage:
			helpLayout.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.INVISIBLE);
			break;

		case R.id.helpLayout:
			// Clearing the flag makes later visits start with the icon instead of the overlay.
			myPrefference.setIsFirst3(false);
			helpLayout.setVisibility(View.INVISIBLE);
			helpImage.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
}
