/*
 * Turns the stored mosque rows into list items that show each name and its distance, converting
 * the kilometre text into metres or kilometres for display.
 */
package com.solvetro.prayer.times.ultimate.mosque;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.solvetro.prayer.times.ultimate.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class MosqueAdapter extends BaseAdapter {
	Context myContext;
	ArrayList<MosqueStructure> distanceList;
	/**
	 * The list is kept as passed and not copied, so getCount and getView read the caller's list
	 * directly.
	 */
	public MosqueAdapter(Context context, ArrayList<MosqueStructure> list) {
		myContext = context;
		distanceList = list;
	}

	@Override
	public int getCount() {
		return distanceList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) myContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		  DecimalFormat form = new DecimalFormat("0.00");
		  DecimalFormat form2 = new DecimalFormat("0");

		// Each call inflates a new row and loads the font asset twice, once for each TextView.
		View rowView = inflater.inflate(R.layout.mosque_structure, null);

		TextView mosqueName = (TextView) rowView
				.findViewById(R.id.tvMosqueName);
		TextView mosqueDistance = (TextView) rowView
				.findViewById(R.id.tvMosqueDistance);
		
		mosqueName.setTypeface(Typeface.createFromAsset(
				myContext.getAssets(), "namaz_font.TTF"));
		mosqueDistance.setTypeface(Typeface.createFromAsset(
				myContext.getAssets(), "namaz_font.TTF"));
		
		mosqueDistance.setTextColor(Color.parseColor("#fff600"));
		mosqueName.setTextColor(Color.WHITE);

		// setTextSize(float) takes sp, so these sizes grow with screen density: on a density-2
		// screen the distance is 14 sp and the name 18 sp.
		mosqueDistance.setTextSize(7 * myContext.getResources().getDisplayMetrics().density);
		mosqueName.setTextSize(9 * myContext.getResources().getDisplayMetrics().density);
		
		mosqueName.setText(distanceList.get(position).getName());
		

		  // Distances below one kilometre are shown in metres
		  double value = Double.parseDouble(distanceList.get(position).getDistance());
		  // Example: "0.4567" becomes 456.7 and is shown as "457 m". "1" is not below 1, so it
		  // shows as "1.00 km", and "3.14159" shows as "3.14 km".
		  if(value<1){
			  mosqueDistance.setText(form2.format(value*1000)+ " m");
		  }else{
			  mosqueDistance.setText(form.format(value) + " km");
		  }
	

		return rowView;
	}
}
