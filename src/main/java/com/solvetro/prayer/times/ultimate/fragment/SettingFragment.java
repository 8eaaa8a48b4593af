/*
 * Shows the app's settings screen from a preference XML. It keeps each list preference's summary
 * in step with its stored choice by matching the stored string to a position in a string array.
 * Six prayer entries open a dialog where a per-prayer adjustment in minutes is set with a seek bar
 * or with plus and minus buttons. That adjustment is stored in MyPrefference offset by 60, so 60
 * means no change, and the dialog previews the shifted time from the list returned by
 * NamazTimeFragment.getNamazTimings(). The dialog callbacks share the index, adjustValue and view
 * fields, so showCustomDialog must run before any dialog button or seek bar callback.
 */
package com.solvetro.prayer.times.ultimate.fragment;

import android.app.Activity;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;

import java.util.ArrayList;

import net.sourceforge.jitl.Prayer;

/**
 * One object listens for list changes, preference clicks, dialog view clicks and seek bar moves,
 * so each callback branches on the preference key or the view id.
 */
@SuppressLint("NewApi")
public class SettingFragment extends PreferenceFragment implements
		Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener {

	ListPreference listCalculationMethod, listJuristicMethod,listVibrationType,listReminderType;
	/**
	 * Stored string values of three list preferences, read in onCreate; each is a position such as
	 * "2", not display text.
	 */
	String summaryCalculationMethod, summaryJuristicMethod,summaryReminderType;
	/**
	 * Display texts whose positions match the stored list values, so the value "1" shows element
	 * 1.
	 */
	String[] juristicMethodArray, calculationMethodArray,vibrationTypeArray,reminderTypedArray;
	boolean hijriDate,defaultSettings,appUse,dstSettings;

	/**
	 * Set by the constructor or by onAttach, and used for resources, fonts, shared preferences and
	 * the dialog.
	 */
	Context context;
	/**
	 * The six prayer adjustment entries, whose summaries show the stored value minus 60, such as
	 * "-15 min".
	 */
	Preference fajrTime, sunriseTime, dhuhrTime, asarTime, maghribTime,ishaTime;


	/**
	 * Keeps the given context, though onAttach replaces it with the activity before onCreate runs.
	 */
	public SettingFragment(Context mContext) {
		this.context = mContext;
	}

	/**
	 * Used when the system re-creates this screen; onAttach then hands it the activity.
	 */
	public SettingFragment() {
	}

	/**
	 * Attachment comes before onCreate, so this sets context even when the no-argument constructor
	 * left it null.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.context = activity;
	}

	/** Views of the adjust-time dialog */
	TextView adjustTime, btnOk, btnCancel,adjustedNamazName,adjustedNamazTime;
	/**
	 * Stored preference value (offset by 60), current adjustment in minutes
	 * and index of the prayer being adjusted
	 */
	int prefferenceValue,adjustValue,index;
	/**
	 * Declared the object of the SeekBar,ImageView,Dialog And list of prayTime
	 * Class
	 */
	SeekBar seekBar;
	ImageView increment, decrement;
	Dialog dialog;
	/**
	 * Prayer times in fixed positions 0 to 5, from Fajr to Isha, matching the keys handled in
	 * onPreferenceClick.
	 */
	ArrayList<Prayer> prayTimesArrayList;
	/**
	 * Reads and writes the six stored adjustments, each kept as minutes plus 60.
	 */
	MyPrefference myPrefference;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preff);
		myPrefference = new MyPrefference(context);
		// Every time preview in the dialog reads hours and minutes from this list by position.
		prayTimesArrayList=NamazTimeFragment.getNamazTimings();
		
		Preference fajrAdjustment = findPreference("fajrTime");
		fajrAdjustment.setOnPreferenceClickListener(this);
		
		Preference sunriseAdjustment = findPreference("sunriseTime");
		sunriseAdjustment.setOnPreferenceClickListener(this);
		
		Preference dhuhrAdjustment = findPreference("dhuhrTime");
		dhuhrAdjustment.setOnPreferenceClickListener(this);
		
		Preference AsrAdjustment = findPreference("asarTime");
		AsrAdjustment.setOnPreferenceClickListener(this);
		
		Preference maghribAdjustment = findPreference("maghribTime");
		maghribAdjustment.setOnPreferenceClickListener(this);
		
		Preference ishaaAdjustment = findPreference("ishaTime");
		ishaaAdjustment.setOnPreferenceClickListener(this);
		
		Preference about = findPreference("about");
		about.setOnPreferenceClickListener(this);
		
		
		/**
		 * Different Prayer Namaz Time
		 */
	    fajrTime = findPreference("fajrTime");
		
		sunriseTime = findPreference("sunriseTime");
	
		dhuhrTime = findPreference("dhuhrTime");
	
		asarTime = findPreference("asarTime");
	
		maghribTime = findPreference("maghribTime");
	
		ishaTime = findPreference("ishaTime");
	
		
		// Stored values run from 0 upward with 60 as zero, so a stored 45 gives "-15 min" and 75
		// gives "15 min".
		fajrTime.setSummary(String.valueOf(myPrefference.getFajrNamazAdjustTime()-60)+" min");
		sunriseTime.setSummary(String.valueOf(myPrefference.getSunriseNamazAdjustTime()-60)+" min");
		dhuhrTime.setSummary(String.valueOf(myPrefference.getDhuhrNamazAdjustTime()-60)+" min");
		asarTime.setSummary(String.valueOf(myPrefference.getAsarNamazAdjustTime()-60)+" min");
		maghribTime.setSummary(String.valueOf(myPrefference.getMaghribNamazAdjustTime()-60)+" min");
		ishaTime.setSummary(String.valueOf(myPrefference.getIshaNamazAdjustTime()-60)+" min");
		
		
		calculationMethodArray = context.getResources().getStringArray(R.array.pray_time_calculation_entries);
		juristicMethodArray = context.getResources().getStringArray(R.array.Juristic_entries);
		vibrationTypeArray=context.getResources().getStringArray(R.array.vibration_entries);
		reminderTypedArray=context.getResources().getStringArray(R.array.entries);

		
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(context);
		
		// The defaults "2", "1" and "0" apply when nothing is stored yet, and each is a position
		// in the matching array.
		summaryCalculationMethod=sharedPreferences.getString("calculationMethod", "2");
		summaryJuristicMethod=sharedPreferences.getString("juristicMethod", "1");
		summaryReminderType=sharedPreferences.getString("reminder", "0");


		listCalculationMethod = (ListPreference) findPreference("calculationMethod");
		listJuristicMethod = (ListPreference) findPreference("juristicMethod");
		listVibrationType=(ListPreference) findPreference("vibType");
		listReminderType=(ListPreference) findPreference("reminder");

		
		listCalculationMethod.setOnPreferenceChangeListener(this);
		listJuristicMethod.setOnPreferenceChangeListener(this);
		listVibrationType.setOnPreferenceChangeListener(this);
		listReminderType.setOnPreferenceChangeListener(this);
		
		
		final Preference defaultSettingPrefference=findPreference("defaultSetting");
		// Resets the juristic and calculation method lists to fixed values when the defaultSetting
		// flag is true.
		defaultSettingPrefference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			
			@Override
			public boolean onPreferenceClick(Preference preference) {
				

				defaultSettings=sharedPreferences.getBoolean("defaultSetting", true);
				
				if(defaultSettings){
					// ListPreference.setValue does not call the change listener, so the summaries
					// are set directly beside each value.
					listJuristicMethod.setValue("1");
					listJuristicMethod.setSummary("Hanafi");
					listCalculationMethod.setValue("2");
					listCalculationMethod.setSummary("Method: University of Islamic Sciences, Karachi");
				}
				return true;
			}
		});
		
		
		
		
		// Finds the array entry whose position string equals the stored value; if none matches,
		// the summary from the XML stays.
		for (int i = 0; i < calculationMethodArray.length; i++) {

			if (summaryCalculationMethod.equals(String.valueOf(i))) {

				listCalculationMethod.setSummary(calculationMethodArray[i]);
			}
		}

		
		for (int i = 0; i < juristicMethodArray.length; i++) {

			if (summaryJuristicMethod.equals(String.valueOf(i))) {

				listJuristicMethod.setSummary(juristicMethodArray[i]);
			}
		}
		
		for (int i = 0; i < reminderTypedArray.length; i++) {

			if (summaryReminderType.equals(String.valueOf(i))) {

				listReminderType.setSummary(reminderTypedArray[i]);
			}
		}
		
	}

	/**
	 * newValue is the chosen entry value string, and returning true lets the preference store it,
	 * even for keys not handled here.
	 */
	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {


		
		
		if (preference.getKey().equals(
				"juristicMethod")) {

			for (int i = 0; i < juristicMethodArray.length; i++) {

				// Compares the new value string with each position, so "0" selects the first
				// entry's text as summary.
				if (newValue.equals(String.valueOf(i))) {

					listJuristicMethod.setSummary(juristicMethodArray[i]);
				}
			}

			return true;
		}
		else if (preference.getKey().equals(
				"calculationMethod")) {

			for (int i = 0; i < calculationMethodArray.length; i++) {

				if (newValue.equals(String.valueOf(i))) {

					listCalculationMethod.setSummary(calculationMethodArray[i]);
				}
			}
		}
		else
            if (preference.getKey().equals(
                    "vibType")) {

                for (int i = 0; i < vibrationTypeArray.length; i++) {

                    if (newValue.equals(String.valueOf(i))) {

                    	listVibrationType.setSummary(vibrationTypeArray[i]);
                    }
                }
            }
		
		else if (preference.getKey().equals(
                "reminder")) {

            for (int i = 0; i < reminderTypedArray.length; i++) {

                if (newValue.equals(String.valueOf(i))) {

                	listReminderType.setSummary(reminderTypedArray[i]);
                }
            }

        }
		
		return true;
	}

	/**
	 * Turns a 24-hour hour into two-digit 12-hour text: 9 gives "09", 12 gives "12", 17 gives
	 * "05", and a negative hour gives an empty string.
	 */
	private String getHourFormat(int no) {
		String n = "";
		if(no<10 && no>=0) {
			n=String.format("0%s", no);
		}
		if (no>=10 && no<=12) {
			n= String.valueOf(no);
		}
		if(no>12) {
			int b = no-12;
			n= b<10 ? String.format("0%s", b) : String.valueOf(b);
		}
		return n;
	}




	/**
	 * Pads to two digits, so 5 gives "05" and 42 gives "42"; a negative value gives an empty
	 * string.
	 */
	private String getMinuteSecondFormat(int no) {
		String n="";
		if(no<10 && no>=0) {
			n=String.format("0%s", no);
		}
		if (no>=10) {

			n =String.valueOf(no) ;
		}

		return n;
	}





	@Override
	public boolean onPreferenceClick(Preference preference) {

		if (preference.getKey().equals(
                "about")) {
			 // Opens the link from a string resource in whatever app handles ACTION_VIEW for it.
			 String url =getResources().getString(R.string.moreapps);
	            Intent i = new Intent(Intent.ACTION_VIEW);
	            i.setData(Uri.parse(url));
	            startActivity(i);
	        }


		if (preference.getKey().equals(
				"fajrTime")) {

			// Each prayer key maps to a fixed list position and its stored value, which
			// showCustomDialog turns into the dialog's starting state.
			showCustomDialog(0,myPrefference.getFajrNamazAdjustTime(),"fajr",prayTimesArrayList.get(0).getHour(),prayTimesArrayList.get(0).getMinute());

		} else if (preference.getKey().equals(
				"sunriseTime")) {
			showCustomDialog(1,myPrefference.getSunriseNamazAdjustTime(),"Sunrise",prayTimesArrayList.get(1).getHour(),prayTimesArrayList.get(1).getMinute());
		} else if (preference.getKey().equals(
				"dhuhrTime")) {
			showCustomDialog(2,myPrefference.getDhuhrNamazAdjustTime(),"Dhuhr",prayTimesArrayList.get(2).getHour(),prayTimesArrayList.get(2).getMinute());
		} else if (preference.getKey().equals(
				"asarTime")) {
			showCustomDialog(3,myPrefference.getAsarNamazAdjustTime(),"Asar",prayTimesArrayList.get(3).getHour(),prayTimesArrayList.get(3).getMinute());
		} else if (preference.getKey().equals(
				"maghribTime")) {
			showCustomDialog(4,myPrefference.getMaghribNamazAdjustTime(),"Maghrib",prayTimesArrayList.get(4).getHour(),prayTimesArrayList.get(4).getMinute());
		} else if (preference.getKey().equals(
				"ishaTime")) {
			showCustomDialog(5,myPrefference.getIshaNamazAdjustTime(),"Isha",prayTimesArrayList.get(5).getHour(),prayTimesArrayList.get(5).getMinute());
		}
		
		return true;
	}

	public void showCustomDialog(int i,int preff,String namazName,int hour,int min) {


		// The loop only checks that i is a valid position; the shared fields are set only when it
		// is.
		for (int j = 0; j < prayTimesArrayList.size(); j++) {
			if (j==(i)) {
				
				prefferenceValue=preff;
			
				index=i;
				// Converts the stored value back to minutes, so a stored 75 gives an adjustValue
				// of 15.
				adjustValue=prefferenceValue -60;
				
				
				break;
			}

		}		

		/** dialog is initialized */
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.adjust_namaz_time_dialog);

		/** All Objects of Relative Class is initialized */
		seekBar = (SeekBar) dialog.findViewById(R.id.seekBar);
		seekBar.setOnSeekBarChangeListener(this);
		// Progress uses the stored scale, so zero adjustment sits at progress 60.
		seekBar.setProgress(prefferenceValue);
		increment = (ImageView) dialog.findViewById(R.id.increment);
		increment.setOnClickListener(this);

		decrement = (ImageView) dialog.findViewById(R.id.decrement);
		decrement.setOnClickListener(this);

		adjustTime = (TextView) dialog.findViewById(R.id.adjustTime);

		btnOk = (TextView) dialog.findViewById(R.id.btnOk);
		btnCancel = (TextView) dialog.findViewById(R.id.btnCancel);

		TextView minimumAdjust = (TextView) dialog
				.findViewById(R.id.minimumAdjust);

		TextView maximumAdjust = (TextView) dialog
				.findViewById(R.id.maximumAdjust);

		adjustedNamazName=(TextView) dialog.findViewById(R.id.adjustedNamazName);
		adjustedNamazTime=(TextView) dialog.findViewById(R.id.adjustedNamazTime);
		adjustTime.setText(String.valueOf(adjustValue)+" min");


		btnOk.setOnClickListener(this);
		btnCancel.setOnClickListener(this);



		/** Here TextView and Button font set */
		adjustTime.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		// Each call loads a new Typeface from the same asset file.
		btnOk.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		btnCancel.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		minimumAdjust.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		maximumAdjust.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		adjustedNamazName.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));
		adjustedNamazTime.setTypeface(Typeface.createFromAsset(context.getAssets(),
				"namaz_font.TTF"));


		/***
		 * *Here set the text size in Textview
		 */
		adjustTime.setTextSize(8 * context.getResources().getDisplayMetrics().density);
		// Sizes are multiplied by the display density on top of setTextSize's own scaled units.
		btnOk.setTextSize(13 * context.getResources().getDisplayMetrics().density);
		btnCancel.setTextSize(13 * context.getResources().getDisplayMetrics().density);
		minimumAdjust.setTextSize(7 * context.getResources().getDisplayMetrics().density);
		maximumAdjust.setTextSize(7 * context.getResources().getDisplayMetrics().density);
		adjustedNamazName.setTextSize(8 * context.getResources().getDisplayMetrics().density);
		adjustedNamazTime.setTextSize(8 * context.getResources().getDisplayMetrics().density);


		adjustedNamazName.setText(namazName);
		
		// j is the signed adjustment in minutes, such as -15 for a stored 45.
		int j=preff-60;
		// With no adjustment, the first three prayers get am or pm from their hour, while later
		// ones always get a literal " pm".
		if(prefferenceValue ==60) {
			if(i<3) {
				setNamazTime(i);
			}
			else  {

				adjustedNamazTime.setText(getHourFormat(prayTimesArrayList.get(i).getHour()) + " : " + getMinuteSecondFormat(prayTimesArrayList.get(i).getMinute()) + " pm");

			}

		}
		
		else if(prefferenceValue<60) {

			// Flag 0 selects the subtraction path in setCustomNamazTime, because the stored value
			// below 60 means a negative shift.
			setCustomNamazTime(prayTimesArrayList.get(i).getHour(),prayTimesArrayList.get(i).getMinute(),j,0);

		}
		

		else if(prefferenceValue>60) {

			// Flag 1 selects the addition path, because the stored value above 60 means a positive
			// shift.
			setCustomNamazTime(prayTimesArrayList.get(i).getHour(),prayTimesArrayList.get(i).getMinute(),j,1);

		}

		dialog.show();
	}

	/**
	 * Takes the hour from mIndex but the minute from the shared index field, so index must already
	 * name the same prayer.
	 */
	String calculationNamazAmPm(int mIndex) {


		return getHourFormat(prayTimesArrayList.get(mIndex).getHour()) + " : " + getMinuteSecondFormat(prayTimesArrayList.get(index).getMinute());
	}
	/**
	 * Chooses am for hours below 12 in the 24-hour list value and pm otherwise; for example, 13:05
	 * shows as "01 : 05 pm".
	 */
	void setNamazTime(int i) {
		String time=calculationNamazAmPm(i);

		if(prayTimesArrayList.get(i).getHour()<12) {
			time=time+" "+getResources().getString(R.string.am);
		}
		else {
			time=time+" "+getResources().getString(R.string.pm);
		}
		adjustedNamazTime.setText(time);
	}
	
	
	/**
	 * Formats an already shifted hour and minute, so 18:05 gives "06 : 05".
	 */
	String calculationCustomNamazAmPm(int hour,int minute) {


		return getHourFormat(hour) + " : " + getMinuteSecondFormat(minute);
	}
	/**
	 * Shifts a prayer time by adjust minutes (-60..60) and shows it. Flag 1 is for positive shifts
	 * and flag 0 for negative shifts, and minutes wrap at most once. For example, 5:50 with +15
	 * gives 65, which becomes 6:05. For 4:10 with -25, minute -15 becomes 45 and the hour becomes
	 * 3; before 1:00 the hour wraps back to 23.
	 */
	void setCustomNamazTime(int Hour,int minute,int adjust, int flag) {

		if(flag==1) {
			minute=minute+adjust;
			if(minute>=60) {
				minute=minute-60;
				Hour=Hour+1;

			}
		}

		if(flag==0) {
			minute=minute+adjust;

			if(minute<0) {

				minute= minute+60;

				Hour=(Hour+23)%24;
			}
		}



		// Hour is still 24-hour here, and the am or pm choice below relies on that.
		String time=calculationCustomNamazAmPm(Hour,minute);
		int hourInteger=Integer.parseInt(time.split(" : ")[0].replaceFirst("^0+(?!$)", ""));
		// The first three prayers pick am or pm from the 24-hour hour. Index 3 and above are
		// always labelled pm.
		if(index<3) {
			if(Hour<12) {
				time=time+" "+getResources().getString(R.string.am);
			}
			else {
				time=time+" "+getResources().getString(R.string.pm);
			}
		}
		else {
			time=time+" "+getResources().getString(R.string.pm);
		}

		adjustedNamazTime.setText(time);
	}

	/**
	 * OK saves adjustValue for the prayer at index, Cancel closes the dialog without saving, and
	 * the plus and minus buttons step the value by one minute.
	 */
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.btnOk:
				switch (index) {
					case 0:
						// Saves minutes plus 60, so -15 is stored as 45, and the summary reads the
						// value back, giving "-15 min".
						myPrefference.setFajrNamazAdjustTime(60+adjustValue);
						fajrTime.setSummary(String.valueOf(myPrefference.getFajrNamazAdjustTime()-60)+" min");
						break;
					case 1:
						myPrefference.setSunriseNamazAdjustTime(60+adjustValue);
						sunriseTime.setSummary(String.valueOf(myPrefference.getSunriseNamazAdjustTime()-60)+" min");
						break;
					case 2:
						myPrefference.setDhuhrNamazAdjustTime(60+adjustValue);
						dhuhrTime.setSummary(String.valueOf(myPrefference.getDhuhrNamazAdjustTime()-60)+" min");
						break;
					case 3:
						myPrefference.setAsarNamazAdjustTime(60+adjustValue);
						asarTime.setSummary(String.valueOf(myPrefference.getAsarNamazAdjustTime()-60)+" min");
						break;
					case 4:
						myPrefference.setMaghribNamazAdjustTime(60+adjustValue);
						maghribTime.setSummary(String.valueOf(myPrefference.getMaghribNamazAdjustTime()-60)+" min");
						break;
					case 5:
						myPrefference.setIshaNamazAdjustTime(60+adjustValue);
						ishaTime.setSummary(String.valueOf(myPrefference.getIshaNamazAdjustTime()-60)+" min");
						break;

				}
				dialog.dismiss();
				break;
			case R.id.btnCancel:
				// Nothing is saved here; the next showCustomDialog call resets adjustValue from
				// the stored value.
				dialog.dismiss();
				break;
			case R.id.decrement:
				// The lower bound keeps adjustValue + 60 at zero or above, so -60 is the smallest
				// step.
				if (adjustValue > -60) {
					adjustValue--;
					// Setting progress from code calls onProgressChanged with fromUser false,
					// which that method ignores, so the preview is updated only here.
					seekBar.setProgress(adjustValue + 60);
					if ((adjustValue+60) == 60) {
						setNamazTime(index);
					} else if ((adjustValue+60) < 60) {

						setCustomNamazTime(prayTimesArrayList.get(index).getHour(),prayTimesArrayList.get(index).getMinute(),adjustValue,0);

					} else if ((adjustValue+60) > 60) {
						setCustomNamazTime(prayTimesArrayList.get(index).getHour(),prayTimesArrayList.get(index).getMinute(),adjustValue,1);

					}
					adjustTime.setText(String.valueOf(adjustValue)+" min");
				}
				break;
			case R.id.increment:
				// The upper bound stops at 60 minutes, which is progress 120.
				if (adjustValue < 60) {
					adjustValue++;
					seekBar.setProgress(adjustValue + 60);
					if ((adjustValue+60) == 60) {
						setNamazTime(index);

					} else if ((adjustValue+60) < 60) {
						setCustomNamazTime(prayTimesArrayList.get(index).getHour(),prayTimesArrayList.get(index).getMinute(),adjustValue,0);

					} else if ((adjustValue+60) > 60) {
						setCustomNamazTime(prayTimesArrayList.get(index).getHour(),prayTimesArrayList.get(index).getMinute(),adjustValue,1);

					}
					adjustTime.setText(String.valueOf(adjustValue)+" min");
				}
				break;
		}

	}

	/**
	 * Only user drags are handled, so a progress of 45 becomes an adjustValue of -15 with the same
	 * preview choice as the buttons.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if(fromUser) {
			adjustValue = progress-60;
			if (adjustValue+60 == 60) {

				setNamazTime(index);

			} else if ( adjustValue+60 <60) { 

				setCustomNamazTime(prayTimesArrayList.get(index).getHour(),prayTimesArrayList.get(index).getMinute(),adjustValue,0);


			} else if ( adjustValue+60 > 60) {

				setCustomNamazTime(prayTimesArrayList.get(index).getHour(),prayTimesArrayList.get(index).getMinute(),adjustValue,1);


			}
			adjustTime.setText(String.valueOf(adjustValue)+" min");

			seekBar.setProgress(progress);
		}
	}

	/**
	 * The listener interface requires this method, and a touch start needs no action here.
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Nothing to do when a touch ends, because onProgressChanged already applied each move.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}


	


}
