/*
 * Shows the kits reported by a BackgroundDownload, each with a cover, a name and a description.
 * Each kit is checked against the question sets stored locally, loaded once at construction, and a
 * red point marks a kit whose local copy has a lower version. The row whose position equals
 * QuestionSetMgrActivity.mOnClickedViewPos shows a spinning progress image instead, so that static
 * field decides which single row shows the busy indicator.
 */
package com.fenvevel.mercury.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.activity.QuestionSetMgrActivity;
import com.fenvevel.mercury.model.QuestionSetMeta;
import com.fenvevel.mercury.util.BackgroundDownload;
import com.fenvevel.mercury.util.XmlUtil;

import java.util.ArrayList;

public class OnlineKitsAdapter extends BaseAdapter {
    private Context    mContext;	
    private BackgroundDownload mDownload;
    private ArrayList<QuestionSetMeta> mLocalQSet;
    
    /**
     * c is cast to Activity in getView to get an inflater, so it must be an Activity. The local
     * set list is a snapshot; sets saved later are not seen until a new adapter is built.
     */
    public OnlineKitsAdapter(Context c, BackgroundDownload download) {	  	    	
        mContext     = c;
        mDownload    = download;
        mLocalQSet   = XmlUtil.GetAllQuestionSetMetas(mContext.getApplicationContext());
    }

    @Override
    public int getCount() {
        return mDownload.getKitCount();
    }

    @Override
    public Object getItem(int position) {
        return mDownload.getKitMetaByIndex(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the kit's set id rather than the position, so each id stays tied to its kit.
        return mDownload.getKitMetaByIndex(position).mQuestionSetId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {       
        QuestionSetMeta setMeta = (QuestionSetMeta)getItem(position);
        
        View v;
        if (convertView == null) {
            LayoutInflater li = ((Activity) mContext).getLayoutInflater();
            v   = li.inflate(R.layout.item_online_kit, null);
        }
        else
        	v = convertView;

        ImageView coverImage = (ImageView) v.findViewById(R.id.directory_set_cover);     

        coverImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        coverImage.setPadding(8,8,8,8);
        
		Animation ani = coverImage.getAnimation();		
		// Rows other than the clicked one cancel any animation left on a recycled view before
		// drawing the normal cover.
		if (QuestionSetMgrActivity.mOnClickedViewPos != position) {
	        if (ani != null)
	        	ani.cancel();
			coverImage.setBackgroundResource(R.drawable.question_set_default_icon);
			
			int j;
			// Scans for a local set with the same id and a lower version, for example local
			// version 2 against online 3. j reaches the list size only when nothing matches, and
			// that selects the transparent image below.
			for (j = 0; j < mLocalQSet.size(); j++) {
				if (mLocalQSet.get(j).mQuestionSetId == setMeta.mQuestionSetId &&
						mLocalQSet.get(j).mVersion < setMeta.mVersion) {
					coverImage.setImageResource(R.drawable.redpoint);
					break;
				}
			}
			
			if (j >= mLocalQSet.size())
				coverImage.setImageResource(android.R.color.transparent);
		}
		
		else {
			coverImage.setImageResource(android.R.color.transparent);
	        if (ani == null) {
	        	ani	= AnimationUtils.loadAnimation(v.getContext(), R.anim.progress_large);
	        }	
	        
	        // Without an animation the clicked row uses the same cover and red-point logic as an
	        // unclicked row.
	        if (ani == null) {
				coverImage.setBackgroundResource(R.drawable.question_set_default_icon);
				
				int j;
				for (j = 0; j < mLocalQSet.size(); j++) {
					if (mLocalQSet.get(j).mQuestionSetId == setMeta.mQuestionSetId &&
							mLocalQSet.get(j).mVersion < setMeta.mVersion) {
						coverImage.setImageResource(R.drawable.redpoint);
						break;
					}
				}
				
				if (j >= mLocalQSet.size())
					coverImage.setImageResource(android.R.color.transparent);
	        } else {
				// Resetting before starting makes a reused animation restart from its first frame,
				// with each pass lasting 800 ms.
				ani.setDuration(800);
				coverImage.setBackgroundResource(R.drawable.spinner_black_76);		
		        ani.reset();
		        coverImage.startAnimation(ani);
	        }
		}

        TextView nameText = (TextView) v.findViewById(R.id.directory_set_name);
        nameText.setText(mDownload.getKitMetaByIndex(position).mQuestionSetName);
        
        TextView descriptionText = (TextView) v.findViewById(R.id.directory_set_description);
        descriptionText.setText(mDownload.getKitMetaByIndex(position).mDescription);
        
        return v;
    }
}
