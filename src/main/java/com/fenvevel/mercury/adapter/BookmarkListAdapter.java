/*
 * Feeds a list view with the current bookmarked questions, one subject text per row. Count and
 * items are fetched from the BookmarkSet singleton on every call rather than copied, so the list
 * follows whatever that set holds when the view asks.
 */
package com.fenvevel.mercury.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.BookmarkSet;
import com.fenvevel.mercury.model.CompletionQuestion;
import com.fenvevel.mercury.model.EssayQuestion;
import com.fenvevel.mercury.model.MultiChoiceQuestion;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.SingleChoiceQuestion;

public class BookmarkListAdapter extends BaseAdapter {
    
    private Context         mContext;
    private LayoutInflater  mInflater;

    public BookmarkListAdapter(Context ctx) {
        mContext     = ctx;
        mInflater    = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The size is read from the shared bookmark set each time, so an adapter built once still
     * reflects later bookmark changes when the list redraws.
     */
    @Override
    public int getCount() {
        return BookmarkSet.getInstance(mContext).getSize();
    }

    @Override
    public Object getItem(int position) {
        return BookmarkSet.getInstance(mContext).getQuestionByPosition(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so an id names a slot, not a particular bookmark.
        return position;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TextView title;

        // A recycled row is reused as is; its text is overwritten below, so no earlier subject
        // stays visible.
        if (convertView == null) 
            v   = mInflater.inflate(R.layout.bookmark_image_text, null);
        else
            v   = convertView;
        
        title = (TextView) v.findViewById(R.id.entry_text);
        Question q = (Question)getItem(position);
        if (q instanceof SingleChoiceQuestion || q instanceof MultiChoiceQuestion)  ;
        else if (q instanceof EssayQuestion)                                        ;
        else if (q instanceof CompletionQuestion)                                   ;
        title.setText(q.getQuestionSubject());
        
        return v;
    }
}
