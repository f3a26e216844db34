/*
 * Runs a sequential practice session on the shared Practice test, starting at its first question.
 * The user moves back and forth with the bottom buttons or by tapping an item in a horizontal
 * question strip. Each move sets mCurrentQuestion from the test. initView then redraws the
 * question with the user's choices shown and plays its audio, and the strip is scrolled and
 * refreshed to the test's current position. Submitting shows a right or wrong icon, the correct
 * answer and the hint, and the next redraw hides the icon again.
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
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.adapter.QuestionNaviAdapter;
import com.fenvevel.mercury.model.Practice;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.Test;
import com.fenvevel.mercury.util.AudioPlayer;
import com.fenvevel.mercury.view.hz.HorizontalAdapterView;
import com.fenvevel.mercury.view.hz.HorizontalListView;

import java.io.File;

/**
 * Only the strip and the answer-check icons are declared here; mContainView, mSubjectLayout, the
 * buttons and mTest are inherited.
 */
public class SequencialPracticeActivity extends KesTestBaseActivity{

	private HorizontalListView mQuestionsNavigation;
	private Activity mThisRef;
	private ImageView mCorrectIcon;
	private ImageView mIncorrectIcon;
	private RelativeLayout mIconLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	

		setContentView(R.layout.activity_sequencial_practice);

		mThisRef = this;
		
		mContainView = (LinearLayout) findViewById(R.id.view_question_content);
		mQuestionsNavigation = (HorizontalListView) findViewById(R.id.questionHeaderNavi);
		mIconLayout = (RelativeLayout)findViewById(R.id.answer_validation_icon_layout);
		mCorrectIcon = (ImageView)findViewById(R.id.correct_icon);
		mIncorrectIcon = (ImageView)findViewById(R.id.incorrect_icon);
		mSubjectLayout = (LinearLayout)findViewById(R.id.layout_subject);
	
		// The adapter gets the sequential-practice mode flag, and later code casts getAdapter()
		// back to QuestionNaviAdapter, so this must stay a QuestionNaviAdapter.
		mQuestionsNavigation.setAdapter(new QuestionNaviAdapter(mThisRef, Test.SEQUENCIALPRACTICEMODE));
		mQuestionsNavigation.setClickable(true);
		
		initialization();
		
		// Made visible only after initialization(), and nothing in this class hides it again for
		// the session.
		mSubmitButton.setVisibility(View.VISIBLE);
		
