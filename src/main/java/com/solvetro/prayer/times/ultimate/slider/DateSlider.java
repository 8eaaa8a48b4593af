/*
 * Builds three NumberPickers in the layout's container during onCreate and keeps a single
 * Calendar, time, as the date they show. Every picker change rebuilds time from all three pickers,
 * clamps it, and writes it back to the pickers and the title through showTime. The day picker's
 * maximum follows the month, and the year range comes from the limits or spans 100 years each way.
 * OK passes a copy of time to the listener, and both buttons dismiss the dialog.
 */
package com.solvetro.prayer.times.ultimate.slider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.solvetro.prayer.times.ultimate.R;

import java.text.DateFormatSymbols;
import java.util.Calendar;

/**
 * A dialog in which the user picks a day, a month and a year. The pick never goes before minTime
 * or after maxTime (null means no limit); OK hands it to the listener.
 */
public class DateSlider extends Dialog implements NumberPicker.OnValueChangeListener, View.OnClickListener {

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	int layoutId;
	OnDateSetListener onDateSetListener;
	Calendar time, minTime, maxTime;
	NumberPicker dayPicker, monthPicker, yearPicker;
	TextView titleText;

	public DateSlider(Context context, int layoutId, OnDateSetListener listener,
			Calendar initialTime, Calendar minTime, Calendar maxTime) {
		super(context);
		this.layoutId = layoutId;
		this.onDateSetListener = listener;
		// The initial time is cloned so that edits in the dialog never change the caller's
		// calendar.
		this.time = (Calendar) initialTime.clone();
		this.minTime = minTime;
		this.maxTime = maxTime;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(layoutId);

		titleText = (TextView) findViewById(R.id.dateSliderTitleText);
		LinearLayout container = (LinearLayout) findViewById(R.id.dateSliderContainer);
		// Without a limit, the years run from 100 before to 100 after the initial year.
		int firstYear = minTime == null ? time.get(Calendar.YEAR) - 100 : minTime.get(Calendar.YEAR);
		int lastYear = maxTime == null ? time.get(Calendar.YEAR) + 100 : maxTime.get(Calendar.YEAR);
		dayPicker = addPicker(container, 1, 31);
		// Months are 0-based to match Calendar.MONTH, so value 0 shows the first short month name
		// of the default locale.
		monthPicker = addPicker(container, 0, 11);
		monthPicker.setDisplayedValues(DateFormatSymbols.getInstance().getShortMonths());
		yearPicker = addPicker(container, firstYear, lastYear);
		showTime();

		((Button) findViewById(R.id.dateSliderOkButton)).setOnClickListener(this);
		((Button) findViewById(R.id.dateSliderCancelButton)).setOnClickListener(this);
	}

	NumberPicker addPicker(LinearLayout container, int min, int max) {
		NumberPicker picker = new NumberPicker(getContext());
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setOnValueChangedListener(this);
		container.addView(picker);
		return picker;
	}

	/**
	 * Takes the three pickers as the new date, with the day cut to the month's length and the
	 * whole date kept within the limits.
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		// The day is set to 1 first so that changing the year and month cannot roll over from a
		// day the new month lacks, such as 31 into a 30-day month.
		time.set(Calendar.DAY_OF_MONTH, 1);
		time.set(Calendar.YEAR, yearPicker.getValue());
		time.set(Calendar.MONTH, monthPicker.getValue());
		// The picked day is cut to the month's real length; for example, day 31 with February of a
		// leap year gives 29.
		time.set(Calendar.DAY_OF_MONTH, Math.min(dayPicker.getValue(),
				time.getActualMaximum(Calendar.DAY_OF_MONTH)));
		if (minTime != null && time.before(minTime)) {
			// Clamping takes a copy of the limit itself, including its time of day.
			time = (Calendar) minTime.clone();
		}
		if (maxTime != null && time.after(maxTime)) {
			time = (Calendar) maxTime.clone();
		}
		showTime();
	}

	void showTime() {
		// The maximum is set before the value so that the picker's range fits the month being
		// shown.
		dayPicker.setMaxValue(time.getActualMaximum(Calendar.DAY_OF_MONTH));
		dayPicker.setValue(time.get(Calendar.DAY_OF_MONTH));
		monthPicker.setValue(time.get(Calendar.MONTH));
		yearPicker.setValue(time.get(Calendar.YEAR));
		// %te, %tB and %tY give the day without a leading zero, the full month name and the year,
		// each read from the same Calendar in the default locale.
		titleText.setText(String.format("%te %tB %tY", time, time, time));
	}

	@Override
	public void onClick(View v) {
		// Cancel, or OK when there is no listener, only dismisses the dialog.
		if (v.getId() == R.id.dateSliderOkButton && onDateSetListener != null) {
			onDateSetListener.onDateSet(this, (Calendar) time.clone());
		}
		dismiss();
	}
}
