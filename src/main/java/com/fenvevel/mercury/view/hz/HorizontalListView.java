/*
 * Fixes the adapter type to ListAdapter and keeps the two-argument constructor that layout
 * inflation calls.
 */
package com.fenvevel.mercury.view.hz;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListAdapter;

/**
 * The question strip declared in the question screens' layouts.
 */
public class HorizontalListView extends HorizontalAdapterView<ListAdapter> {
	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
