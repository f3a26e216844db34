/*
 * Runs a flash-card practice session: each question's subject is shown, its answer content is
 * hidden behind a prompt until the user taps, and the question's audio plays on load. The base
 * class drives setup through initialization. There initData takes the first question from the
 * Practice singleton, initControlBar builds a four-button bar, initActivity wires those buttons
 * and the gesture detector, and initView fills the views. Every touch is fed to the gesture
 * detector, whose single tap reveals the answer, and the next button loads another question and
 * hides the answer again. Closing a note dialog calls refreshActivity to update the note icon.
 */
package com.fenvevel.mercury.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.db.QuestionNote;
import com.fenvevel.mercury.model.Practice;
import com.fenvevel.mercury.util.AudioPlayer;
import com.fenvevel.mercury.view.PopNotes;

import java.io.File;

public class FlashCardActivity extends KesTestBaseActivity implements PopNotes.NoteChangeListener,GestureDetector.OnGestureListener {

    private PopNotes mNoteView;
    protected GestureDetector mGestureDetector = null;
    private TextView mClickPromptText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flashcard);
        // These containers must be found before initialization, because initView clears and fills
        // them through initBaseViewContent.
        mContainView = (LinearLayout) findViewById(R.id.view_question_content);
        mSubjectLayout = (LinearLayout) findViewById(R.id.layout_subject);
        mClickPromptText = (TextView) findViewById(R.id.clickPromptText);
        initialization();
        mSubmitButton.setVisibility(View.INVISIBLE);
        // Adds the banner ad only after the views exist, since addAd places it inside the layout's
        // controlView.
        addAd();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);     
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
    }

   
    @Override
    public void initView() {
        initBaseViewContent();
        
        // Builds the answer part into mContainView after the base has reset it and placed the
        // subject. The visibility of this container decides whether the answer is shown.
        mContainView.addView(mCurrentQuestion.getQuestionAnswerView(thisActivity));
           
        // Stops and drops the previous question's player so audio from one card never keeps
        // running into the next.
        stopPlaying();
        mAudioPlayer = null;
        
        String[] arrays = mCurrentQuestion.getAudioPaths();
        if (arrays != null) {
            // Works on a copy so the question's own audio names stay unchanged while each entry
            // gets a full path. For example, "q1.mp3" with set folder P becomes P/audio/q1.mp3.
            String[] paths = mCurrentQuestion.getAudioPaths().clone();
            for (int i = 0; i < paths.length; i++) {
                paths[i] = mCurrentQuestion.getMyQuestionSetPath(getApplicationContext()) + File.separator + "audio" + File.separator + paths[i];
            }
            
            mAudioPlayer = new AudioPlayer(paths, this);
            // Playback starts as soon as a card with audio is shown. Cards without audio leave
            // mAudioPlayer null, which beginPlaying and stopPlaying skip.
            beginPlaying();
        }        
    }
    
    @Override
    public void initData() {
        mTest = Practice.getInstance();
        // Starts a new session on the shared Practice instance before the first question is drawn.
        mTest.testBegin();
        try {
            mCurrentQuestion = mTest.getNextQuestion();
        } catch (Exception e) {
            // A failed fetch only shows a toast and leaves mCurrentQuestion as it was.
            Toast.makeText(this, R.string.app_questionset_conflict, Toast.LENGTH_LONG).show();
        }
        
    }
   
    @Override
    public void initActivity() {
    	mTitleText.setText(R.string.flashcard_activity_title);
    	mNextQuestionButton.setOnClickListener(new View.OnClickListener() {
    		@Override
    		public void onClick(View v) {
    			try {
                    mCurrentQuestion = mTest.getNextQuestion();
                } catch (Exception e) {
                    Toast.makeText(thisActivity, R.string.app_questionset_conflict, Toast.LENGTH_LONG).show();
                }
                
                // Rebuilds the views for the new card, then hides the answer and shows the tap
                // prompt, so each card starts concealed.
                initView();
                
                mContainView.setVisibility(View.GONE);
                mClickPromptText.setVisibility(View.VISIBLE);
    		}
	    });
    	
    	mNoteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Creates a new note dialog on every click, with this activity as listener so its
                // refreshActivity runs when the note closes.
                mNoteView = new PopNotes(FlashCardActivity.this, mCurrentQuestion, FlashCardActivity.this);
                mNoteView.show();
                // Outside taps don't close the dialog, so a note being typed isn't lost by a stray
                // touch.
                mNoteView.setCanceledOnTouchOutside(false);
            }
        });
    	
    	mAudioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {                
                // Stopping first makes the button restart the audio from the beginning rather than
                // start a second play on top.
                stopPlaying();
                beginPlaying();               
            }

        });
    	
    	// The detector only receives events through dispatchTouchEvent, so it must exist before
    	// the first touch reaches this activity.
    	mGestureDetector = new GestureDetector(this, this);       
    }
    
    @Override
    public void initControlBar(){
        if (mControlLayout != null) {
            mNoteView = new PopNotes(this, mCurrentQuestion, this);
            LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
            
            // Unlike the base bar, only the audio, bookmark, note and next buttons are placed;
            // share and previous are created but left out. Each gets weight 1, so the four share
            // the width equally.
            createBottomButtons();
            
            mControlLayout.addView(mAudioButton, layoutParam);
            mControlLayout.addView(mBookmarkButton, layoutParam);            
            mControlLayout.addView(mNoteButton, layoutParam);
            mControlLayout.addView(mNextQuestionButton, layoutParam);

            mControlLayout.setBackgroundColor(Color.TRANSPARENT);         
            
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            mControlLayout.setGravity(Gravity.BOTTOM);
            mControlLayout.setBackgroundColor(Color.TRANSPARENT);  
            
            LinearLayout controlLayout = (LinearLayout)this.findViewById(R.id.bottomView);
            // The bar goes into the layout's bottomView and is brought to front so it stays above
            // the card content.
            controlLayout.addView(mControlLayout, param);            
            controlLayout.bringToFront();                       
        }
    }
    
    @Override
    public void refreshActivity(String status) {
        //when note quit, check if note exist and change note button to note_exist button
        if (mNoteButton != null) {
            Context context = thisActivity.getApplicationContext();
            QuestionNote qNote = mCurrentQuestion.getQuestionNote(context, mTest.getQuestionSetId());
            
            // A note counts as present only when one exists with a non-zero id and non-empty text;
            // anything else shows the plain note icon.
            if ((qNote == null) || (qNote.mId == 0) || (qNote.mContent.length() <= 0) ) {
                mNoteButton.setBackgroundResource(R.drawable.bottom_note);
            } else {
                mNoteButton.setBackgroundResource(R.drawable.bottom_note_exist);
            }
        }
    }
    
    private static View getRootView(Activity context)
    {
        return ((ViewGroup)context.findViewById(android.R.id.content)).getChildAt(0);
    }
    
    @Override
    public boolean onDown(MotionEvent arg0) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent arg0) {
        
    }

    @Override
    public boolean onSingleTapUp(MotionEvent arg0) {
        // A single tap anywhere reveals the answer. The returned value is ignored, because
        // dispatchTouchEvent does not use the detector's result.
        pressDown();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
            float arg3) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent arg0) {
    }

    @Override
    public boolean onFling(MotionEvent arg0, MotionEvent arg1, float arg2,
            float arg3) {
        return false;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Passes every touch to the detector before normal dispatch, so taps are seen even when a
        // child view handles them, while buttons and scrolling still get the event.
        mGestureDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    } 
    
    public void pressDown(){
    	mContainView.setVisibility(View.VISIBLE);
        mClickPromptText.setVisibility(View.GONE);
    }
    
}
