/*
 * Lays every adapter item out at once as a cell in a single horizontal LinearLayout, the scroll
 * view's only child, with no view recycling. fillRow is the one place cells are made: it runs on
 * setAdapter, on attach, and from the data set observer on every onChanged. Clicks are wired per
 * cell as it is made, and setSelection and smoothScrollToPosition scroll to a cell by its index in
 * the row.
 */
package com.fenvevel.mercury.view.hz;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * A horizontally scrolling row with one cell per adapter item. The cells are rebuilt when the view
 * is attached and whenever the adapter's data changes, and a tap on a cell reports its position.
 */
public abstract class HorizontalAdapterView<T extends Adapter> extends HorizontalScrollView {

	public interface OnItemClickListener {
		void onItemClick(HorizontalAdapterView<?> parent, View view, int position, long id);
	}

	private T mAdapter;
	private OnItemClickListener mOnItemClickListener;
	private final LinearLayout mRow;
	/**
	 * Only onChanged is handled; an invalidated data set leaves the current cells in place.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillRow();
		}
	};

	public HorizontalAdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRow = new LinearLayout(context);
		mRow.setOrientation(LinearLayout.HORIZONTAL);
		addView(mRow);
	}

	public T getAdapter() {
		return mAdapter;
	}

	public void setAdapter(T adapter) {
		if (mAdapter != null) {
			// The old adapter is unregistered first, so its later changes no longer rebuild this
			// row.
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		// The adapter must not be null, since it is registered at once.
		mAdapter.registerDataSetObserver(mObserver);
		fillRow();
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		mOnItemClickListener = listener;
	}

	public void setSelection(int position) {
		smoothScrollToPosition(position);
	}

	public void smoothScrollToPosition(int position) {
		View cell = mRow.getChildAt(position);
		if (cell != null) {
			// getLeft is measured inside the row, which is the scroll content, so the cell's left
			// edge moves to the view's left edge. A position outside the row finds no cell, and
			// nothing scrolls.
			smoothScrollTo(cell.getLeft(), 0);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		fillRow();
	}

	private void fillRow() {
		mRow.removeAllViews();
		if (mAdapter == null) {
			return;
		}
		for (int i = 0; i < mAdapter.getCount(); i++) {
			final int position = i;
			// A null convertView asks the adapter for a fresh view, since the row was just
			// emptied.
			final View cell = mAdapter.getView(i, null, mRow);
			cell.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (mOnItemClickListener != null) {
						// position is captured per cell, while the id is asked from the adapter at
						// tap time.
						mOnItemClickListener.onItemClick(HorizontalAdapterView.this, cell, position, mAdapter.getItemId(position));
					}
				}
			});
			mRow.addView(cell);
		}
	}
}
