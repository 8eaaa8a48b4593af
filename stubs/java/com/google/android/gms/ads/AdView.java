// Stand-in for the ad SDK, written for this project: it shows no ads and makes no network calls.
package com.google.android.gms.ads;

import android.app.Activity;
import android.view.View;

/**
 * An empty view in the ad slot that takes no room. The size, unit id and request are accepted
 * and ignored.
 */
public class AdView extends View {

	public AdView(Activity activity) {
		super(activity);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdUnitId(String adUnitId) {
	}

	/** Does nothing: no ad is fetched or shown. */
	public void loadAd(AdRequest adRequest) {
	}
}
