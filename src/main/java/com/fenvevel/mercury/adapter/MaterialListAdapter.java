/*
 * Lists the entries of the material_sequence string array, one text row per entry, in array order.
 */
package com.fenvevel.mercury.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvevel.mercury.R;

public class MaterialListAdapter extends BaseAdapter {
    
    private Context        mContext;
    private LayoutInflater mInflater;
    private String[]       materialArray;

    public MaterialListAdapter(Context ctx) {
        mContext     = ctx;
        mInflater    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The array is read once here; count, item and row text all index this same array, so
        // positions match the resource order.
        materialArray = ctx.getResources().getStringArray(R.array.material_sequence);
    }

    @Override
    public int getCount() {
        return materialArray.length;
    }

    @Override
    public Object getItem(int position) {
        return materialArray[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TextView title;

        // Passing the parent with attachToRoot false gives the row its layout params from the list
        // without adding it, since the list adds the row itself.
        if (convertView == null) 
            v   = mInflater.inflate(R.layout.material_list_item, parent, false);
        else
            v   = convertView;
        
        title = (TextView) v.findViewById(R.id.entry_text);
        title.setText(materialArray[position]);
        
        return v;
    }
}
