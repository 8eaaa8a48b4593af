// Stand-in for the ad SDK, written for this project: it shows no ads and makes no network calls.
package com.google.android.gms.ads;

/**
 * An empty ad request; AdView ignores it.
 */
public final class AdRequest {

	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
