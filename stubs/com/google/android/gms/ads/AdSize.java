/*
 * Stand-in for the Google Mobile Ads SDK's ad size: only the banner size AudioTune asks for.
 */
package com.google.android.gms.ads;

public class AdSize {
	public static final AdSize BANNER = new AdSize();
}
