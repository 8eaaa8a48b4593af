/*
 * Gives read access to a bundled SQLite table of cities, copying the database file out of the
 * app's assets on first use. The constructor calls isDatabaseExists, which fills DATABASE_LOCATION
 * and creates the databases directory when it is absent. If the file is present it is opened at
 * once. Otherwise DatabaseLoader copies it in the background behind a non-cancelable spinner and
 * opens it in onPostExecute. The query methods share the database field and turn rows matched by a
 * LIKE prefix (argument plus a trailing %) into CityStructure objects.
 */
package com.solvetro.prayer.times.ultimate;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DatabaseHelper 
{

	public String DATABASE_NAME = "SalatDB.db";
	
	public int DATABASE_VERSION = 1;

	/**
	 * isDatabaseExists sets this to the full file path, /data/data/<package>/databases/SalatDB.db.
	 * It is null before that call, so the call must come first.
	 */
	public String DATABASE_LOCATION;

	Context context;
	/**
	 * Null until it is opened in the constructor or in DatabaseLoader.onPostExecute. All query
	 * methods read it.
	 */
	SQLiteDatabase database;



	/**
	 * Table and column names used in the selections and cursor lookups below. They must match the
	 * schema of the bundled asset file.
	 */
	public String TABLE_CITIES = "cities";
	public String CITIES_NAME = "city_name";
	public String CITIES_LATITUDE = "latitude";
	public String CITIES_LONGITUDE = "longitude";
	public String CITIES_COUNTRY_CODE = "country_code";
	public String CITIES_TIMEZONE = "timezone";
	public String CITIES_ALTITUDE = "altitude";



	/**
	 * When the file is missing the copy runs in the background, and database stays null
	 * until it finishes, so query methods must not run before then.
	 */
	public DatabaseHelper(Context context) 
	{

		this.context = context;
		boolean databaseExistence = isDatabaseExists();
		if (databaseExistence)
		{
			database = SQLiteDatabase.openOrCreateDatabase(DATABASE_LOCATION, null);
		}
		else
		{
			// Index 0 is the destination path and index 1 the asset name. doInBackground reads
			// only params[1] and writes to the outer DATABASE_LOCATION.
			String databaseName[] = {DATABASE_LOCATION, DATABASE_NAME};
			new DatabaseLoader(context).execute(databaseName);
		}
	}


	public ArrayList<CityStructure> getCurrentCities(String latitude, String longitude, String timeZone){

		ArrayList<CityStructure> cities = new ArrayList<CityStructure>();
		// The three prefix conditions are joined with AND and compared as text. For example,
		// latitude "24.8" becomes the argument "24.8%", which matches stored values "24.8" and
		// "24.85" but not "24.7".
		String selection = CITIES_TIMEZONE+" LIKE ?" + " AND "+CITIES_LATITUDE+" LIKE ?" +" AND "+CITIES_LONGITUDE+" LIKE ?";
		String[] selectionArgs = {timeZone+"%", latitude+"%", longitude+"%"};


		Cursor cursor = database.query(TABLE_CITIES, null, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) 
		{
			// A row that fails to convert is logged and skipped, and the loop goes on to the
			// remaining rows.
			try {
				CityStructure row = new CityStructure(
						cursor.getString(cursor.getColumnIndex(CITIES_NAME)),
						cursor.getString(cursor.getColumnIndex(CITIES_LATITUDE)),
						cursor.getString(cursor.getColumnIndex(CITIES_LONGITUDE)),
						cursor.getString(cursor.getColumnIndex(CITIES_COUNTRY_CODE)),
						cursor.getString(cursor.getColumnIndex(CITIES_TIMEZONE)),
						cursor.getString(cursor.getColumnIndex(CITIES_ALTITUDE))); 

				cities.add(row);

			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		cursor.close();

		return cities;
	}



	/**
	 * Uses the same prefix match as getCurrentCities but on the name alone. For example, "San"
	 * returns every city whose name starts with "San".
	 */
	public ArrayList<CityStructure> getCities(String city)
	{

		ArrayList<CityStructure> cities = new ArrayList<CityStructure>();
		String selection = CITIES_NAME+" LIKE ?";
		String[] selectionArgs = {city+"%"};
		
		
		Cursor cursor = database.query(TABLE_CITIES, null, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) 
		{
			try {
				CityStructure row = new CityStructure(
						cursor.getString(cursor.getColumnIndex(CITIES_NAME)),
						cursor.getString(cursor.getColumnIndex(CITIES_LATITUDE)),
						cursor.getString(cursor.getColumnIndex(CITIES_LONGITUDE)),
						cursor.getString(cursor.getColumnIndex(CITIES_COUNTRY_CODE)),
						cursor.getString(cursor.getColumnIndex(CITIES_TIMEZONE)),
						cursor.getString(cursor.getColumnIndex(CITIES_ALTITUDE))); 

				cities.add(row);

			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		cursor.close();

		return cities;
	}
	
	

	/**
	 * Each matching row overwrites cityDetail, so when several names share the prefix the last row
	 * the cursor returns wins. With no match the result is null.
	 */
	public CityStructure getCityDetail(String city)
	{

		CityStructure cityDetail = null;
		String selection = CITIES_NAME+" LIKE ?";
		String[] selectionArgs = {city+"%"};
		
		
		Cursor cursor = database.query(TABLE_CITIES, null, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) 
		{
			try {

				cityDetail = new CityStructure(
						cursor.getString(cursor.getColumnIndex(CITIES_NAME)),
						cursor.getString(cursor.getColumnIndex(CITIES_LATITUDE)),
						cursor.getString(cursor.getColumnIndex(CITIES_LONGITUDE)),
						cursor.getString(cursor.getColumnIndex(CITIES_COUNTRY_CODE)),
						cursor.getString(cursor.getColumnIndex(CITIES_TIMEZONE)),
						cursor.getString(cursor.getColumnIndex(CITIES_ALTITUDE))); 

			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		cursor.close();

		return cityDetail;
	}
	
	
	
	/**
	 * Uses the same last-match-wins loop as getCityDetail but keeps only the country code. It
	 * returns an empty string when nothing matches.
	 */
	public String getCountryCode(String city)
	{

		String countryCode = "";
		String selection = CITIES_NAME+" LIKE ?";
		String[] selectionArgs = {city+"%"};
		
		
		Cursor cursor = database.query(TABLE_CITIES, null, selection, selectionArgs, null, null, null);
		while (cursor.moveToNext()) 
		{
			try {
				CityStructure row = new CityStructure(
						cursor.getString(cursor.getColumnIndex(CITIES_NAME)),
						cursor.getString(cursor.getColumnIndex(CITIES_LATITUDE)),
						cursor.getString(cursor.getColumnIndex(CITIES_LONGITUDE)),
						cursor.getString(cursor.getColumnIndex(CITIES_COUNTRY_CODE)),
						cursor.getString(cursor.getColumnIndex(CITIES_TIMEZONE)),
						cursor.getString(cursor.getColumnIndex(CITIES_ALTITUDE))); 
				countryCode = row.getCountryCode();
				

			} catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		cursor.close();

		return countryCode;
	}
	
	

	/**
	 * Besides answering, this sets DATABASE_LOCATION, which the constructor and DatabaseLoader
	 * both use, so it must run before either needs the path.
	 */
	boolean isDatabaseExists()
	{
		boolean databaseValue=false;

		try {

			DATABASE_LOCATION = "/data/data/" + context.getPackageName() + "/databases";
			
			DATABASE_LOCATION = DATABASE_LOCATION+"/"+DATABASE_NAME;

			File file = new File("/data/data/" + context.getPackageName() + "/databases");
			if(!file.exists())
			{
				file.mkdirs();
				file.createNewFile();
			}
			File f = new File(DATABASE_LOCATION);
			// The result is true only when the file exists. Any exception is logged and leaves it
			// false, which sends the constructor down the copy path.
			if(f.exists())
			{
				databaseValue=true;
			}
			else
			{
				databaseValue=false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return databaseValue;
	}



	// Copies the bundled database from assets on first run
	private class DatabaseLoader extends AsyncTask<String, String, String>
	{

		/**
		 * Shown in onPreExecute and dismissed in onPostExecute, both of which run on the UI
		 * thread.
		 */
		private ProgressDialog pd;
		private Context context;


		public DatabaseLoader(Context context) 
		{
			this.context = context;
		}


		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			pd = new ProgressDialog(context);
			pd.setTitle(R.string.database_dialog_title);
			pd.setMessage(context.getResources().getString(R.string.please_wait));
			pd.setIndeterminate(true);
			// The dialog cannot be cancelled, so the user stays behind it until the copy ends and
			// database has been opened.
			pd.setCancelable(false);
			pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pd.show();
		}


		@Override
		protected String doInBackground(String... params)
		{

			InputStream myInput = null;
			try {
				myInput = context.getAssets().open(params[1]);

			} catch (IOException e1) {
				e1.printStackTrace();
			}

			OutputStream myOutput = null;
			try {
				myOutput = new FileOutputStream(DATABASE_LOCATION);

			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			}

			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			try {
				while ((length = (myInput.read(buffer))) > 0) {
					myOutput.write(buffer, 0, length);
					myOutput.flush();
				}

				//Close the streams
				myInput.close();
				myOutput.flush();
				myOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}


		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			// Runs on the UI thread once the copy finishes, so database becomes usable only from
			// this point. Any query made earlier finds it null.
			database = SQLiteDatabase.openOrCreateDatabase(DATABASE_LOCATION, null);
			pd.dismiss();

		}


	}





}
