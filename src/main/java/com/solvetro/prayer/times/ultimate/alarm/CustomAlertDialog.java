/*
 * Runs an alarm screen for a prayer time: it reads a prayer name and index from the launching
 * intent, plays a four-part azan in the style picked in stored preferences, vibrates in a
 * repeating pattern, and shows a dialog the user must answer. The start clip plays first, and
 * completion listeners chain the mid clip, then the fajr clip when the index is 0, then the end
 * clip. The end clip's listener and both dialog buttons stop the vibration and release the
 * players. The player and vibrator fields are shared by the dialog callbacks, the completion
 * listeners and onDestroy.
 */
package com.solvetro.prayer.times.ultimate.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;

import com.solvetro.prayer.times.ultimate.MainActivity;
import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;

public class CustomAlertDialog extends Activity {
	
	MediaPlayer startPlayer, midPlayer, fajrPlayer, endPlayer;
	String namazName;
	Vibrator vibrator;
	SharedPreferences sharedPreferences;
	MyPrefference myPrefference;
	
	int[] starAzan, midAzan, fajrAzan, endAzan;
	int namazIndex;
	
	/**
	 * The empty body swallows the back key, so the screen can only be left through the dialog
	 * buttons.
	 */
	public void onBackPressed() {

	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_alert_dialog);
		
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		myPrefference = new MyPrefference(this);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE); 
		// getInt gives 0 when "NamazIndex" is absent, and index 0 is the one that adds the fajr
		// clip.
		namazName = getIntent().getExtras().getString("NamazName");
		namazIndex = getIntent().getExtras().getInt("NamazIndex");
		
		// The four arrays are parallel: slot i of each holds one part of the same azan style, so
		// they must keep equal length and matching order.
		starAzan = new int[]{R.raw.makkah_start, R.raw.madina_start, R.raw.oriental_1_start, R.raw.oriental_2_start, R.raw.maghreb_1_start, R.raw.maghreb_2_start};
		midAzan = new int[]{R.raw.makkah_mid, R.raw.madina_mid, R.raw.oriental_1_mid, R.raw.oriental_2_mid, R.raw.maghreb_1_mid, R.raw.maghreb_2_mid};
		fajrAzan = new int[]{R.raw.makkah_fajr, R.raw.madina_fajr, R.raw.oriental_1_fajr, R.raw.oriental_2_fajr, R.raw.maghreb_1_fajr, R.raw.maghreb_2_fajr};
		endAzan = new int[]{R.raw.makkah_end, R.raw.madina_end, R.raw.oriental_1_end, R.raw.oriental_2_end, R.raw.maghreb_1_end, R.raw.maghreb_2_end};
		
		checkAzan();
		startVibration();
		
	}
	
	/**
	 * Stops the vibration and frees the players still held, so an azan does not outlive its screen.
	 */
	@Override
	protected void onDestroy() {
		if(vibrator != null)
			vibrator.cancel();
		for(MediaPlayer player : new MediaPlayer[]{startPlayer, midPlayer, fajrPlayer, endPlayer}) {
			if(player != null)
				player.release();
		}
		super.onDestroy();
	}
	
	private void checkAzan() {
		
		// Playback starts only when the stored selection equals some i from 0 to 5; any other
		// value leaves all players null, but the dialog below is still shown.
		for(int i = 0; i < starAzan.length ; i++) {
			if(myPrefference.getAzanSelected() == i) {
				startAzan(starAzan[i], midAzan[i], fajrAzan[i], endAzan[i]);
			}
		}
		
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
		alertDialog.setTitle(getResources().getString(R.string.alert_dialog_title));
		// The message is built as a prefix, the prayer name, the "at" string and the stored city,
		// with a separate prefix only for "Sunrise".
		if (namazName.equals("Sunrise")){
			alertDialog.setMessage(getResources().getString(R.string.alert_dialog_message_for_sunrise) + " " + namazName + " " + getResources().getString(R.string.at) + " " + myPrefference.getCityName());
		}
		else {
			alertDialog.setMessage(getResources().getString(R.string.alert_dialog_message_other_than_sunrise) + " " + namazName + " " + getResources().getString(R.string.at) + " " + myPrefference.getCityName());
		}
		
		alertDialog.setIcon(R.drawable.ic_launcher);
		// Together with the empty onBackPressed, this stops the dialog from being dismissed
		// without pressing a button.
		alertDialog.setCancelable(false);
		alertDialog.setNegativeButton(getResources().getString(R.string.alert_dialog_cancel_btn), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				if(vibrator != null)
					vibrator.cancel();
				if(startPlayer != null) {
					startPlayer.release();
					midPlayer.release();
					fajrPlayer.release();
					endPlayer.release();
				}
				
				dialog.cancel();
				CustomAlertDialog.this.finish();
			}
		});
		alertDialog.setPositiveButton(getResources().getString(R.string.alert_dialog_ok_btn), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(vibrator != null)
					vibrator.cancel();
				if(startPlayer != null) {
					startPlayer.release();
					midPlayer.release();
					fajrPlayer.release();
					endPlayer.release();
				}
				
				dialog.dismiss();
				Intent intent = new Intent(CustomAlertDialog.this, MainActivity.class);
				// MainActivity receives the boolean extra "abc" set to true.
				intent.putExtra("abc", true);
				startActivity(intent);
				CustomAlertDialog.this.finish();
			}
		});
		
		AlertDialog alert = alertDialog.create();
		alert.show();
	}

	private void startAzan(int start, int mid, int fajr, int end) {
		
		// Releasing an earlier set first keeps a repeated call from holding two sets of players at
		// once.
		if(startPlayer != null) {
			startPlayer.release();
			midPlayer.release();
			fajrPlayer.release();
			endPlayer.release();
			startPlayer = null;
			midPlayer = null;
			fajrPlayer = null;
			endPlayer = null;
		}
		
		if(startPlayer == null) {
			// Only the start clip plays now; the other three are prepared here and started later
			// from completion callbacks.
			startPlayer = MediaPlayer.create(this, start);
			startPlayer.start();
		}
		
		if(midPlayer == null)
			midPlayer = MediaPlayer.create(this, mid);
		
		if(fajrPlayer == null)
			fajrPlayer = MediaPlayer.create(this,fajr);
		
		if(endPlayer == null)
			endPlayer = MediaPlayer.create(this, end);
		
		startPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				midPlayer.start();
				midPlayer.setOnCompletionListener(new OnCompletionListener() {
					
					@Override
					public void onCompletion(MediaPlayer mp) {
						// With index 0 the order is start, mid, fajr, end; with index 3 it is
						// start, mid, end.
						if(namazIndex == 0) {
							fajrPlayer.start();
							fajrPlayer.setOnCompletionListener(new OnCompletionListener() {
								
								@Override
								public void onCompletion(MediaPlayer mp) {
									startEndAzan();
								}
							});
						} else {
							startEndAzan();
						}
					}
				});
				
			}
		});

	}
	
	/**
	 * These must stay above the patterns, because field initializers run in textual order and the
	 * arrays copy these values when they are built.
	 */
	int dot = 200;      // Length of a Morse Code "dot" in milliseconds
	int dash = 500;     // Length of a Morse Code "dash" in milliseconds
	int short_gap = 400;    // Length of Gap Between dots/dashes
	int medium_gap = 800;   // Length of Gap Between Letters
	int long_gap = 1000;    // Length of Gap Between Words
	
	/**
	 * Even slots are pauses and odd slots are pulses; one cycle lasts 7700 ms (three 1400 ms
	 * groups, two 800 ms gaps, a 2300 ms middle group and a 1000 ms tail).
	 */
	long[] patternShort = {
        0,  // Start immediately
        dot, short_gap, dot, short_gap, dot, // s
        medium_gap,
        dash, short_gap, dash, short_gap, dash, // o
        medium_gap,
        dot, short_gap, dot, short_gap, dot, // s
        long_gap
	};
	
	long[] patternLong = {
        0,  // Start immediately
        500, 100, 500, 100, 500, // s
        400,
        700, 100, 700, 100, 700, // o
        400,
        500, 100, 500, 100, 500, // s
        long_gap
	};
	
	void startVibration() {
			
			// Vibration is on unless "vib" is stored as false, and the short pattern is used when
			// "vibType" is "0" or "vibrationType" is "1".
			if(sharedPreferences.getBoolean("vib", true)) {
				if(sharedPreferences.getString("vibType","0").equals("0") || sharedPreferences.getString("vibrationType","0").equals("1")) {
					// A repeat index of 1 loops back to the first pulse, so the initial zero pause
					// is skipped on each later cycle.
					vibrator.vibrate(patternShort, 1);
				} else {
					vibrator.vibrate(patternLong, 1);
				}
			}
			
			
	}
	
	void startEndAzan() {
		endPlayer.start();
		endPlayer.setOnCompletionListener(new OnCompletionListener() {
			
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Vibration stops as soon as the azan ends, even while the dialog is still shown.
				if(vibrator != null)
					vibrator.cancel();

				// Each field is set to null after release, so onDestroy skips players that are
				// already freed.
				if(startPlayer != null) {
					startPlayer.release();
					startPlayer = null;
				}
				if(midPlayer != null) {
					midPlayer.release();
					midPlayer = null;
				}
				if(fajrPlayer != null) {
					fajrPlayer.release();
					fajrPlayer = null;
				}
				if(endPlayer != null) {
					endPlayer.release();
					endPlayer = null;
				}
			}
		});
	}
}
