/*
 * Wraps the app's default SharedPreferences with typed getters and setters for the selected city,
 * per-prayer alarms, counters and adjust times, the azan choice, a mosque radius and four
 * first-run flags. Every setter writes through the single editor created in the constructor and
 * commits at once. Every getter reads straight from the preferences and falls back to a fixed
 * default when the key is absent. The key strings are the storage contract. Several of them differ
 * from their method names, and changing any key hides values saved under the old one.
 */
package com.solvetro.prayer.times.ultimate;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class MyPrefference {

	
	Context context;

	SharedPreferences preferences;
	/**
	 * The constructor creates this once and every setter reuses it. Because each put is followed
	 * by commit, no pending edit carries over from one call to the next.
	 */
	SharedPreferences.Editor editor;
	
	public MyPrefference(Context context){
	
		this.context = context;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		editor = preferences.edit();
		
	}
	
	/**
	 * The city getters return null until the matching setter has run, so callers must handle an
	 * unset city.
	 */
	public String getCityTimeZone(){
		return preferences.getString("cityTimeZone", null);
	}
	
	public void setCityTimeZone(String cityTimeZone){
		// commit writes synchronously on the calling thread. Every setter below uses the same
		// put-then-commit pattern.
		editor.putString("cityTimeZone", cityTimeZone).commit();
	}
	
	public String getCityLatitude(){
		return preferences.getString("cityLatitude", null);
	}
	
	public void setCityLatitude(String cityLatitude){
		editor.putString("cityLatitude", cityLatitude).commit();
	}
	
	
	public String getCityLongitude(){
		return preferences.getString("cityLongitude", null);
	}
	
	public void setCityLongitude(String cityLongitude){
		editor.putString("cityLongitude", cityLongitude).commit();
	}
	
	
	public String getCityName(){
		return preferences.getString("cityName", null);
	}
	
	public void setCityName(String cityName){
		editor.putString("cityName", cityName).commit();
	}
	
	public String getCountryName(){
		// This key starts with a capital C, unlike its neighbours. Keys are case-sensitive, so the
		// getter and setter must keep this exact spelling.
		return preferences.getString("CountryName", null);
	}
	
	public void setCountryName(String CountryName){
		editor.putString("CountryName", CountryName).commit();
	}
	
	
	

public String getCustomDate(){
		return preferences.getString("customDate", null);
	}
	
	public void setCustomDate(String customDate){
		editor.putString("customDate", customDate).commit();
	}
	
	
	/**
	 * Defaults to 0 when never set, whereas the per-prayer counters further down default to 1.
	 */
	public int getCurrentCounter(){
	return preferences.getInt("counter", 0);
}

public void setCurrentCounter(int counter){
	editor.putInt("counter", counter).commit();
}
	
	public String getPrayerDate(){
		// Returns the string "current" when no date has been saved.
		return preferences.getString("prayerDate", "current");
	}
	
	public void setPrayerDate(String prayerDate){
		editor.putString("prayerDate", prayerDate).commit();
	}
	
	public String getFajrAlarm(){
		// Alarm values are stored as strings, and each alarm getter returns "0" when nothing has
		// been saved for its key.
		return preferences.getString("fajrAlarm", "0");
	}
	
	public void setFajrAlarm(String fajrAlarm){
		editor.putString("fajrAlarm", fajrAlarm).commit();
	}
	
	
	
	public String getSunriseAlarm(){
		return preferences.getString("sunriseAlarm", "0");
	}
	
	public void setSunriseAlarm(String sunriseAlarm){
		editor.putString("sunriseAlarm", sunriseAlarm).commit();
	}
	
	public String getDhuhrAlarm(){
		return preferences.getString("dhuhrAlarm", "0");
	}
	
	public void setDhuhrAlarm(String dhuhrAlarm){
		editor.putString("dhuhrAlarm", dhuhrAlarm).commit();
	}
	
	
	public String getAsrAlarm(){
		return preferences.getString("asrAlarm", "0");
	}
	
	public void setAsrAlarm(String asrAlarm){
		editor.putString("asrAlarm", asrAlarm).commit();
	}
	
	
	/**
	 * The stored key stays "maghribArlarm", as values already saved under it are read back by it.
	 */
	public String getMaghribAlarm(){
		return preferences.getString("maghribArlarm", "0");
	}
	
	public void setMaghribAlarm(String maghribAlarm){
		editor.putString("maghribArlarm", maghribAlarm).commit();
	}
	
	
	public String getIshaaAlarm(){
		return preferences.getString("ishaaAlarm", "0");
	}
	
	public void setIshaaAlarm(String ishaaAlarm){
		editor.putString("ishaaAlarm", ishaaAlarm).commit();
	}
	
	
	// fajr namaz counter methods
	public int getFajrCounter(){
		// Each per-prayer counter defaults to 1 until its setter stores a value.
		return preferences.getInt("fajrCounter", 1);
	}
	
	public void setFajrCounter(int fajrCounter){
		editor.putInt("fajrCounter", fajrCounter).commit();
	}
	
	
	// sunrise namaz counter methods
		public int getSunriseCounter(){
			return preferences.getInt("sunriseCounter", 1);
		}
		
		public void setSunriseCounter(int sunriseCounter){
			editor.putInt("sunriseCounter", sunriseCounter).commit();
		}


		// dhuhr namaz counter methods
				public int getDhuhrCounter(){
					return preferences.getInt("dhuhrCounter", 1);
				}
				
				public void setDhuhrCounter(int dhuhrCounter){
					editor.putInt("dhuhrCounter", dhuhrCounter).commit();
				}
	
				// asar namaz counter methods
				public int getAsarCounter(){
					return preferences.getInt("asarCounter", 1);
				}
				
				public void setAsarCounter(int asarCounter){
					editor.putInt("asarCounter", asarCounter).commit();
				}
				
				
				// maghrib namaz counter methods
					public int getMaghribCounter(){
						return preferences.getInt("maghribCounter", 1);
					}
					
					public void setMaghribCounter(int maghribCounter){
						editor.putInt("maghribCounter", maghribCounter).commit();
					}
					
					
					// ishaa namaz counter methods
					public int getIshaaCounter(){
						return preferences.getInt("ishaaCounter", 1);
					}
					
					public void setIshaaCounter(int ishaaCounter){
						editor.putInt("ishaaCounter", ishaaCounter).commit();
					}
					
					
					

				// fajr namaz adjust time methods
				public int getFajrNamazAdjustTime(){
					// This key begins with "set", while the sunrise, dhuhr, asar and isha keys
					// begin with "get". Getter and setter must use the identical string. Every
					// adjust time defaults to 60.
					return preferences.getInt("setFajrNamazAdjustTime", 60);
				}
				
				public void setFajrNamazAdjustTime(int fajrNamazAdjustTime){
					editor.putInt("setFajrNamazAdjustTime", fajrNamazAdjustTime).commit();
				}
			
				
				// sunrise namaz adjust time methods
				public int getSunriseNamazAdjustTime(){
					return preferences.getInt("getSunriseNamazAdjustTime", 60);
				}
				
				public void setSunriseNamazAdjustTime(int sunriseNamazAdjustTime){
					editor.putInt("getSunriseNamazAdjustTime", sunriseNamazAdjustTime).commit();
				}
			
				
				// Dhuhr namaz adjust time methods
				public int getDhuhrNamazAdjustTime(){
					return preferences.getInt("getDhuhrNamazAdjustTime", 60);
				}
				
				public void setDhuhrNamazAdjustTime(int dhuhrNamazAdjustTime){
					editor.putInt("getDhuhrNamazAdjustTime", dhuhrNamazAdjustTime).commit();
				}
				
				
				// asar namaz adjust time methods
				public int getAsarNamazAdjustTime(){
					return preferences.getInt("getAsarNamazAdjustTime", 60);
				}
				
				public void setAsarNamazAdjustTime(int asarNamazAdjustTime){
					editor.putInt("getAsarNamazAdjustTime", asarNamazAdjustTime).commit();
				}
				
				
				// maghrib namaz adjust time methods
				public int getMaghribNamazAdjustTime(){
					// Maghrib also uses a "set"-prefixed key, which its setter below repeats
					// exactly.
					return preferences.getInt("setMaghribNamazAdjustTime", 60);
				}
				
				public void setMaghribNamazAdjustTime(int maghribNamazAdjustTime){
					editor.putInt("setMaghribNamazAdjustTime", maghribNamazAdjustTime).commit();
				}
			
				
				// isha namaz adjust time methods
				public int getIshaNamazAdjustTime(){
					return preferences.getInt("getIshaNamazAdjustTime", 60);
				}
				
				public void setIshaNamazAdjustTime(int ishaNamazAdjustTime){
					editor.putInt("getIshaNamazAdjustTime", ishaNamazAdjustTime).commit();
				}
				
				
				// Azan Sound Selected
				public void setAzanSelected(int azanSelected){
					editor.putInt("azanSelected", azanSelected).commit();
				}
				
				public int getAzanSelected(){
					// Defaults to 0 when no azan has been chosen.
					return preferences.getInt("azanSelected", 0);
				}
				
				
				// Near mosque radius
				public void setNearMosqueRadius(int setNearMosqueRadius){
					editor.putInt("NearMosqueRadius", setNearMosqueRadius).commit();
				}
				
				public int getNearMosqueRadius(){
					// Defaults to 5 until setNearMosqueRadius stores another value.
					return preferences.getInt("NearMosqueRadius", 5);
				}

	
				// which namaz
				public void setWhichNamaz(int setWhichNamaz){
					editor.putInt("setWhichNamaz", setWhichNamaz).commit();
				}
				
				public int getWhichNamaz(){
					// Defaults to 10 when nothing has been stored under "setWhichNamaz".
					return preferences.getInt("setWhichNamaz", 10);
				}
				
	// first-run flags
				
	public void setIsFirst1(boolean isFirst){
		editor.putBoolean("isFirst", isFirst).commit();
	}
	
	public boolean getIsFirst1(){
	// The flags default to true, so a fresh install reads true until the matching setter stores
	// false. This pair uses the key "isFirst", not "isFirst1".
	return preferences.getBoolean("isFirst", true);
}
	
	
	
	public void setIsFirst2(boolean isFirst2){
		editor.putBoolean("isFirst2", isFirst2).commit();
	}
	
	public boolean getIsFirst2(){
	return preferences.getBoolean("isFirst2", true);
}
	
	
	
public void setIsFirst3(boolean isFirst3){
		editor.putBoolean("isFirst3", isFirst3).commit();
	}
	
	public boolean getIsFirst3(){
	return preferences.getBoolean("isFirst3", true);
}
	
	
public void setIsFirst4(boolean isFirst4){
	editor.putBoolean("isFirst4", isFirst4).commit();
}

public boolean getIsFirst4(){
// Follows the same default-true rule as the other three flags, under the key "isFirst4".
return preferences.getBoolean("isFirst4", true);
}
	
	
}