		addAd();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}

	@Override
	protected void onStop(){
		super.onStop();
	}

	//----------------------
	// UI related controls
	//----------------------


	public void initView(){

		initBaseViewContent();

		// Options are drawn with the user's choices shown but the correct answer hidden; the
		// submit handler redraws the same question with the answer turned on.
		mContainView.addView(mCurrentQuestion.getQuestionOptionsView(thisActivity, Question.SHOW_CORRECT_ANSWER_OFF, Question.SHOW_USER_ANSWER_ON));

		// Clears any icon left from an earlier submit, so a newly shown question opens unmarked.
		hideResultIcon();
		
		//Play audio
		stopPlaying();
		// The earlier player is stopped and dropped first, so a question without audio leaves
		// mAudioPlayer null instead of keeping the last question's clips.
		mAudioPlayer = null;
		String[] arrays = mCurrentQuestion.getAudioPaths();
		if(arrays != null){
			arrays = mCurrentQuestion.getAudioPaths();
			for(int i=0;i<arrays.length;i++){
				// Each bare file name is rewritten in place as set path, then audio, then name;
				// for example clip.mp3 in a set stored at P becomes P/audio/clip.mp3.
				arrays[i] = mCurrentQuestion.getMyQuestionSetPath(getApplicationContext()) + File.separator + "audio" + File.separator +arrays[i];
			}
			mAudioPlayer = new AudioPlayer(arrays, this);
			beginPlaying();
		}
	}

	public void initData() {
		// Every handler below reads the current position from mTest rather than keeping its own
		// index.
		mTest = Practice.getInstance();
		mTest.testBegin();
		mCurrentQuestion = mTest.getFirstQuestion();
	}

	public void initActivity() {
		mTitleText.setText(R.string.test_activity_title);

		mPreQuestionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int current_index = mTest.getCurrentQuestionPosition();

				// Position 0 is the first question; the dialog's OK handler is empty, so it only
				// informs and closes.
				if (current_index == 0) {
					Dialog dialog = new AlertDialog.Builder(mThisRef).setMessage(R.string.first_question)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
					dialog.setCanceledOnTouchOutside(true);
				} 
				else{
					// The test returns the question before the passed index; the redraw and the
					// strip update follow so both show the new position.
					mCurrentQuestion = mTest.getPreviousQuestion(current_index);
					initView();
					setCurrentQuestionBackgroundInNav();		
				}

			}
		});

		mNextQuestionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				int current_index = mTest.getCurrentQuestionPosition();
				
				// The last valid index is size - 1: with 10 questions, index 9 shows the dialog
				// and index 8 moves on. An empty set gives -1, so index 0 also shows the dialog.
				if (current_index >= mTest.mQuestionSet.getSize() - 1) {
					Dialog dialog = new AlertDialog.Builder(v.getContext()).setMessage(R.string.last_question)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
								}
							})
							.show();
					dialog.setCanceledOnTouchOutside(true);
					return;
				} 
				else {
					try{
						mCurrentQuestion = mTest.getNextQuestion(current_index);
					}
					catch(Exception e){
						Toast.makeText(thisActivity, R.string.app_questionset_conflict, Toast.LENGTH_LONG).show();
					}
					initView();
					setCurrentQuestionBackgroundInNav();
				}
			}
		});
		
		mQuestionsNavigation.setOnItemClickListener(new HorizontalAdapterView.OnItemClickListener() {
			
			public void onItemClick(HorizontalAdapterView<?> parent, View view, int position, long id) {
				// The tapped strip position goes to setTestIndex, and its returned question
				// becomes current before the strip and content are refreshed.
				mCurrentQuestion = mTest.setTestIndex(position);
				setCurrentQuestionBackgroundInNav();
				initView();
			}
		});
		
		mSubmitButton.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The icon is chosen by verifyAnswer before the content is rebuilt with the
				// correct answer on and the question's hint appended below the options.
				setCorrectIcon();
				mContainView.removeAllViews();
				mContainView.addView(mCurrentQuestion.getQuestionOptionsView(v.getContext(), Question.SHOW_CORRECT_ANSWER_ON , Question.SHOW_USER_ANSWER_ON));
				mContainView.addView(mCurrentQuestion.GetQuestionHintView(v.getContext()));
				// The strip marks the submitted question right or wrong.
				setOnAnswered(mTest.getCurrentQuestionPosition(), "");
			}
		});			

	}

	private void hideResultIcon(){
		// Both icons are reset along with hiding the layout, so setCorrectIcon starts from neither
		// being visible.
		mIconLayout.setVisibility(View.GONE);
		mCorrectIcon.setVisibility(View.INVISIBLE);
		mIncorrectIcon.setVisibility(View.INVISIBLE);
	}
	

	
	public void initControlBar(){	
		// Does nothing when mControlLayout is null. The four buttons get equal weight 1, so the
		// bar splits its width evenly between them.
		if(mControlLayout != null){
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);


			createBottomButtons();

			//Add button
			mControlLayout.addView(mPreQuestionButton, layoutParam);
			mControlLayout.addView(mBookmarkButton, layoutParam);
			mControlLayout.addView(mShareButton, layoutParam);
			mControlLayout.addView(mNextQuestionButton, layoutParam);
			
			//Set attributes
			mControlLayout.setBackgroundColor(Color.TRANSPARENT);
			
			RelativeLayout.LayoutParams param =
					new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			mControlLayout.setGravity(Gravity.BOTTOM);
			mControlLayout.setBackgroundColor(Color.TRANSPARENT);
			
			LinearLayout bottomBar = (LinearLayout)findViewById(R.id.bottomView);
			
			bottomBar.addView(mControlLayout, param);
			// Moves the bottom bar to the top of its parent's drawing order.
			bottomBar.bringToFront();
		}

	}
	
	private void setCurrentQuestionBackgroundInNav(){
		// Selection and smooth scroll both use the test's current position, and
		// notifyDataSetChanged makes the strip rebind its items so the highlight follows.
		mQuestionsNavigation.setSelection(mTest.getCurrentQuestionPosition());
		mQuestionsNavigation.smoothScrollToPosition(mTest.getCurrentQuestionPosition());

		QuestionNaviAdapter adapter = (QuestionNaviAdapter)mQuestionsNavigation.getAdapter();
		adapter.notifyDataSetChanged();	
	}

	protected void setOnAnswered(int currentIndex, String answer){
		QuestionNaviAdapter adapter = (QuestionNaviAdapter)mQuestionsNavigation.getAdapter();
		adapter.notifyDataSetChanged();		
	}

	private void setCorrectIcon(){
		mIconLayout.setVisibility(View.VISIBLE);
		// Turns one icon on and none off; hideResultIcon in initView leaves both invisible for
		// each new question.
		if(mCurrentQuestion.verifyAnswer()){
			mCorrectIcon.setVisibility(View.VISIBLE);
		}
		else{
			mIncorrectIcon.setVisibility(View.VISIBLE);
		}
	}
}
