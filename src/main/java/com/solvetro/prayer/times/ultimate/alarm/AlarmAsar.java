/*
 * Handles the daily Asar alarm broadcast. When the "appUse" preference is on, onReceive may first
 * raise the music volume to its maximum. It then reacts only if the shared prayer counter in
 * MyPrefference equals 3. In that case it shows a dialog, vibrates, posts a notification or sends
 * an SMS, depending on the "reminder" mode, and moves the counter to 4. Last, it books the same
 * broadcast again for one day later. startVibration reads the preferences and vibrator that
 * onReceive stores in fields, so it works only after onReceive has set them.
 */
package com.solvetro.prayer.times.ultimate.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.telephony.SmsManager;

import com.solvetro.prayer.times.ultimate.MainActivity;
import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;

public class AlarmAsar extends BroadcastReceiver {

	 boolean isAppOn;

	 /**
	  * These timings must stay declared above the pattern arrays, because instance fields are
	  * initialized in textual order and the arrays read them.
	  */
	 int dot = 200;      // Length of a Morse Code "dot" in milliseconds
	 int dash = 500;     // Length of a Morse Code "dash" in milliseconds
	 int short_gap = 400;    // Length of Gap Between dots/dashes
	 int medium_gap = 800;   // Length of Gap Between Letters
	 int long_gap = 1000;    // Length of Gap Between Words
	 /**
	  * Vibrator patterns alternate wait and vibrate times, starting with a wait, so odd indices
	  * vibrate. One pass lasts 1400 + 800 + 2300 + 800 + 1400 + 1000 = 7700 ms.
	  */
	 long[] patternShort = {
	      0,  // Start immediately
	      dot, short_gap, dot, short_gap, dot,    // s
	      medium_gap,
	      dash, short_gap, dash, short_gap, dash, // o
	      medium_gap,
	      dot, short_gap, dot, short_gap, dot,    // s
	      long_gap
	 };
	 
	 /**
	  * One pass lasts 1700 + 400 + 2300 + 400 + 1700 + 1000 = 7500 ms.
	  */
	 long[] patternLong = {
	      0,  // Start immediately
	      500, 100, 500, 100, 500,    // s
	      400,
	      700, 100, 700, 100, 700, // o
	      400,
	      500, 100, 500, 100, 500,    // s
	      long_gap
	 };
	 
	
	 MyPrefference myPrefference;
	 AudioManager audioManager;
	 Vibrator vibrator;
	 Context mContext;
	 SharedPreferences sharedPreferences;
	 
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.mContext=context;
		myPrefference=new MyPrefference(context);
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(context);
		this.audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		this.vibrator=(Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// The switch counts as on when it was never set. When it is off, nothing runs, including
		// the reschedule, so no further daily broadcast is booked here.
		isAppOn=sharedPreferences.getBoolean("appUse", true);
		if(isAppOn==true)
		{
			
			if(sharedPreferences.getBoolean("ringer", false)==true){
				
				// Flags 0 sets the music stream to its maximum without showing the volume UI. The
				// volume stays at that level afterwards.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
				
			}
			// Acting only when the counter is 3, and then setting it to 4, means a second delivery
			// skips the reminder until the counter is 3 again.
			if (myPrefference.getWhichNamaz()==3){
				if(sharedPreferences.getString("reminder","0").equals("0"))
				{
					if (myPrefference.getAsrAlarm().equals("0")){
						Intent IntAlarm=new Intent(context,CustomAlertDialog.class);
						// Starting an activity from a receiver's context requires a new task,
						// otherwise the start is rejected.
						IntAlarm.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						IntAlarm.putExtra("NamazName", "Asar");
						IntAlarm.putExtra("NamazIndex", 3);
						context.startActivity(IntAlarm);
					}
					else if (myPrefference.getAsrAlarm().equals("1")){
						startVibration();
					}
					else if (myPrefference.getAsrAlarm().equals("2")){
						
					}

				}
				else if (sharedPreferences.getString("reminder","0").equals("1"))
				{
					NotificationManager notificationmanager=(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);



						 Intent intnot=new Intent(context, MainActivity.class);
								
						 PendingIntent pi = PendingIntent.getActivity(context, 0,
								       intnot, 1);
								     
						 // The shown timestamp is five seconds after posting.
						 Notification n=new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
						 		.setTicker(context.getResources().getString(R.string.app_name)).setWhen(System.currentTimeMillis()+5000)
						 		.setContentTitle(context.getResources().getString(R.string.app_name))
						 		.setContentText(context.getResources().getString(R.string.notification_text)).setContentIntent(pi).build();

						 // FLAG_INSISTENT repeats the alert sound until the notification is
						 // cancelled or opened. FLAG_AUTO_CANCEL removes it when tapped.
						 n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_INSISTENT;


						 // All three prayer receivers in this package post id 99, so each new
						 // notification replaces the previous one.
						 notificationmanager.notify(99, n);

						 startVibration();
				}
				else if (sharedPreferences.getString("reminder","0").equals("2"))
				{
					if(!sharedPreferences.getString("smsNumber", "").equals("")){
					SmsManager smsManager = SmsManager.getDefault();
					// The message is notification_text, a space, then the asr string. With null
					// sent and delivery intents, no result is reported back.
					smsManager.sendTextMessage(sharedPreferences.getString("smsNumber", ""), null, context.getResources().getString(R.string.notification_text)+" "+context.getResources().getString(R.string.asr), null, null);
					}
				}
				
				myPrefference.setWhichNamaz(4);
				
			}
			
			// Reschedule for the same time tomorrow
			Intent alarmIntent2 = new Intent(context, AlarmAsar.class);
			// Rescheduling runs on every delivery while the app is on, even when the counter did
			// not match.
			PendingIntent pi2 = PendingIntent.getBroadcast(context, 2000, alarmIntent2, 0);
			AlarmManager alarms2 = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		
			// One day from now. RTC does not wake the device. Reusing request code 2000 for this class
			// replaces any pending alarm.
			alarms2.set(AlarmManager.RTC, System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, pi2);
		}
	}
	
	 void startVibration(){
	    	
	    	if(sharedPreferences.getBoolean("vib", true)==true)
			{
				
				// The short pattern is used when "vibType" is "0" (its default) or when
				// "vibrationType" is "1". Otherwise the long pattern is used.
				if(sharedPreferences.getString("vibType","0").equals("0") ||  sharedPreferences.getString("vibrationType", "0").equals("1") )
					vibrator.vibrate(patternShort,1);
				
				else
				vibrator.vibrate(patternLong,1);
				// A repeating vibration never stops by itself, so this stops it after 10
				// s, for the vibrate mode and the notification alike.
				Handler h = new Handler();
				// The Handler posts to the thread that created it, which is the thread running
				// onReceive. After 10000 ms a short pattern has done one 7700 ms pass plus 2300 ms
				// of the next, repeating from index 1.
				h.postDelayed(new Runnable() {
					@Override
					public void run() {
						vibrator.cancel();
					}
				}, 10000);
	    		
			}
	    }

}
