/*
 * Backs a list of question sets, showing each set's name and cover image. The cover string picks
 * the source: a path inside the app's files directory is decoded from disk, any other string is
 * resolved as a drawable name, and a null or unknown cover falls back to the image id given at
 * construction. Items are read from the list passed in on every call, so changes to that list
 * appear when the view redraws.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.QuestionSetMeta;

import java.util.List;

public class QuestionSetListAdapter extends BaseAdapter {

    private Context                  mContext;
    private List<QuestionSetMeta>    mListItems;
    private LayoutInflater           mInflater;
    private int                      mDefaultImageId;

    public QuestionSetListAdapter(Context context, List<QuestionSetMeta> items, int imageId) {
        mContext     = context;
        mListItems   = items;
        mInflater    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDefaultImageId = imageId;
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
        // The position is the id, so it names the row slot, not a particular set.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TextView title;
        Bitmap   previousbitmap;

        if (convertView == null) 
            v   = mInflater.inflate(R.layout.questionset_list_item, null);
        else
            v   = convertView;
        
        title = (TextView) v.findViewById(R.id.set_title_in_kitlist);
        title.setText(mListItems.get(position).mQuestionSetName);
        
        ImageView cover = (ImageView) v.findViewById(R.id.set_image_in_kitlist);
        previousbitmap  = cover.getDrawingCache();
        if (previousbitmap != null && !previousbitmap.isRecycled()) {
            previousbitmap.recycle();
        }  
        
        // A null cover shows the default image, so a reused row keeps no earlier cover.
        if (mListItems.get(position).mCover != null) {
            // This is a substring test on the files directory path: a cover stored under that
            // directory counts as a file, while a bare name is looked up as a drawable.
            if (mListItems.get(position).mCover.contains(mContext.getFilesDir().toString())) {
                /* cover saved in FILE DIR */
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 1 decodes the image at full resolution with no downscaling.
                options.inSampleSize = 1;
                Bitmap bm = BitmapFactory.decodeFile(mListItems.get(position).mCover, options); 
                cover.setImageBitmap(bm);
            }
            else {
                /* cover is a drawable resource name */
                int resId;
                
                Resources res = mContext.getResources();
                resId = res.getIdentifier(mListItems.get(position).mCover, "drawable", "com.fenvevel.mercury");
                // getIdentifier gives 0 for an unknown name, and that maps to the default image.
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
