/*
 * Settings screen for prayer reminders: it shows one alarm icon per prayer whose mode cycles
 * through three stored values, plus a dialog where the user previews six call-to-prayer clips and
 * picks one. onCreateView inflates the layout, adds a banner ad when a network is reported, shows
 * a first-run help overlay, and paints each alarm icon from MyPrefference through
 * setAlarmSettings. Clicks on the screen's own views land in onClick, which either toggles the
 * help overlay, cycles one prayer's mode and counter in preferences, or builds the selection
 * dialog. The dialog's play buttons share one MediaPlayer through startPlayer and stopPlayer, and
 * dismissing the dialog releases it.
 */
package com.solvetro.prayer.times.ultimate.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;

/**
 * Lint's new-API warnings are silenced for the whole class, so API-level checks on the platform
 * calls here are not reported.
 */
@SuppressLint("NewApi")
public class NamazRemainderFragment extends Fragment implements View.OnClickListener {
	/**
	 * Set by the one-argument constructor and then replaced by onAttach with the host activity;
	 * onCreateView casts it to Activity for the banner, and every resource, asset and preference
	 * lookup goes through it.
	 */
	Context context;
	/**
	 * The single preview player shared by all six play buttons; null until a clip starts and again
	 * after each release, and released by the dialog's dismiss listener.
	 */
	MediaPlayer mediaPlayer;
	/**
	 * Prayer labels on the main screen; defaultAzan is the dialog heading and is only assigned
	 * once the dialog is built.
	 */
	TextView fajrReminder, sunriseReminder, dhuhrReminder, asarReminder,maghribReminder,ishaReminder,
			defaultAzan;
	/**
	 * The six prayer alarm icons, azanSettings and helpImage come from the fragment layout; the
	 * play and OK images belong to the selection dialog and stay null until it is first opened.
	 */
	ImageView fajrAlarmSettings, sunriseAlarmSettings, dhuhrAlarmSettings,
			asarAlarmSettings, maghribAlarmSettings, ishaAlarmSettings,
			azanSettings, makkahAzanImg, madinaAzanImg, orientalAzanImg1,
			orientalAzanImg2, maghribAzanImg1, maghribAzanImg2, makkahAzanOk,
			madinaAzanOk, orientalAzanOk1, orientalAzanOk2, helpImage,maghribAzanOk1,maghribAzanOk2;
	/**
	 * helpLayout is the first-run overlay; the six numbered layouts are the dialog rows in the
	 * order Makkah, Madina, two oriental and two maghrib clips, matching selection indices 0 to 5.
	 */
	RelativeLayout helpLayout, firstLayout, secondLayout, thirdLayout,
			forthLayout, fifthLayout, sixthLayout;
	/**
	 * Preference wrapper created in onCreateView; it holds the alarm modes, their cycle counters,
	 * the chosen clip index and the help flag.
	 */
	MyPrefference myPrefference;
	/**
	 * One toggle per dialog row: true after a tap started that row's clip, false after a tap
	 * stopped it.
	 */
	boolean isMadina, isMakkah, isOriental1, isOriental2, isMaghrib1,
			isMaghrib2;

	/**
	 * Keeps the given context only until onAttach replaces it with the activity.
	 */
	public NamazRemainderFragment(Context context) {
		this.context = context;
	}

	/**
	 * Used when the system re-creates this screen; onAttach then hands it the activity.
	 */
	public NamazRemainderFragment() {
	}

