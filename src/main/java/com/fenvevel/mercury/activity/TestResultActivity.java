/*
 * Shows the questions of a mock test with both the correct answer and the user's answer, using the
 * same layout as TestActivity but with no timer or scoring. Data comes from Mock.getInstance()
 * without choosing new questions. The strip and the previous/next handlers move mTest's current
 * index. Each move then redraws the question, restarts its audio and re-highlights the strip.
 */
package com.fenvevel.mercury.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.adapter.QuestionNaviAdapter;
import com.fenvevel.mercury.model.Mock;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.Test;
import com.fenvevel.mercury.util.AudioPlayer;
import com.fenvevel.mercury.view.hz.HorizontalAdapterView;
import com.fenvevel.mercury.view.hz.HorizontalListView;

import java.io.File;

public class TestResultActivity extends KesTestBaseActivity{

	private Activity mThisRef;
	/**
	 * Question strip built in MOCKREVIEWMODE; tapping an entry jumps to that question.
	 */
	private HorizontalListView mCurrentQuestionsNav;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test);
		this.mThisRef = this;
        mContainView = (LinearLayout) findViewById(R.id.view_question_content);
        mCurrentQuestionsNav = (HorizontalListView)findViewById(R.id.questionHeaderNavi);
        mSubjectLayout = (LinearLayout) findViewById(R.id.layout_subject);
        
        mCurrentQuestionsNav.setAdapter(new QuestionNaviAdapter(this.mThisRef,Test.MOCKREVIEWMODE));
        mCurrentQuestionsNav.setClickable(true);
		initialization();
		
        mSubmitButton.setVisibility(View.VISIBLE);
		addAd();
	}
	
	/**
	 * Unlike TestActivity, there is no countdown to cancel here.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
    @Override
	protected void onStop() {
		super.onStop();
    }
	
    @Override
    public void initBaseViewContent(){
        // Both containers are cleared first, so views of the previously shown question are not
        // left behind.
        this.mSubjectLayout.removeAllViews();
        this.mContainView.removeAllViews();
    	
    	// The subject and options are built with the correct answer on, and the options also show
    	// the user's answer.
    	this.mSubjectLayout.addView(this.mCurrentQuestion.getQuestionSubjectView(this, Question.SHOW_CORRECT_ANSWER_ON));
        this.mContainView.addView(this.mCurrentQuestion.getQuestionOptionsView(this, Question.SHOW_CORRECT_ANSWER_ON, Question.SHOW_USER_ANSWER_ON));
        setQuestionSpecRes();
    }
	
	@Override
	public void initView(){
		
		initBaseViewContent();
		
		// The previous question's audio is stopped and its player dropped first, so a question
		// without audio stays silent.
		stopPlaying();
		this.mAudioPlayer = null;
		
		String[] arrays = mCurrentQuestion.getAudioPaths();
		if(arrays!=null){
			String[] paths = mCurrentQuestion.getAudioPaths();
			for(int i = 0; i<paths.length ; i++){			
				// Each name becomes "<question set path>/audio/<name>", as on the other screens.
				paths[i] = mCurrentQuestion.getMyQuestionSetPath(getApplicationContext())+File.separator+"audio"+File.separator+paths[i];
			}
			this.mAudioPlayer = new AudioPlayer(paths, this);
			this.beginPlaying();
		}else
			return;
	}
	
	@Override
	public void initData() {
		// randomSelectQuestions is not called here, so the questions are whatever
		// Mock.getInstance() already holds. testBegin is called before the current question is
		// read.
		this.mTest = Mock.getInstance();
		this.mTest.testBegin();
		this.mCurrentQuestion = mTest.getCurrentQuestion();
	}

	@Override
	public void initActivity() {
		this.mTitleText.setText(R.string.test_result);

		this.mPreQuestionButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Index 0 is the first question, so going back only shows a notice.
				if(mTest.getCurrentQuestionIndex() == 0){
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
					mCurrentQuestion = mTest.getPreviousQuestion();
					initView();
					setCurrentQuestionBackgroundInNav();
				}
			}
		});
		
		this.mNextQuestionButton.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With getTestQuestionNum() of 10, index 9 is the last; any index at or above it
				// shows a notice.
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
					// On an exception the toast appears and initView redraws the unchanged
					// question.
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
		
		this.mCurrentQuestionsNav.setOnItemClickListener(new HorizontalAdapterView.OnItemClickListener () {
			@Override
			public void onItemClick(HorizontalAdapterView<?> parent, View view,
					int position, long id) {
					// setTestIndex moves mTest to the tapped position and returns that question;
					// the strip is re-highlighted before the redraw.
					mCurrentQuestion = mTest.setTestIndex(position);
					setCurrentQuestionBackgroundInNav();
					initView();
			}
		});
	}

	@Override
	public void initControlBar() {
		
	    if (this.mControlLayout != null) {
	    	
	    	LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
	                android.view.ViewGroup.LayoutParams.FILL_PARENT,
	                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
	        layoutParam.weight = 1;
	        createBottomButtons();
	        // Only the bookmark and share buttons go into this bar, each with weight 1 so they
	        // split it equally.
	        this.mControlLayout.addView(mBookmarkButton, layoutParam);
	        this.mControlLayout.addView(mShareButton, layoutParam);
	        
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
	 * Selects and scrolls to the current index, then redraws all entries so the highlight follows
	 * it.
	 */
	private void setCurrentQuestionBackgroundInNav(){
		mCurrentQuestionsNav.setSelection(mTest.getCurrentQuestionIndex());
		mCurrentQuestionsNav.smoothScrollToPosition(mTest.getCurrentQuestionIndex());
		QuestionNaviAdapter adapter = (QuestionNaviAdapter) mCurrentQuestionsNav.getAdapter();
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Both arguments are ignored; the call only redraws the strip.
	 */
	protected void setOnAnswered(int id ,String answer){
        QuestionNaviAdapter adapter = (QuestionNaviAdapter) mCurrentQuestionsNav.getAdapter();
        adapter.notifyDataSetChanged();
	}
	

}
