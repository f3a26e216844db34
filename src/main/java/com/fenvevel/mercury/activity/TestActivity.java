/*
 * Runs a timed mock test. onCreate finds the views, fills the question strip, runs the base-class
 * setup, shows the submit button and starts a countdown. mTest holds the randomly chosen questions
 * and the current index. The previous/next buttons and the strip all move that index, then redraw
 * the question through initView and re-highlight the strip. Confirming submit stops the timer,
 * stores a Score row and shows a result dialog. The countdown ending shows the same dialog, from
 * which the user opens TestResultActivity or closes the screen.
 */
package com.fenvevel.mercury.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.adapter.QuestionNaviAdapter;
import com.fenvevel.mercury.db.Score;
import com.fenvevel.mercury.db.SqliteFacade;
import com.fenvevel.mercury.model.Mock;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.Test;
import com.fenvevel.mercury.util.APPSettings;
import com.fenvevel.mercury.util.AudioPlayer;
import com.fenvevel.mercury.view.hz.HorizontalAdapterView;
import com.fenvevel.mercury.view.hz.HorizontalListView;

import java.io.File;

public class TestActivity extends KesTestBaseActivity{

	/**
	 * Same object as this; inner listeners use it as the Context for dialogs, settings and
	 * intents.
	 */
	private Activity mThisRef;
	
	/**
	 * Horizontal strip with one entry per question; tapping an entry jumps to that question.
	 */
	private HorizontalListView mQuestionsNav;
	
	/**
	 * Started only from onCreate via initTimer. It keeps counting while the screen is stopped, and
	 * is cancelled on submit and when the screen is destroyed.
	 */
	private CountDownTimer mCountDownTimer;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		this.mThisRef = this;
        // The views are looked up before initialization(), so the inherited fields mContainView
        // and mSubjectLayout are already set while it runs.
        mContainView = (LinearLayout) findViewById(R.id.view_question_content);
        mQuestionsNav = (HorizontalListView)findViewById(R.id.questionHeaderNavi);
        mSubjectLayout = (LinearLayout) findViewById(R.id.layout_subject);
        
        // The adapter is built in MOCKMODE here; TestResultActivity builds the same adapter in
        // MOCKREVIEWMODE.
        mQuestionsNav.setAdapter(new QuestionNaviAdapter(this.mThisRef,Test.MOCKMODE));
        mQuestionsNav.setClickable(true);
        
		initialization();
		
        mSubmitButton.setVisibility(View.VISIBLE);

        // Each tick rewrites mTitleText, so the title text set in initActivity is replaced by the
        // remaining time.
        initTimer();
        
