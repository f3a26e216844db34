/*
 * Lists the questions of one question set whose subject or options match a query, showing each
 * subject in a text row. The search runs once in the constructor, so a new query needs a new
 * adapter.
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
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.QuestionSet;
import com.fenvevel.mercury.util.APPSettings;

import java.util.List;

public class SearchListAdapter extends BaseAdapter {

    private Context                   mContext;
    private QuestionSet               mSet;
    private List<Question>            mSearchResult;
    private LayoutInflater            mInflater;

    public SearchListAdapter(Context context, String query, int setID) {
        mContext        = context;
        mSet            = new QuestionSet(setID, context);
        // The returned list is kept as is; count, items and row text all index it.
        mSearchResult   = mSet.searchSubjectAndOptions(query);
        mInflater       = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    public int getCount() {
        return mSearchResult.size();
    }

    @Override
    public Object getItem(int position) {
        return mSearchResult.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v;
        TextView title;
        
        if (convertView == null) 
            v = mInflater.inflate(R.layout.search_list_item, null);
        else
            v = convertView;
        
        // The size is read on every row, so a changed setting applies as rows are redrawn. Text is
        // drawn 2 units smaller than the question text size, so 18 becomes 16, and
        // TextView.setTextSize(float) treats the value as scaled pixels.
        float fontSize = APPSettings.getInstance(mContext.getApplicationContext()).getQuestionTextSize() - 2;
        
        title = (TextView) v.findViewById(R.id.search_list_title);      
        title.setTextSize(fontSize);
        
        title.setText(mSearchResult.get(position).getQuestionSubject());
        
        return v;
    }
}
