/*
 * Stand-in for the Google Mobile Ads SDK's ad request: built and handed to AdView.loadAd, which
 * fetches nothing.
 */
package com.google.android.gms.ads;

public class AdRequest {
	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