	/**
	 * Storing the activity here gives both constructors an Activity-backed context before
	 * onCreateView runs.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	/**
	 * True when getActiveNetworkInfo returns a non-null entry and false when there is no active
	 * network; the result only decides whether a banner ad is requested.
	 */
	private boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// test for connection
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			return true;
		} else {
			return false;
		}
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.fragment_namaz_remainder_settings,
				container, false);
		///////adLayout//////////
					LinearLayout adLayout = (LinearLayout) view
							.findViewById(R.id.adlayout);
					// The banner view is built in code and added to the container on every
					// onCreateView; without a network the container is made INVISIBLE rather than
					// GONE, so it keeps its space in the layout.
					if (isNetworkConnected()) {
						adLayout.setVisibility(View.VISIBLE);
						// Initiate a generic request to load it with an ad
						AdView adView = new AdView((Activity) context);
						// The banner uses the standard BANNER size and a default AdRequest; loadAd
						// fetches in the background and does not block building the view.
						adView.setAdSize(AdSize.BANNER);
						adView.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
						adLayout.addView(adView);
						AdRequest adRequest = new AdRequest.Builder()
								.build();

						// Start loading the ad in the background.
						adView.loadAd(adRequest);
					} else {
						adLayout.setVisibility(View.INVISIBLE);
					}

					//////////end adLayout///////

		myPrefference = new MyPrefference(context);

		helpImage = (ImageView) view.findViewById(R.id.helpImage);
		helpLayout = (RelativeLayout) view.findViewById(R.id.helpLayout);
		helpImage.setOnClickListener(this);
		helpLayout.setOnClickListener(this);

		// The overlay appears on its own while getIsFirst4 is true, and the small help icon is
		// hidden while the overlay covers the screen; onClick swaps the two.
		if (myPrefference.getIsFirst4()) {
			helpLayout.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.INVISIBLE);
		} else {
			helpLayout.setVisibility(View.INVISIBLE);
			helpImage.setVisibility(View.VISIBLE);
		}

		// All six preview toggles start cleared each time the view is built, so the first tap on
		// any play button takes its start branch.
		isMadina = false;
		isMakkah = false;
		isOriental1 = false;
		isOriental2 = false;
		isMaghrib1 = false;
		isMaghrib2 = false;

		fajrReminder = (TextView) view.findViewById(R.id.fajrReminder);
		sunriseReminder = (TextView) view.findViewById(R.id.sunriseReminder);
		dhuhrReminder = (TextView) view.findViewById(R.id.dhuhrReminder);
		asarReminder = (TextView) view.findViewById(R.id.asarReminder);
		maghribReminder = (TextView) view.findViewById(R.id.maghribReminder);
		ishaReminder = (TextView) view.findViewById(R.id.ishaReminder);

		// Every label uses the same bundled asset font; each call loads a new Typeface from the
		// asset.
		fajrReminder.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		sunriseReminder.setTypeface(Typeface.createFromAsset(
				context.getAssets(), "namaz_font.TTF"));
		dhuhrReminder.setTypeface(Typeface.createFromAsset(
				context.getAssets(), "namaz_font.TTF"));
		asarReminder.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		maghribReminder.setTypeface(Typeface.createFromAsset(
				context.getAssets(), "namaz_font.TTF"));
		ishaReminder.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));

		// setTextSize with one argument takes scaled pixels, and the value is also multiplied by
		// density: on a density 2.0 screen 9 becomes 18 sp, so text grows with density on top of
		// normal sp scaling.
		fajrReminder.setTextSize(9 * context.getResources()
				.getDisplayMetrics().density);
		sunriseReminder.setTextSize(9 * context.getResources()
				.getDisplayMetrics().density);
		dhuhrReminder.setTextSize(9 * context.getResources()
				.getDisplayMetrics().density);
		asarReminder.setTextSize(9 * context.getResources().getDisplayMetrics().density);
		maghribReminder.setTextSize(9 * context.getResources()
				.getDisplayMetrics().density);
		ishaReminder.setTextSize(9 * context.getResources().getDisplayMetrics().density);

		TextView nReminder = (TextView) view.findViewById(R.id.nReminder);
		// The heading uses 11 instead of 9, so at density 2.0 it gets 22 sp against 18 sp for the
		// prayer labels.
		nReminder.setTextSize(11 * context.getResources().getDisplayMetrics().density);
		nReminder.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		

		fajrAlarmSettings = (ImageView) view
				.findViewById(R.id.fajrAlarmSettings);
		sunriseAlarmSettings = (ImageView) view
				.findViewById(R.id.sunriseAlarmSettings);
		dhuhrAlarmSettings = (ImageView) view
				.findViewById(R.id.dhuhrAlarmSettings);
		asarAlarmSettings = (ImageView) view
				.findViewById(R.id.asarAlarmSettings);
		maghribAlarmSettings = (ImageView) view
				.findViewById(R.id.maghribAlarmSettings);
		ishaAlarmSettings = (ImageView) view
				.findViewById(R.id.ishaAlarmSettings);
		azanSettings = (ImageView) view.findViewById(R.id.azanSettings);

		// All seven icons route to this fragment's onClick, which tells them apart by view id.
		azanSettings.setOnClickListener(this);
		fajrAlarmSettings.setOnClickListener(this);
		sunriseAlarmSettings.setOnClickListener(this);
		dhuhrAlarmSettings.setOnClickListener(this);
		asarAlarmSettings.setOnClickListener(this);
		maghribAlarmSettings.setOnClickListener(this);
		ishaAlarmSettings.setOnClickListener(this);
		

		// Must run after the six alarm icons are looked up above, because it sets their
		// backgrounds directly.
		setAlarmSettings();

		return view;
	}

	/**
	 * Paints each prayer's alarm icon from its stored mode: the string is compared with "0", "1"
	 * and "2", and a match picks the drawable named image plus that digit, resolved at run time by
	 * name. For example a stored "2" loads image2; a stored value outside those three leaves the
	 * icon with the layout's own background.
	 */
	void setAlarmSettings() {

		for (int i = 0; i < 3; i++) {
			if (myPrefference.getFajrAlarm().equals("" + i)) {
				String imageName = "image" + i;
				// getIdentifier returns 0 when no drawable has the name, so image0 to image2 have
				// to exist among the app's drawables.
				int imageId = context.getResources().getIdentifier(imageName,
						"drawable", context.getPackageName());
				fajrAlarmSettings.setBackgroundResource(imageId);
			}
		}
		for (int i = 0; i < 3; i++) {
			if (myPrefference.getSunriseAlarm().equals("" + i)) {
				String imageName = "image" + i;
				int imageId = context.getResources().getIdentifier(imageName,
						"drawable", context.getPackageName());
				sunriseAlarmSettings.setBackgroundResource(imageId);
				break;
			}
		}
		for (int i = 0; i < 3; i++) {
			if (myPrefference.getDhuhrAlarm().equals("" + i)) {
				String imageName = "image" + i;
				int imageId = context.getResources().getIdentifier(imageName,
						"drawable", context.getPackageName());
				dhuhrAlarmSettings.setBackgroundResource(imageId);
				break;
			}
		}
		for (int i = 0; i < 3; i++) {
			if (myPrefference.getAsrAlarm().equals("" + i)) {
				String imageName = "image" + i;
				int imageId = context.getResources().getIdentifier(imageName,
						"drawable", context.getPackageName());
				asarAlarmSettings.setBackgroundResource(imageId);
				break;
			}
		}
		for (int i = 0; i < 3; i++) {
			if (myPrefference.getMaghribAlarm().equals("" + i)) {
				String imageName = "image" + i;
				int imageId = context.getResources().getIdentifier(imageName,
						"drawable", context.getPackageName());
				maghribAlarmSettings.setBackgroundResource(imageId);
				break;
			}
		}
		for (int i = 0; i < 3; i++) {
			if (myPrefference.getIshaaAlarm().equals("" + i)) {
				String imageName = "image" + i;
				int imageId = context.getResources().getIdentifier(imageName,
						"drawable", context.getPackageName());
				ishaAlarmSettings.setBackgroundResource(imageId);
				break;
			}
		}

	}

	/**
	 * Returns the dialog to its idle look: every play button shows the play icon and every row
	 * loses its highlight. Each play handler calls it first so only the tapped row ends up
	 * highlighted; it dereferences the dialog views, so it can only run once the dialog has been
	 * built.
	 */
	void setImageVisibility() {
		makkahAzanImg.setImageResource(R.drawable.play);
		madinaAzanImg.setImageResource(R.drawable.play);
		orientalAzanImg1.setImageResource(R.drawable.play);
		orientalAzanImg2.setImageResource(R.drawable.play);
		maghribAzanImg1.setImageResource(R.drawable.play);
		maghribAzanImg2.setImageResource(R.drawable.play);
		firstLayout.setBackgroundResource(R.color.transparent);
		secondLayout.setBackgroundResource(R.color.transparent);
		thirdLayout.setBackgroundResource(R.color.transparent);
		forthLayout.setBackgroundResource(R.color.transparent);
		fifthLayout.setBackgroundResource(R.color.transparent);
		sixthLayout.setBackgroundResource(R.color.transparent);
	}

	/**
	 * Releases any existing player before creating a new one from the raw resource, so starting
	 * one clip cuts off any other still running and only one MediaPlayer is held at a time; the
	 * new player starts at once.
	 */
	void startPlayer(int audio) {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mediaPlayer == null) {
			mediaPlayer = MediaPlayer.create(context, audio);
			mediaPlayer.start();
		}

	}

	/**
	 * Releases the player only while it is playing; a clip that already ran to its end keeps its
	 * player until the next startPlayer call or until the dialog is dismissed.
	 */
	void stopPlayer() {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.release();
			mediaPlayer = null;
		}

	}

	/**
	 * Handles clicks on views of the fragment layout: the help pair, the dialog opener and the six
	 * alarm icons; the dialog's buttons get their own listeners inside the azanSettings case.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// Tapping the help icon brings the overlay back without changing the stored first-run
		// flag.
		case R.id.helpImage:
			helpLayout.setVisibility(View.VISIBLE);
			helpImage.setVisibility(View.INVISIBLE);
			break;
		case R.id.helpLayout:
			// Dismissing the overlay clears the first-run flag, so later onCreateView calls start
			// with the overlay hidden and the icon shown.
			myPrefference.setIsFirst4(false);
			helpLayout.setVisibility(View.INVISIBLE);
			helpImage.setVisibility(View.VISIBLE);
			break;

		case R.id.azanSettings:
			// A new Dialog is built on every tap and the dialog fields are rebound to its views,
			// so the handlers below always act on the dialog currently open.
			final Dialog dialog = new Dialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.azan_dialog);
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

				@Override
				public void onDismiss(DialogInterface dialog) {
					// Closing the dialog any way, including a tap outside or an OK button, stops a
					// running preview and frees a finished one.
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}

				}
			});
			defaultAzan = (TextView) dialog.findViewById(R.id.defaultAzan);
			defaultAzan.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "namaz_font.TTF"));
			defaultAzan.setTextSize(11 * context.getResources()
					.getDisplayMetrics().density);

			// The six row captions are locals: they are styled once here and not touched again.
			TextView makkahTxt, madinaTxt, oriel1, oriel2, maghrib1, maghrib2;
			makkahTxt = (TextView) dialog.findViewById(R.id.makkahTxt);
			madinaTxt = (TextView) dialog.findViewById(R.id.madinaTxt);
			oriel1 = (TextView) dialog.findViewById(R.id.oriel1);
			oriel2 = (TextView) dialog.findViewById(R.id.oriel2);
			maghrib1 = (TextView) dialog.findViewById(R.id.maghrib1);
			maghrib2 = (TextView) dialog.findViewById(R.id.maghrib2);
			makkahTxt.setTextColor(Color.WHITE);
			madinaTxt.setTextColor(Color.WHITE);
			oriel1.setTextColor(Color.WHITE);
			oriel2.setTextColor(Color.WHITE);
			maghrib1.setTextColor(Color.WHITE);
			maghrib2.setTextColor(Color.WHITE);
			makkahTxt.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "namaz_font.TTF"));
			madinaTxt.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "namaz_font.TTF"));
			oriel1.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "namaz_font.TTF"));
			oriel2.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "namaz_font.TTF"));
			maghrib1.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "namaz_font.TTF"));
			maghrib2.setTypeface(Typeface.createFromAsset(
					context.getAssets(), "namaz_font.TTF"));


			makkahTxt.setTextSize(9 * context.getResources().getDisplayMetrics().density);
			madinaTxt.setTextSize(9 * context.getResources().getDisplayMetrics().density);
			oriel1.setTextSize(9 * context.getResources().getDisplayMetrics().density);
			oriel2.setTextSize(9 * context.getResources().getDisplayMetrics().density);
			maghrib1.setTextSize(9 * context.getResources().getDisplayMetrics().density);
			maghrib2.setTextSize(9 * context.getResources().getDisplayMetrics().density);

			// Each play button toggles its own flag: the first tap clears every row, highlights
			// this one, starts its clip and shows pause; the next tap shows play, clears the flag
			// and stops the player, while the row keeps its highlight.
			makkahAzanImg = (ImageView) dialog.findViewById(R.id.makkahAzanImg);
			makkahAzanImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setImageVisibility();
					// Example: with isMakkah false a tap starts makkah_start and sets it true; the
					// next tap finds it true, and stopPlayer releases the player only if the clip
					// is still running.
					if (isMakkah) {
						firstLayout.setBackgroundResource(R.drawable.date_dialog_background);
						makkahAzanImg.setImageResource(R.drawable.play);
						isMakkah = false;
						stopPlayer();
					} else {
						firstLayout.setBackgroundResource(R.drawable.date_dialog_background);
						startPlayer(R.raw.makkah_start);
						makkahAzanImg.setImageResource(R.drawable.pause);
						isMakkah = true;
					}

				}
			});
			madinaAzanImg = (ImageView) dialog.findViewById(R.id.madinaAzanImg);
			madinaAzanImg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setImageVisibility();
					if (isMadina) {
						secondLayout.setBackgroundResource(R.drawable.date_dialog_background);
						madinaAzanImg.setImageResource(R.drawable.play);
						isMadina = false;
						stopPlayer();
					} else {
						secondLayout.setBackgroundResource(R.drawable.date_dialog_background);
						startPlayer(R.raw.madina_start);
						isMadina = true;
						madinaAzanImg.setImageResource(R.drawable.pause);
					}

				}
			});

			orientalAzanImg1 = (ImageView) dialog
					.findViewById(R.id.orientalAzanImg1);
			orientalAzanImg1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setImageVisibility();
					if (isOriental1) {
						thirdLayout.setBackgroundResource(R.drawable.date_dialog_background);
						orientalAzanImg1.setImageResource(R.drawable.play);
						isOriental1 = false;
						stopPlayer();
					} else {
						startPlayer(R.raw.oriental_1_start);
						thirdLayout.setBackgroundResource(R.drawable.date_dialog_background);
						orientalAzanImg1.setImageResource(R.drawable.pause);
						isOriental1 = true;
					}

				}
			});

			orientalAzanImg2 = (ImageView) dialog
					.findViewById(R.id.orientalAzanImg2);
			orientalAzanImg2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setImageVisibility();
					if (isOriental2) {
						forthLayout.setBackgroundResource(R.drawable.date_dialog_background);
						orientalAzanImg2.setImageResource(R.drawable.play);
						isOriental2 = false;
						stopPlayer();
					} else {
						forthLayout.setBackgroundResource(R.drawable.date_dialog_background);
						orientalAzanImg2.setImageResource(R.drawable.pause);
						startPlayer(R.raw.oriental_2_start);
						isOriental2 = true;
					}

				}
			});
			maghribAzanImg1 = (ImageView) dialog
					.findViewById(R.id.maghribAzanImg1);
			maghribAzanImg1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setImageVisibility();
					if (isMaghrib1) {
						fifthLayout.setBackgroundResource(R.drawable.date_dialog_background);
						maghribAzanImg1.setImageResource(R.drawable.play);
						isMaghrib1 = false;
						stopPlayer();
					} else {
						fifthLayout.setBackgroundResource(R.drawable.date_dialog_background);
						startPlayer(R.raw.maghreb_1_start);
						maghribAzanImg1.setImageResource(R.drawable.pause);
						isMaghrib1 = true;
					}

				}
			});
			maghribAzanImg2 = (ImageView) dialog
					.findViewById(R.id.maghribAzanImg2);
			maghribAzanImg2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setImageVisibility();
					if (isMaghrib2) {
						sixthLayout.setBackgroundResource(R.drawable.date_dialog_background);
						maghribAzanImg2.setImageResource(R.drawable.play);
						isMaghrib2 = false;
						stopPlayer();
					} else {
						sixthLayout.setBackgroundResource(R.drawable.date_dialog_background);
						maghribAzanImg2.setImageResource(R.drawable.pause);
						startPlayer(R.raw.maghreb_2_start);
						isMaghrib2 = true;
					}

				}
			});

			// Each OK button stores its row's index, 0 for the first row through 5 for the sixth,
			// and closes the dialog, which fires the dismiss listener that releases the player.
			makkahAzanOk = (ImageView) dialog.findViewById(R.id.makkahAzanOk);
			makkahAzanOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPrefference.setAzanSelected(0);
					dialog.dismiss();

				}
			});
			madinaAzanOk = (ImageView) dialog.findViewById(R.id.madinaAzanOk);
			madinaAzanOk.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPrefference.setAzanSelected(1);
					dialog.dismiss();

				}
			});
			orientalAzanOk1 = (ImageView) dialog
					.findViewById(R.id.orientalAzanOk1);
			orientalAzanOk1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPrefference.setAzanSelected(2);
					dialog.dismiss();

				}
			});
			orientalAzanOk2 = (ImageView) dialog
					.findViewById(R.id.orientalAzanOk2);
			orientalAzanOk2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPrefference.setAzanSelected(3);
					dialog.dismiss();

				}
			});

			maghribAzanOk1 = (ImageView) dialog
					.findViewById(R.id.maghribAzanOk1);
			maghribAzanOk1.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPrefference.setAzanSelected(4);
					dialog.dismiss();

				}
			});

			maghribAzanOk2 = (ImageView) dialog
					.findViewById(R.id.maghribAzanOk2);
			maghribAzanOk2.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					myPrefference.setAzanSelected(5);

					dialog.dismiss();

				}
			});

			// Row layouts are looked up after the listeners are set but before setImageVisibility
			// below, which needs all six; the play handlers read them only on a later tap, when
			// they are assigned.
			firstLayout = (RelativeLayout) dialog
					.findViewById(R.id.firstLayout);
			secondLayout = (RelativeLayout) dialog
					.findViewById(R.id.secondLayout);
			thirdLayout = (RelativeLayout) dialog
					.findViewById(R.id.thirdLayout);
			forthLayout = (RelativeLayout) dialog
					.findViewById(R.id.forthLayout);
			fifthLayout = (RelativeLayout) dialog
					.findViewById(R.id.fifthLayout);
			sixthLayout = (RelativeLayout) dialog
					.findViewById(R.id.sixthLayout);

			// Clears every row, then highlights the one whose index matches the stored selection;
			// a stored value outside 0 to 5 leaves no row highlighted. For example a stored 3
			// highlights forthLayout, the row whose OK button saves 3.
			setImageVisibility();
			if (myPrefference.getAzanSelected() == 0) {
				firstLayout.setBackgroundResource(R.drawable.date_dialog_background);
			}
			if (1 == myPrefference.getAzanSelected()) {
				secondLayout.setBackgroundResource(R.drawable.date_dialog_background);
			}
			if (2 == myPrefference.getAzanSelected()) {
				thirdLayout.setBackgroundResource(R.drawable.date_dialog_background);
			}
			if (3 == myPrefference.getAzanSelected()) {
				forthLayout.setBackgroundResource(R.drawable.date_dialog_background);
			}
			if (4 == myPrefference.getAzanSelected()) {
				fifthLayout.setBackgroundResource(R.drawable.date_dialog_background);
			}
			if (5 == myPrefference.getAzanSelected()) {
				sixthLayout.setBackgroundResource(R.drawable.date_dialog_background);
			}

			// A tap outside cancels the dialog, which also dismisses it, so the player is released
			// but no new selection is stored.
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();

			break;
		// Each alarm icon cycles its prayer's mode through 0, 1 and 2: the stored counter names
		// the mode to apply now, the mode is saved as a string and the icon redrawn, then the
		// counter advances. Trace: counter 2 saves "2", shows the icon for 2, writes 3 and then
		// overwrites it with 0, so the next tap saves "0".
		case R.id.fajrAlarmSettings:
			int fajrCounter = myPrefference.getFajrCounter();
			for (int i = 0; i < 3; i++) {
				if (i == fajrCounter) {
					myPrefference.setFajrAlarm(i + "");
					// Fajr builds the name with a _selector suffix, so a counter of 1 loads
					// image1_selector here.
					String imageName = "image" + i + "_selector";
					int imageId = context.getResources().getIdentifier(
							imageName, "drawable", context.getPackageName());
					fajrAlarmSettings.setBackgroundResource(imageId);
				}
			}
			// Logs the saved fajr mode as the log tag with "fajr" as the message, at error level.
			Log.e(myPrefference.getFajrAlarm(), "fajr");
			fajrCounter += 1;
			myPrefference.setFajrCounter(fajrCounter);
			// A counter outside 0 to 2, say 5, matches no mode, so nothing is saved or redrawn; it
			// then becomes 6 and is reset to 0, so the next tap applies mode 0.
			if (fajrCounter > 2) {
				myPrefference.setFajrCounter(0);
			}

			break;
		// Same read, save, redraw and advance cycle as fajr, using the plain image name for the
		// icon.
		case R.id.sunriseAlarmSettings:
			int sunriseCounter = myPrefference.getSunriseCounter();
			for (int i = 0; i < 3; i++) {
				if (i == sunriseCounter) {
					myPrefference.setSunriseAlarm(i + "");
					String imageName = "image" + i;
					int imageId = context.getResources().getIdentifier(
							imageName, "drawable", context.getPackageName());
					sunriseAlarmSettings.setBackgroundResource(imageId);
				}
			}
			sunriseCounter += 1;
			myPrefference.setSunriseCounter(sunriseCounter);
			if (sunriseCounter > 2)
				myPrefference.setSunriseCounter(0);

			break;
		// Same cycle for dhuhr, with its own counter and mode keys.
		case R.id.dhuhrAlarmSettings:
			int dhuhrCounter = myPrefference.getDhuhrCounter();
			for (int i = 0; i < 3; i++) {
				if (i == dhuhrCounter) {
					myPrefference.setDhuhrAlarm(i + "");
					String imageName = "image" + i;
					int imageId = context.getResources().getIdentifier(
							imageName, "drawable", context.getPackageName());
					dhuhrAlarmSettings.setBackgroundResource(imageId);
				}
			}
			dhuhrCounter += 1;
			myPrefference.setDhuhrCounter(dhuhrCounter);
			if (dhuhrCounter > 2)
				myPrefference.setDhuhrCounter(0);
			break;
		// Asr keeps its counter under the Asar accessors and its mode under the Asr ones.
		case R.id.asarAlarmSettings:
			int asarCounter = myPrefference.getAsarCounter();
			for (int i = 0; i < 3; i++) {
				if (i == asarCounter) {
					myPrefference.setAsrAlarm(i + "");
					String imageName = "image" + i;
					int imageId = context.getResources().getIdentifier(
							imageName, "drawable", context.getPackageName());
					asarAlarmSettings.setBackgroundResource(imageId);
				}
			}
			asarCounter += 1;
			myPrefference.setAsarCounter(asarCounter);
			if (asarCounter > 2)
				myPrefference.setAsarCounter(0);
			break;
		// The break only ends the loop early; since only one index can equal the counter, the
		// outcome matches the prayers without it.
		case R.id.maghribAlarmSettings:
			int maghribCounter = myPrefference.getMaghribCounter();
			for (int i = 0; i < 3; i++) {
				if (i == maghribCounter) {
					myPrefference.setMaghribAlarm(i + "");
					String imageName = "image" + i;
					int imageId = context.getResources().getIdentifier(
							imageName, "drawable", context.getPackageName());
					maghribAlarmSettings.setBackgroundResource(imageId);
					break;
				}
			}
			maghribCounter += 1;
			myPrefference.setMaghribCounter(maghribCounter);
			if (maghribCounter > 2)
				myPrefference.setMaghribCounter(0);
			break;
		// Isha's cycle is the same, through the Ishaa accessors.
		case R.id.ishaAlarmSettings:
			int ishaaCounter = myPrefference.getIshaaCounter();
			for (int i = 0; i < 3; i++) {
				if (i == ishaaCounter) {
					myPrefference.setIshaaAlarm(i + "");
					String imageName = "image" + i;
					int imageId = context.getResources().getIdentifier(
							imageName, "drawable", context.getPackageName());
					ishaAlarmSettings.setBackgroundResource(imageId);
					break;
				}
			}
			ishaaCounter += 1;
			myPrefference.setIshaaCounter(ishaaCounter);
			if (ishaaCounter > 2)
				myPrefference.setIshaaCounter(0);
			break;
			
		}
		

	}

}
