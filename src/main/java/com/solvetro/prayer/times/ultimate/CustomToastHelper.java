/*
 * Builds and immediately shows a short toast from a custom layout, with the given text in a font
 * loaded from the app's assets and the given drawable resource as its image. Because the
 * constructor calls setCustomToast, creating an instance is enough to show the toast.
 */
package com.solvetro.prayer.times.ultimate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToastHelper {

	Context context;
	String toastText;
	int toastImage;
	
	public CustomToastHelper(Context context, String toastText, int toastImage) {
		
		this.context = context;
		this.toastText = toastText;
		this.toastImage = toastImage;
		setCustomToast();
		
		
	}

	public void setCustomToast() 
	{
		
		// The context is cast to Activity to get its inflater, so passing any other Context throws
		// ClassCastException here.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		View layout = inflater.inflate(R.layout.custom_toast, null);
		Typeface font = Typeface.createFromAsset(context.getAssets(),"namaz_font.TTF");
		
		TextView text = (TextView) layout.findViewById(R.id.customToastText);
		text.setText(toastText);
		text.setTypeface(font);
		float fontSize=9;
		// With density 2.0 this gives 9 × 2.0 = 18, which setTextSize applies as scaled pixels.
		fontSize = context.getResources().getDisplayMetrics().density * fontSize;
		text.setTextSize(fontSize);
		
		ImageView image = (ImageView) layout.findViewById(R.id.customToastImage);
		image.setImageResource(toastImage);

		
		Toast toast = new Toast(context);
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.show();
		
	}
	
	
	
}
