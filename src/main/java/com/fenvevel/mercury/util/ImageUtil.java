/*
 * Builds a thin, full-width separator to place between items in a vertical layout: a LinearLayout
 * 7 pixels tall whose background is the interval drawable.
 */
package com.fenvevel.mercury.util;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fenvevel.mercury.R;

public class ImageUtil
{
	public static View getIntervalView(Context context)
	{
		LinearLayout itemLayout = new LinearLayout(context);
        // The height of 7 is in raw pixels, not density-independent units, so the line looks
        // thicker or thinner depending on screen density.
        itemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 7));
        itemLayout.setOrientation(LinearLayout.VERTICAL);

        ImageView intervalImage = new ImageView(context);

        intervalImage.setImageResource(R.drawable.bg_interval);
        LinearLayout.LayoutParams parm = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        parm.gravity = Gravity.FILL_HORIZONTAL;
        intervalImage.setLayoutParams(parm);
        itemLayout.setBackgroundResource(R.drawable.bg_interval);

        return itemLayout;
	}

}
