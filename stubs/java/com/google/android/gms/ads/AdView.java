// Stand-in for AdMob's banner view (com.google.android.gms.ads): a plain box with the word "Ad".
// Nothing is fetched or shown from a network.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private String mAdUnitId;
	private AdSize mAdSize;

	public AdView(Context context) {
		super(context);
		setText("Ad");
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setAdUnitId(String adUnitId) {
		mAdUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		mAdSize = adSize;
	}

	/**
	 * Unlike AdMob, which requests an ad, this only sets a minimum size.
	 */
	public void loadAd(AdRequest request) {
		setMinimumWidth(mAdSize.width);
		setMinimumHeight(mAdSize.height);
	}

	public void destroy() {
		setVisibility(GONE);
	}
}
