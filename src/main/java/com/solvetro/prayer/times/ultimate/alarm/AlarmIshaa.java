/*
 * Handles the daily Isha alarm broadcast. When the app is enabled and the turn counter kept by
 * MyPrefference reads 5, it alerts the user in the way the "reminder" preference selects, sets the
 * counter back to 0, and then schedules itself again one day later. The alert is a
 * CustomAlertDialog activity, a vibration, an insistent notification with vibration, or an SMS.
 * onReceive stores the preferences and system services in fields that startVibration reads, so
 * startVibration must only be called after onReceive has filled them.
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

public class AlarmIshaa extends BroadcastReceiver {
	MyPrefference myPrefference;
	Context mContext;
	SharedPreferences sharedPreferences;
	AudioManager audioManager;
	Vibrator vibrator;
	boolean isAppOn;
	
	/**
	 * The five timing fields must stay declared above the pattern arrays, because Java runs field
	 * initializers in order and arrays built before them would read zeros.
	 */
	int dot = 200; // Length of a Morse Code "dot" in milliseconds
	int dash = 500; // Length of a Morse Code "dash" in milliseconds
	int short_gap = 400; // Length of Gap Between dots/dashes
	int medium_gap = 800; // Length of Gap Between Letters
	int long_gap = 1000; // Length of Gap Between Words
	/**
	 * One pass lasts 7700 ms: three 200 ms dots with two 400 ms gaps (1400), an 800 gap, three 500
	 * ms dashes (2300), 800, three dots (1400), then 1000.
	 */
	long[] patternShort = { 
		0,	// Start immediately
		dot, short_gap, dot, short_gap, dot,	// s
		medium_gap, 
		dash, short_gap, dash, short_gap, dash,	// o
		medium_gap, 
		dot, short_gap, dot, short_gap, dot,	// s
		long_gap
	};
	/**
	 * Same off/on layout with 500 and 700 ms pulses and 100 ms gaps, so one pass is 2100 + 2700 +
	 * 1700 + 1000 = 7500 ms.
	 */
	long[] patternLong={0, 500, 100, 500, 100, 500, 400,
			700, 100, 700, 100, 700, 400,
			500, 100, 500, 100, 500,
			long_gap };
	@Override
	public void onReceive(Context context, Intent arg1) {
		mContext=context;
		myPrefference=new MyPrefference(mContext);
		sharedPreferences=PreferenceManager.getDefaultSharedPreferences(mContext);
		audioManager= (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		vibrator = (Vibrator)mContext.getSystemService(Context.VIBRATOR_SERVICE);
		// When "appUse" is false nothing below runs, including the rescheduling, so this receiver
		// sets no further alarm.
		isAppOn=sharedPreferences.getBoolean("appUse", true);
		if(isAppOn)
		{
			if(sharedPreferences.getBoolean("ringer", false))
			{
				// Raises the music stream to its maximum with no UI flags; nothing here restores
				// the earlier volume.
				audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			}
			// A broadcast arriving on any other counter value skips the alert and the reset but
			// still reschedules below.
			if(myPrefference.getWhichNamaz()==5)
			{
				// Reminder "0" defers to the per-prayer Isha setting: "0" opens the dialog, "1"
				// only vibrates, "2" shows nothing.
				if(sharedPreferences.getString("reminder", "0").equals("0"))
				{
					if(myPrefference.getIshaaAlarm().equals("0"))
					{
						Intent intent1 = new Intent(context, CustomAlertDialog.class);
						// A receiver has no activity task of its own, so starting an activity from
						// here needs FLAG_ACTIVITY_NEW_TASK.
						intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent1.putExtra("NamazName", "Isha");
						// The dialog gets the display name and the same index 5 that this receiver
						// matches in the counter.
						intent1.putExtra("NamazIndex", 5);
						context.startActivity(intent1);
					}
					else if(myPrefference.getIshaaAlarm().equals("1"))
					{
						startVibration();
					}
					else if(myPrefference.getIshaaAlarm().equals("2"))
					{

					}
				}
				else if(sharedPreferences.getString("reminder", "0").equals("1"))
				{
					NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
					Intent notificationIntent = new Intent(context, MainActivity.class);
					PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, 1);
					Notification n=new Notification.Builder(context).setSmallIcon(R.drawable.ic_launcher)
							.setTicker(context.getResources().getString(R.string.app_name)).setWhen(System.currentTimeMillis() + 5000)
							.setContentTitle(context.getResources().getString(R.string.app_name))
							.setContentText(context.getResources().getString(R.string.notification_text)).setContentIntent(intent).build();
					// Assigning replaces any flags the builder set; FLAG_INSISTENT repeats the
					// sound until the notification is cancelled, and FLAG_AUTO_CANCEL removes it
					// when tapped.
					n.flags=Notification.FLAG_AUTO_CANCEL|Notification.FLAG_INSISTENT;
					// Id 99 is used by every prayer receiver here, so a new prayer notification
					// replaces one still showing.
					nm.notify(99, n);
					startVibration();
				}
				else if(sharedPreferences.getString("reminder", "0").equals("2"))
				{
					// With no stored number no SMS is sent, yet the counter is still reset.
					if(!sharedPreferences.getString("smsNumber", "").equals("")){
						SmsManager sms = SmsManager.getDefault();
						sms.sendTextMessage(sharedPreferences.getString("smsNumber", ""), null, context.getResources().getString(R.string.notification_text)+" "+context.getResources().getString(R.string.ishaa), null, null);
					}
				}
				// Runs for every reminder value, even one outside "0" to "2", so the turn passes
				// on whether or not an alert was shown.
				myPrefference.setWhichNamaz(0);
			}
			Intent intent1=new Intent(context, AlarmIshaa.class);
			// The other prayer receivers also use request code 2000, but their intents name
			// different classes, so each keeps its own PendingIntent.
			PendingIntent op=PendingIntent.getBroadcast(context, 2000, intent1, 0);
			AlarmManager alarmManager=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			// One day from now. RTC does not wake the device. Request code 2000 with this receiver's
			// intent replaces any earlier alarm for it.
			alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()+AlarmManager.INTERVAL_DAY, op);
		}
	}

	void startVibration()
	{
		// Vibration is on unless "vib" is stored as false.
		if(sharedPreferences.getBoolean("vib", true))
		{
			// The short pattern is used when "vibType" is "0" or "vibrationType" is "1"; any other
			// combination gives the long pattern.
			if(sharedPreferences.getString("vibType", "0").equals("0")||sharedPreferences.getString("vibrationType", "0").equals("1"))
				vibrator.vibrate(patternShort, 1);
			else
				vibrator.vibrate(patternLong, 1);
			// Pattern repeat index 1 loops the vibration without end. This cancels
			// it after 10 s, for the vibrate mode and the notification alike.
			Handler handler=new Handler();
			// The Handler binds to the main looper that onReceive runs on. In 10 s the short
			// pattern plays one full pass plus 2300 ms of its repeat; the long one plays a pass
			// plus 2500 ms.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					vibrator.cancel();
				}
			},10000);
		}
	}
}
