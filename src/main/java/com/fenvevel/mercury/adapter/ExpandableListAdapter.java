/*
 * Backs an expandable list with a list of header strings and a map from each header to its child
 * strings. Children are always looked up by the header at the group position. Group and child rows
 * both go through bindRow, which reuses or inflates a row and writes the string into its
 * entry_text view. Ids are plain positions and are reported as unstable, and every child can be
 * selected.
 */
package com.fenvevel.mercury.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.fenvevel.mercury.R;

import java.util.HashMap;
import java.util.List;

/**
 * One group row per header, its children the names listed under that header.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {

    private LayoutInflater                  mInflater;
    private List<String>                    mHeaders;
    /**
     * Keyed by header text. Every header in mHeaders needs an entry here, an empty list for a
     * group with no children, because counts and children are read through it without a check.
     */
    private HashMap<String, List<String>>   mChildren;

    public ExpandableListAdapter(Context context, List<String> headers, HashMap<String, List<String>> children) {
        mInflater    = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHeaders     = headers;
        mChildren    = children;
    }

    @Override
    public int getGroupCount() {
        return mHeaders.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The group position picks the header, and the header picks the child list: for headers
        // ["Reading", "Media"], position 1 gives the size of the list stored under "Media".
        return mChildren.get(mHeaders.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mHeaders.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mChildren.get(mHeaders.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child position is unique only within its group; hasStableIds returns false, so the
        // list does not rely on ids across changes.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // Group rows use material_list_item and child rows text_list_item; both layouts must
        // contain a TextView with id entry_text.
        return bindRow(R.layout.material_list_item, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindRow(R.layout.text_list_item, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    private View bindRow(int layoutId, String text, View convertView, ViewGroup parent) {
        // Groups and children are recycled apart, so a given row was inflated from the same layout.
        View v = convertView != null ? convertView : mInflater.inflate(layoutId, parent, false);
        ((TextView) v.findViewById(R.id.entry_text)).setText(text);
        return v;
    }
}
