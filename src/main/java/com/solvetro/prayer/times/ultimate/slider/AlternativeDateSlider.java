package com.solvetro.prayer.times.ultimate.slider;

import android.content.Context;

import com.solvetro.prayer.times.ultimate.R;

import java.util.Calendar;

/**
 * The date dialog of the Home screen, laid out by R.layout.altdateslider.
 */
public class AlternativeDateSlider extends DateSlider {

	public AlternativeDateSlider(Context context, OnDateSetListener l, Calendar initialTime,
			Calendar minTime, Calendar maxTime) {
		super(context, R.layout.altdateslider, l, initialTime, minTime, maxTime);
	}
}