        addAd();
	}
	
	@Override
	protected void onDestroy() {
        // The null check covers an onCreate that did not reach initTimer. Cancelling keeps onTick
        // and onFinish from touching a destroyed screen.
        if(mCountDownTimer != null){
        	mCountDownTimer.cancel();
            }
		super.onDestroy();
	}
	
   @Override
	protected void onStop() {
		super.onStop();
    }
    
   @Override
   public void initView(){
   	
   	initBaseViewContent();
   	
       // Unlike the review screen, the options hide the correct answer while still showing the
       // user's own choice.
       this.mContainView.addView(this.mCurrentQuestion.getQuestionOptionsView(thisActivity, Question.SHOW_CORRECT_ANSWER_OFF, Question.SHOW_USER_ANSWER_ON));
       	
       // The previous question's audio is stopped and its player dropped first, so a question
       // without audio stays silent.
       stopPlaying();
       this.mAudioPlayer = null;
       final String[] arrays = mCurrentQuestion.getAudioPaths();
			if(arrays != null){
				String[] paths = mCurrentQuestion.getAudioPaths();
				// Each file name in the array handed to AudioPlayer becomes "<question set
				// path>/audio/<name>".
				for(int i = 0; i<paths.length ; i++){		
					paths[i] = mCurrentQuestion.getMyQuestionSetPath(getApplicationContext())+File.separator+"audio"+File.separator+paths[i];
				}
				this.mAudioPlayer = new AudioPlayer(paths, this);
				this.beginPlaying();
			}else
				return;
   }
    
   @Override
	public void initData() {
		mTest = Mock.getInstance();
		// The number of questions comes from the settings. They are chosen before testBegin is
		// called and the current question is read from mTest.
		mTest.randomSelectQuestions(APPSettings.getInstance(mThisRef).getTestNumber());
		mTest.testBegin();
		mCurrentQuestion = mTest.getCurrentQuestion();
	}

	@Override
	public void initActivity() {
		mTitleText.setText(R.string.test_activity_title);

		this.mPreQuestionButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 is the first question, so going back shows a notice instead of moving.
				if(TestActivity.this.mTest.getCurrentQuestionIndex() == 0){
					AlertDialog dialog = new AlertDialog.Builder(mThisRef)
					.setMessage(R.string.first_question)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							//do nothing
						}
					}).show();
					dialog.setCanceledOnTouchOutside(true);
					
				}else{
					mCurrentQuestion = TestActivity.this.mTest.getPreviousQuestion();
					TestActivity.this.initView();
					setCurrentQuestionBackgroundInNav();
				}
			}
		});
		
		this.mNextQuestionButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The last valid index is getTestQuestionNum() - 1; with 20 questions, index 19 or
				// more shows the last-question notice.
				if(mTest.getCurrentQuestionIndex() >= mTest.getTestQuestionNum() - 1){
					Dialog dialog = new AlertDialog.Builder(v.getContext())
					.setMessage(R.string.last_question)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// do nothing
						}
					}).show();
					dialog.setCanceledOnTouchOutside(true);
					
				}else{
					// If getNextQuestion throws, the toast is shown and mCurrentQuestion keeps its
					// old value, so initView below redraws the same question.
					try{
						mCurrentQuestion= mTest.getNextQuestion();
					}catch(Exception e){
						Toast.makeText(thisActivity, R.string.app_questionset_conflict, Toast.LENGTH_LONG).show();
					}
					
					initView();
					setCurrentQuestionBackgroundInNav();
				}
			}
		});
		
		this.mQuestionsNav.setOnItemClickListener(new HorizontalAdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(HorizontalAdapterView<?> parent, View view,
					int position, long id) {
					// setTestIndex moves mTest to the tapped position and returns that question.
					mCurrentQuestion = mTest.setTestIndex(position);
					setCurrentQuestionBackgroundInNav();
					initView();
			}
		});
		
		this.mSubmitButton.setBackgroundResource(R.drawable.kestest_header_submit);
		
		this.mSubmitButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog dialog = new AlertDialog.Builder(mThisRef)
				.setMessage(R.string.commit_confirm)
				.setPositiveButton(R.string.yes_confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {	
						
						// Cancelling first keeps onFinish from opening a second result dialog on
						// top of this one.
						mCountDownTimer.cancel();
						
						// One Score row per submission records the score and the question set it
						// came from.
						Score score = new Score();
						score.mScore = mTest.getScore();
						score.mSetId = mTest.getQuestionSetId();
						SqliteFacade.getInstance(mThisRef).addScore(score);
						
						
						resultShow();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// do nothing
					}
				}).show();
			}
		});
		
	}
	

	@Override
	public void initControlBar() {
	    if (this.mControlLayout != null) {
	    	
	    	// Each button gets weight 1 with the same width rule, so the four buttons share the
	    	// bar equally.
	    	LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
	                android.view.ViewGroup.LayoutParams.FILL_PARENT,
	                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	        layoutParam.weight = 1;
	        createBottomButtons();
	        this.mControlLayout.addView(mPreQuestionButton, layoutParam);
	        this.mControlLayout.addView(mBookmarkButton, layoutParam);
	        this.mControlLayout.addView(mShareButton, layoutParam);
	        this.mControlLayout.addView(mNextQuestionButton, layoutParam);
	        
	        mControlLayout.setBackgroundColor(Color.TRANSPARENT);
	        
	        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
	    			android.view.ViewGroup.LayoutParams.FILL_PARENT,
	    			android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	    	
	        param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
	        
	        mControlLayout.setGravity(Gravity.BOTTOM);
	        mControlLayout.setBackgroundColor(Color.TRANSPARENT);
	        LinearLayout controlLayout = (LinearLayout) findViewById(R.id.bottomView);
	        
	        controlLayout.addView(mControlLayout,param);
	        // bringToFront keeps the bar drawn above the other children of its parent.
	        controlLayout.bringToFront();
	    }
	}
	
	/**
	 * Opened both on submit and when the countdown ends. The message is the correct_rate string
	 * followed by getScore(). Backing out dismisses the dialog and leaves this screen open.
	 */
	private void resultShow(){
		int correctRate = this.mTest.getScore();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.mThisRef);
		builder.setTitle(R.string.test_result);
		builder.setMessage(thisActivity.getString(R.string.correct_rate)+correctRate);
		builder.setPositiveButton(R.string.Review_Questions, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
				// The review screen is started before this one finishes; it reads its questions
				// from Mock.getInstance() rather than from the intent.
				Intent intent = new Intent();
				intent.setClass(TestActivity.this.mThisRef, TestResultActivity.class);
				startActivity(intent);
				TestActivity.this.mThisRef.finish();
			}
			
		});

		builder.setNegativeButton(R.string.Return, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				TestActivity.this.mThisRef.finish();
			}
		});
		
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
	}
	
	/**
	 * Selects and scrolls to the current index. notifyDataSetChanged then redraws every entry so
	 * the highlight follows the current question.
	 */
	private void setCurrentQuestionBackgroundInNav(){
		mQuestionsNav.setSelection(mTest.getCurrentQuestionIndex());
		mQuestionsNav.smoothScrollToPosition(mTest.getCurrentQuestionIndex());
		QuestionNaviAdapter adapter = (QuestionNaviAdapter) mQuestionsNav.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Both arguments are ignored; the call only redraws the strip so entries reflect the new
	 * answer.
	 */
	protected void setOnAnswered(int id , String answer){
        QuestionNaviAdapter adapter = (QuestionNaviAdapter) mQuestionsNav.getAdapter();
        adapter.notifyDataSetChanged();
	}
	
	private void initTimer(){
		Context context = mThisRef.getApplicationContext();
		// getTestTime is used directly as milliseconds, with a tick once per second.
		long timeInMill = APPSettings.getInstance(context).getTestTime();
		
		mCountDownTimer = new CountDownTimer(timeInMill, 1000){

			@Override
			public void onFinish() {
				resultShow();
			}

			@Override
			public void onTick(long millisUntilFinished) {
				
				// Whole minutes are rounded up: 125000 ms gives 2, shown as 3 minutes, and 60000
				// ms shows 2. Under one minute the truncated seconds are shown, so 45900 ms shows
				// 45.
				long minutesLeft = millisUntilFinished/60000;
				if(minutesLeft > 0){
					++minutesLeft;
					TestActivity.this.mTitleText.setText(""+minutesLeft+thisActivity.getString(R.string.mins_left));
				}else{
					long secondsLeft = millisUntilFinished/1000;
					TestActivity.this.mTitleText.setText(""+secondsLeft+thisActivity.getString(R.string.seconds_left));
				}
			}
			
		};
		mCountDownTimer.start();
	}
	

}
