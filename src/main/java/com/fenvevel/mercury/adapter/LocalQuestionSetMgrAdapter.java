/*
 * Backs a checkable list of locally stored question sets: each row shows the set name, an
 * unchecked box and a cover image. The cover comes from a file under the app's files directory,
 * from a drawable named by the set's cover string, or from the default image id given at
 * construction. The backing list can be swapped with resetItems, after which every count, item and
 * row is read from the new list.
 */
package com.fenvevel.mercury.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.QuestionSetMeta;

import java.util.List;

public class LocalQuestionSetMgrAdapter extends BaseAdapter {

    private Context                  mContext;
    private List<QuestionSetMeta>    mListItems;
    private LayoutInflater           mInflater;
    private int                      mDefaultImageId;

    public LocalQuestionSetMgrAdapter(Context context, List<QuestionSetMeta> items, int imageId) {
        mContext     = context;
        mListItems   = items;
        mInflater    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDefaultImageId = imageId;
    }
    
    /**
     * Only the list reference changes here; rows already on screen show the new data when the view
     * next asks for them.
     */
    public void resetItems(List<QuestionSetMeta> items) {
        mListItems  = items;
    }

    @Override
    public int getCount() {
        return mListItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mListItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TextView title;
        Bitmap   previousbitmap;
        CheckBox checkbox;

        if (convertView == null) 
            v   = mInflater.inflate(R.layout.local_questionset_item, null);
        else
            v   = convertView;
        
        title = (TextView) v.findViewById(R.id.entry_text);
        title.setText(mListItems.get(position).mQuestionSetName);
        
        checkbox = (CheckBox)v.findViewById(R.id.item_checkbox);
        // A recycled row may carry a tick from an earlier position, so every row starts unchecked.
        checkbox.setChecked(false);
        
        ImageView cover = (ImageView) v.findViewById(R.id.entry_image);
        previousbitmap  = cover.getDrawingCache();
        if (previousbitmap != null && !previousbitmap.isRecycled()) {
            previousbitmap.recycle();
        }  
        
        // A null cover shows the default image, so a reused row keeps no earlier cover.
        if (mListItems.get(position).mCover != null) {
            // A cover string that contains the files directory path is treated as a file path and
            // decoded at full size (inSampleSize 1); any other string is looked up as a drawable
            // name.
            if (mListItems.get(position).mCover.contains(mContext.getFilesDir().toString())) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                Bitmap bm = BitmapFactory.decodeFile(mListItems.get(position).mCover, options); 
                cover.setImageBitmap(bm);
            }
            else {
                int resId;

                Resources res = mContext.getResources();
                resId = res.getIdentifier(mListItems.get(position).mCover, "drawable", "com.fenvevel.mercury");
                // getIdentifier yields 0 when no drawable has that name, for example a misspelled
                // cover, and the default image is used instead.
                if (resId == 0) 
                    resId = mDefaultImageId;

                cover.setImageResource(resId);                
            }
        }
        else {
            cover.setImageResource(mDefaultImageId);
        }
        
        return v;
    }
}
