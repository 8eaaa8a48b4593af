package com.solvetro.prayer.times.ultimate.mosque;

import android.content.Context;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Client of a nearby-places web service. The service's base address is the system property
 * "places.base.url", which defaults to the public service.
 */
public class PlacesService {

	static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/maps/api/place";

	Context context;
	String key;
	int radiusKm;

	public PlacesService(Context context, String key, int radiusKm) {
		this.context = context;
		this.key = key;
		this.radiusKm = radiusKm;
	}

	/**
	 * The places of the given type within the radius, or null when the request or its answer
	 * fails.
	 */
	public ArrayList<Place> findPlaces(double latitude, double longitude, String type) {
		String url = System.getProperty("places.base.url", DEFAULT_BASE_URL)
				+ "/nearbysearch/json?location=" + latitude + "," + longitude
				+ "&radius=" + (radiusKm * 1000) + "&types=" + type + "&key=" + key;
		try {
			HttpClient client = new DefaultHttpClient();
			HttpResponse response = client.execute(new HttpGet(url));
			JSONArray results = new JSONObject(EntityUtils.toString(response.getEntity()))
					.getJSONArray("results");
			ArrayList<Place> places = new ArrayList<Place>();
			for (int i = 0; i < results.length(); i++) {
				JSONObject result = results.getJSONObject(i);
				JSONObject location = result.getJSONObject("geometry").getJSONObject("location");
				places.add(new Place(result.getString("name"), location.getDouble("lat"),
						location.getDouble("lng")));
			}
			return places;
		} catch (Exception e) {
			Log.e("PlacesService", e + "");
			return null;
		}
	}
}
