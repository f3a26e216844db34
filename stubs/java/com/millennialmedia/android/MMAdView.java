// Stand-in for Millennial Media's banner view (com.millennialmedia.android): a plain box with the
// word "Ad". setWidth and setHeight are TextView's. Nothing is fetched or shown from a network.
package com.millennialmedia.android;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class MMAdView extends TextView {
	private String mApid;
	private MMRequest mRequest;

	public MMAdView(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setTextColor(Color.WHITE);
		setBackgroundColor(Color.DKGRAY);
	}

	public void setApid(String apid) {
		mApid = apid;
	}

	public void setMMRequest(MMRequest request) {
		mRequest = request;
	}

	public void getAd() {
		setText("Ad");
	}
}
