/*
 * Looks up nearby mosques from the city coordinates saved in preferences and fills a list with
 * them, ordered by distance. The constructor starts the work at once: it either shows the location
 * error views or parses the saved coordinates into fields and launches GetPlaces. GetPlaces runs
 * the place search off the UI thread, clears the MosqueDatabase table and, through distance(),
 * writes one row per place with its distance from the saved point. Back on the UI thread it waits
 * three seconds, then loads the sorted rows into a MosqueAdapter, or shows the not-found and
 * connection views if the search returned null.
 */
package com.solvetro.prayer.times.ultimate.mosque;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solvetro.prayer.times.ultimate.MyPrefference;
import com.solvetro.prayer.times.ultimate.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class Mosque {
	/**
	 * Holds the latest search result; because it is static, every Mosque instance shares it and
	 * each search overwrites it.
	 */
	static ArrayList<Place> findPlaces;
	double latitude, longitude;
	Context myContext;
	int kilometers;
	String placeName = "Mosque";
	ListView listview;
	MosqueDatabase database;
	ProgressBar progressBar;
	TextView tvNoMosqueFound, tvInternetConnectionError;

	public Mosque(Context context, TextView noMosque,
			TextView internetConnection, ProgressBar proBar, int km,
			ListView lView) {
		myContext = context;
		tvInternetConnectionError = internetConnection;
		tvNoMosqueFound = noMosque;
		progressBar = proBar;
		kilometers = km;
		listview = lView;
		database = new MosqueDatabase(myContext);
		Log.e("cons", "TAG");
		getCurrentLocation();
	}

	@SuppressLint("DefaultLocale")
	private void getCurrentLocation() {
		// Only the latitude is tested for null; in that case the progress bar is hidden, both
		// message views are shown and no search starts.
		if (new MyPrefference(myContext).getCityLatitude() == null) {
			Log.e("location", "unable to get location");
			progressBar.setVisibility(View.GONE);
			tvInternetConnectionError.setVisibility(View.VISIBLE);
			tvInternetConnectionError.setText(myContext.getResources()
					.getString(R.string.unable_to_get_location));
			tvNoMosqueFound.setVisibility(View.VISIBLE);
		} else {
			Log.e("location", "location is not null");

			// The coordinates must be set before the background search reads them
			latitude = Double.valueOf(new MyPrefference(myContext)
					.getCityLatitude());
			longitude = Double.valueOf(new MyPrefference(myContext)
					.getCityLongitude());

			// The search term comes from placeName: "Mosque" becomes "mosque", and since it has no
			// hyphens the replace leaves it unchanged.
			new GetPlaces(myContext, placeName.toLowerCase().replace("-", "_"))
					.execute();

		}

	}

	class GetPlaces extends AsyncTask<Void, Void, ArrayList<Place>> {

		private String placesName;
		private Context contextGetPlaces;

		public GetPlaces(Context context, String places) {
			contextGetPlaces = context;
			placesName = places;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Place> doInBackground(Void... params) {

			// kilometers is passed to the service together with the api_key string resource; this
			// call and the database writes below run on the background thread.
			PlacesService service = new PlacesService(contextGetPlaces,
					contextGetPlaces.getResources().getString(R.string.api_key),
					kilometers);
			findPlaces = service.findPlaces(latitude, longitude, placesName);

			if (findPlaces != null) {
				Log.e("findplace after",
						String.valueOf(findPlaces.size()));
				// Old rows are removed only once a result exists, so a search that returns null
				// leaves the previous table contents in place.
				database.deleteAllRows();
				for (int i = 0; i < findPlaces.size(); i++) {
					distance(findPlaces, i);
				}
				return findPlaces;
			} else {
				return null;
			}
		}

		@Override
		protected void onPostExecute(final ArrayList<Place> result) {

			Handler handler = new Handler();
			// The Handler is created in onPostExecute, which runs on the UI thread, so the
			// Runnable also runs there, 3000 ms after the search ends. Rows are read back from the
			// database rather than from result, so they arrive sorted by distance.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (result != null) {
						ArrayList<MosqueStructure> arrayList = database.getMosqueRecord();
						MosqueAdapter adapter = new MosqueAdapter(myContext,
								arrayList);
						listview.setAdapter(adapter);
					} else {
						tvNoMosqueFound.setVisibility(View.VISIBLE);
						tvInternetConnectionError.setVisibility(View.VISIBLE);
					}
					// Runs in both branches, so the spinner is hidden after the delay whatever the
					// outcome.
					progressBar.setVisibility(View.GONE);
				}
			}, 3000);

			super.onPostExecute(result);
		}
	}

	// Haversine distance from the current location to the place, stored in the database
	private void distance(ArrayList<Place> findPlaces, int i) {
		try {
			double distance = 0;
			if (findPlaces.size() > 0) {

				double lat1 = Double.valueOf(findPlaces.get(i).getLatitude());
				double lon1 = Double.valueOf(findPlaces.get(i).getLongitude());

				double lat2 = latitude;
				double lon2 = longitude;

				// Worked example: two points one degree of latitude apart on the same meridian
				// give dLat ≈ 0.017453 rad, a ≈ 7.6e-5, c ≈ 0.017453 and a distance of about
				// 111.19 km.
				double R = 6371; // km
				double dLat = Math.toRadians(lat2 - lat1);
				double dLon = Math.toRadians(lon2 - lon1);
				double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
						+ Math.sin(dLon / 2) * Math.sin(dLon / 2)
						* Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2));
				double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
				distance = R * c;

				// The distance is stored as the full double text, for example
				// "111.19492664455873", and MosqueAdapter formats it later. A place whose
				// coordinates cannot be turned into a double throws before this point, and the
				// catch below drops it without adding a row.
				MosqueStructure structure = new MosqueStructure(findPlaces
						.get(i).getName(), distance + "", findPlaces.get(i)
						.getLatitude() + "", findPlaces.get(i).getLongitude()
						+ "");
				database.AddMosqueRecord(structure);

				DecimalFormat form = new DecimalFormat("0.00");

				if (distance >= 0) {
					Log.e("Distance", form.format(distance) + " km");
				}

			}
		} catch (Exception e) {

		}

	}

}
