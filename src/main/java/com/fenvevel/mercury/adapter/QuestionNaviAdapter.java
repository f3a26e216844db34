/*
 * Fills a question navigator for the running mock or practice test: each row shows the 1-based
 * question number, an answer-status icon and a grey background on the current question. The test
 * is the Mock or Practice singleton chosen by mode, and counts and items are read from it at call
 * time.
 */
package com.fenvevel.mercury.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.Mock;
import com.fenvevel.mercury.model.Practice;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.Test;

public class QuestionNaviAdapter extends BaseAdapter {
    
    private Context        mContext;
    private LayoutInflater mInflater;
    private Test           mTest;
    private int            mMode;
    
    /**
     * mode must be one of the two mock or two practice modes; for any other value mTest stays null
     * and the first getCount call fails.
     */
    public QuestionNaviAdapter(Context context, int mode) {
        mContext    = context;
        mInflater   = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (mode == Test.MOCKMODE || mode == Test.MOCKREVIEWMODE)
            mTest   = Mock.getInstance();
        else if (mode == Test.PRACTICEMODE || mode == Test.SEQUENCIALPRACTICEMODE)
            mTest   = Practice.getInstance();
        mMode = mode;
    }

    @Override
    public int getCount() {
        return mTest.getTestQuestionNum();
    }

    @Override
    public Object getItem(int index) {
        return mTest.getQuestionByIndex(index);
    }

    @Override
    public long getItemId(int index) {
        return index;
    }
    
    @SuppressLint("InflateParams")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View        v;
        Question    question;

        if (convertView == null)
            v = mInflater.inflate(R.layout.item_header_question_navi, null);
        else
            v = convertView;
        
        question    = (Question) getItem(position);
        
        TextView title = (TextView) v.findViewById(R.id.entry_text);
        // Positions are 0-based, so position 0 is labelled 1.
        title.setText(String.valueOf(position + 1));
        
        /* answer status icon */
        ImageView cover = (ImageView) v.findViewById(R.id.entry_image); 
        // An answered question shows the online icon unless the mode is mock review or sequential
        // practice and verifyAnswer fails, which shows the offline icon; in other modes
        // correctness is not shown. An unanswered question shows the invisible icon.
        if (question.isAnswered()) {
            if (mMode == Test.MOCKREVIEWMODE && question.verifyAnswer())
                cover.setImageResource(android.R.drawable.presence_online);
            else if (mMode == Test.MOCKREVIEWMODE && !question.verifyAnswer())
                cover.setImageResource(android.R.drawable.presence_offline);
            else if (mMode == Test.SEQUENCIALPRACTICEMODE && !question.verifyAnswer())
                cover.setImageResource(android.R.drawable.presence_offline);
            else if (mMode == Test.SEQUENCIALPRACTICEMODE && question.verifyAnswer())
                cover.setImageResource(android.R.drawable.presence_online);
            else
                cover.setImageResource(android.R.drawable.presence_online);
        } else
            cover.setImageResource(android.R.drawable.presence_invisible);
        
        /* change background on current question */
        if (position != mTest.getCurrentQuestionIndex())
            v.setBackgroundColor(Color.TRANSPARENT);
        else 
            v.setBackgroundColor(Color.LTGRAY);

        // By here the background is set on both paths, light grey for the current index and
        // transparent otherwise, so a recycled row that was once current loses its highlight.
        return v;
    }
}
