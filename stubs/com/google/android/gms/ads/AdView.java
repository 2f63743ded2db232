/*
 * Stand-in for the Google Mobile Ads SDK's banner view, which no registry here serves: an empty
 * view that takes the calls AudioTune makes, and shows and fetches nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
	public AdView(Context context) {
		super(context);
	}

	// Shows nothing, so it takes no room from the layout.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(0, 0);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
	}

	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
