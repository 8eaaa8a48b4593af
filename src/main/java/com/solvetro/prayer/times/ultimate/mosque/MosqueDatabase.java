/*
 * Stores one row per found mosque in a local SQLite table and reads the rows back; all four values
 * are kept as text. The constructor opens the writable database at once, and the helper creates
 * the table when the file is first created. Mosque clears the table with deleteAllRows, adds rows
 * with AddMosqueRecord and then reads them with getMosqueRecord. That method's numeric sort
 * depends on every stored distance being a parseable number.
 */
package com.solvetro.prayer.times.ultimate.mosque;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MosqueDatabase {
	final String DB_NAME = "MosqueRecord.sqlite";
	final int DB_VERSION = 1;
	final String TABLE_NAME = "Mosque";
	final String cID = "id";
	final String cMOSQUE_NAME = "Mosque";
	final String cDISTANCE = "Distance";
	final String cLATITUDE = "latitude";
	final String cLONGITUDE = "longitude";
	
	/**
	 * Name, distance and coordinates are TEXT, so SQL compares distances as strings. Only id is
	 * generated, and names may repeat.
	 */
	final String CREATE_TABLE = "create table if not exists "
			+ TABLE_NAME
			+ "("
			+ cID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL UNIQUE , "
			+ cMOSQUE_NAME + " TEXT , "
			+ cDISTANCE + " TEXT , "
			+ cLATITUDE + " TEXT , "
			+ cLONGITUDE + " TEXT "
			+ "); ";
	
	Context context;
	SQLiteDatabase sqLiteDatabase;

	public MosqueDatabase(Context context) {
		this.context = context;
		CustomSqliteHelper customSqliteHelper = new CustomSqliteHelper(context);
		// The database is opened in the constructor, so every method below uses sqLiteDatabase
		// without a null check. onCreate runs only when a new database file is first opened.
		sqLiteDatabase = customSqliteHelper.getWritableDatabase();

	}

	class CustomSqliteHelper extends SQLiteOpenHelper {

		public CustomSqliteHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

		}

	}

	public ArrayList<MosqueStructure> getMosqueRecord() {
		ArrayList<MosqueStructure> addRecords = new ArrayList<MosqueStructure>();
		// The order of these columns sets the cursor indexes 0 to 3 that are read below.
		String[] columns = { cMOSQUE_NAME, cDISTANCE , cLATITUDE , cLONGITUDE};
		
		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, columns, null, null,
				null, null, cDISTANCE + " ASC", null);
		// On an empty table the cursor counts as after the last row, so the loop is skipped and an
		// empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String name = cursor.getString(0);
			String dist = cursor.getString(1);
			String lati = cursor.getString(2);
			String longi = cursor.getString(3);
			MosqueStructure record = new MosqueStructure(name, dist, lati, longi);
			addRecords.add(record);
			cursor.moveToNext();
		}
		cursor.close();
		// The distances are text, which the query orders as text ("11.4" before "4.6"), so the
		// rows are put in numeric order here.
		Collections.sort(addRecords, new Comparator<MosqueStructure>() {
			@Override
			public int compare(MosqueStructure a, MosqueStructure b) {
				// Example: "11.4" and "4.6" compare as 11.4 > 4.6, so the 4.6 km row comes first.
				return Double.compare(Double.parseDouble(a.getDistance()), Double.parseDouble(b.getDistance()));
			}
		});
		return addRecords;
	}

	public MosqueStructure getMosque(String mosqueName) {
		String[] columns = { cMOSQUE_NAME, cDISTANCE , cLATITUDE , cLONGITUDE};
		// Matches the name exactly. When names repeat, only the first row the query yields is
		// returned, and null is returned when nothing matches.
		Cursor cursor = sqLiteDatabase.query(TABLE_NAME, columns, cMOSQUE_NAME + "=?",
				new String[] { mosqueName }, null, null, null, null);
		MosqueStructure mosque = null;
		cursor.moveToFirst();
		if (!cursor.isAfterLast()) {
			String name = cursor.getString(0);
			String dist = cursor.getString(1);
			String lati = cursor.getString(2);
			String longi = cursor.getString(3);
			// The cursor is closed in both branches, and only after its values have been read.
			cursor.close();
			mosque = new MosqueStructure(name, dist, lati, longi);
		} else {
			cursor.close();
		}
		
		return mosque;
	}

	public void deleteAllRows() {
		// A null where clause deletes every row in the table.
		sqLiteDatabase.delete(TABLE_NAME, null, null);
	}

	public void AddMosqueRecord(MosqueStructure structure) {
		ContentValues values = new ContentValues();
		values.put(cMOSQUE_NAME, structure.getName());
		values.put(cDISTANCE, structure.getDistance());
		values.put(cLATITUDE, structure.getLatitude());
		values.put(cLONGITUDE, structure.getLongitude());
		// Each call adds a new row even when the name already exists, storing the values as the
		// strings given.
		sqLiteDatabase.insert(TABLE_NAME, null, values);
	}
}
