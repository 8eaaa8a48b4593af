/*
 * Feeds a list view from a list of CityStructure rows, showing each row as the city name, a comma,
 * and the country name that the Locale class derives from the stored country code.
 */
package com.solvetro.prayer.times.ultimate;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the found cities, one row each with the city's name and its country's name.
 */
public class CityAdaptor extends BaseAdapter {

	Context context;
	ArrayList<CityStructure> listCities;

	public CityAdaptor(Context context, ArrayList<CityStructure> listCities) {
		this.context = context;
		this.listCities = listCities;
	}

	@Override
	public int getCount() {
		return listCities.size();
	}

	@Override
	public Object getItem(int position) {
		return listCities.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it comes, and only a null convertView inflates R.layout.row,
		// so the text below must be set on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row, parent, false);
		}
		CityStructure city = listCities.get(position);
		TextView showCity = (TextView) convertView.findViewById(R.id.showCity);
		// A Locale with an empty language and only the country code gives the country's name in
		// the device's default language.
		showCity.setText(city.getCityName() + ", "
				+ new Locale("", city.getCountryCode()).getDisplayCountry());
		return convertView;
	}
}
