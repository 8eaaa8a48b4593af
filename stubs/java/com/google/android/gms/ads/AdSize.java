// Stand-in for the ad SDK, written for this project: it shows no ads and makes no network calls.
package com.google.android.gms.ads;

/**
 * Banner size marker; AdView ignores it.
 */
public final class AdSize {
	public static final AdSize BANNER = new AdSize();

	private AdSize() {
	}
}
