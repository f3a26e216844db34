/*
 * Shows text rows in a 200-pixel-wide PopupWindow, inflated from windows_pop_moreshare and
 * anchored below a view. The constructor builds the window and its PopAdapter once.
 * setOnItemClickListener forwards to the ListView, and showAsDropDown shows the window, then sets
 * its flags and calls update so they take effect.
 */
package com.fenvevel.mercury.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenvevel.mercury.R;

import java.util.ArrayList;

/**
 * A popup menu showing a list of text items below an anchor view.
 *
 */
public class PopMenu {
	private ArrayList<Integer> mItemImageList;
	private ArrayList<String> mItemTextList;

	private LayoutInflater mInflater;

	private ListView mListView;
	private PopupWindow mPopupWindow;

	@SuppressLint("InflateParams")
	public PopMenu(Context context, ArrayList<Integer> imageList, ArrayList<String> textList) {
		mItemImageList = imageList;
		mItemTextList = textList;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = mInflater.inflate(R.layout.windows_pop_moreshare, null);
		mListView = (ListView)view.findViewById(R.id.item_list);
		mListView.setAdapter(new PopAdapter());
		// The last argument makes the window focusable from the start; the height wraps the list.
		mPopupWindow = new PopupWindow(view, 200, ViewGroup.LayoutParams.WRAP_CONTENT, true);

		// A PopupWindow needs a non-null background to close on touches outside it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		mListView.setOnItemClickListener(listener);
	}

	public void showAsDropDown(View parent) {
		mPopupWindow.showAsDropDown(parent);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	private final class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Rows show the texts, so the text list sets the count.
			return mItemTextList.size();
		}

		@Override
		public Object getItem(int position) {
			// Indexes the image list by text-row position, so imageList needs at least as many
			// entries as textList for getItem to succeed.
			return mItemImageList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, and only their text is replaced.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.text_list_item, null);
			}
			
			TextView textView = (TextView)convertView.findViewById(R.id.entry_text);
			textView.setText(mItemTextList.get(position));
			
			return convertView;
		}
	}
}
