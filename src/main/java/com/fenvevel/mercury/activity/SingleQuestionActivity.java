/*
 * Shows one question, looked up by the question and set ids in the launching intent, and manages
 * that question's bookmark and note. Submitting shows a right or wrong icon, the correct answer
 * and the hint. When the intent carries a bookmark position, the previous and next buttons step
 * through the shared bookmark set by that position and redraw with initView; otherwise those
 * buttons stay hidden. The note dialog reports back through refreshActivity, which updates the
 * note button's icon.
 */
package com.fenvevel.mercury.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.db.QuestionNote;
import com.fenvevel.mercury.model.BookmarkSet;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.QuestionSet;
import com.fenvevel.mercury.util.AudioPlayer;
import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.view.PopNotes;

import java.io.File;

public class SingleQuestionActivity extends KesTestBaseActivity implements PopNotes.NoteChangeListener {

	private Activity mThisRef;
	private ImageView mCorrectIcon;
	private ImageView mIncorrectIcon;
	private RelativeLayout mIconLayout;
	private BookmarkSet mBookmarkSet;
	private int mBookmarkPos;
	private PopNotes mNoteView;
	
	
	@Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.activity_singlequestion);
	    
	    mThisRef = this;
	    // Integer.MAX_VALUE means no bookmark position. It is set before initialization(), so the
	    // check below sees another value only if initData stored a BOOKMARK_POS extra.
	    mBookmarkPos = Integer.MAX_VALUE;
	    mContainView = (LinearLayout) findViewById(R.id.view_question_content);
	    mSubjectLayout = (LinearLayout)findViewById(R.id.layout_subject);
	    mCorrectIcon = (ImageView) findViewById(R.id.correct_icon);
	    mIncorrectIcon = (ImageView) findViewById(R.id.incorrect_icon);
	    mIconLayout = (RelativeLayout) findViewById(R.id.answer_validation_icon_layout);
	    
	    initialization();
		
		mSubmitButton.setVisibility(View.VISIBLE);
		
		
	    // mBookmarkSet is fetched only in the bookmark case; the next and previous handlers read
	    // it directly, and their buttons stay GONE in the other case.
	    mNextQuestionButton.setVisibility(View.GONE);
	    mPreQuestionButton.setVisibility(View.GONE);
		//if it is a bookmarked question, display pre/next buttons
		if(mBookmarkPos != Integer.MAX_VALUE){
			mBookmarkSet = BookmarkSet.getInstance(mThisRef.getApplicationContext());
			mNextQuestionButton.setVisibility(View.VISIBLE);
			mPreQuestionButton.setVisibility(View.VISIBLE);
		}
		
		addAd();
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
		
		// Both the correct answer and the user's choice are hidden, so each redraw starts as a
		// fresh attempt; submit redraws with both turned on.
		mContainView.addView(mCurrentQuestion.getQuestionOptionsView(this, Question.SHOW_CORRECT_ANSWER_OFF, Question.SHOW_USER_ANSWER_OFF));

		//Update Bookmark icon
		if(mBookmarkButton != null){
			// Recomputed on every redraw because paging through bookmarks changes
			// mCurrentQuestion; membership is checked by the question together with its set id.
			BookmarkSet b_set = BookmarkSet.getInstance(getApplicationContext());
			if(b_set.isContain(mCurrentQuestion, mCurrentQuestion.mQuestionSetId)){
				mBookmarkButton.setBackgroundResource(R.drawable.bottom_bookmark);
			}
			else{
				mBookmarkButton.setBackgroundResource(R.drawable.bottom_unbookmark);
			}
		}
		
		// Hides the icon layout and resets both icons, so a newly shown question opens unmarked.
		setResultIconInVis();
		
		//Play audio
		stopPlaying();
		
		// Stopping and nulling the old player first means a question with no audio paths leaves no
		// player behind.
		mAudioPlayer = null;
		
		String[] arrays = mCurrentQuestion.getAudioPaths();
		if(arrays != null){
			arrays = mCurrentQuestion.getAudioPaths();
			
			for(int i=0;i<arrays.length;i++){
				// Built as root, then set id, then audio, then name, with no separator inserted
				// between root and id; for set 7 and clip a.mp3 that gives root7/audio/a.mp3.
				arrays[i] = FileUtil.getQuestionSetPathRoot(getApplicationContext()) + mCurrentQuestion.mQuestionSetId + File.separator + 
							"audio" + File.separator +arrays[i];
			}
			mAudioPlayer = new AudioPlayer(arrays, this);
			beginPlaying();
		}	
	}

	public void initData() {
		Intent intent = getIntent();

		if (intent != null){
			Bundle extras = intent.getExtras();
			if(extras != null){
				// Bundle.getInt returns 0 for a missing key, so missing ids become 0. BOOKMARK_POS
				// is read only when present, because 0 is a real first position and a default 0
				// would turn on bookmark navigation.
				int q_id = extras.getInt("QUESTION_ID");
				int s_id = extras.getInt("SET_ID");
				if(extras.containsKey("BOOKMARK_POS")){
					mBookmarkPos = extras.getInt("BOOKMARK_POS");
				}
				// A new QuestionSet is built from the set id and the question is looked up in it
				// by id. A null intent or null extras leave mCurrentQuestion unassigned here.
				QuestionSet q_set = new QuestionSet(s_id, getApplicationContext());
				mCurrentQuestion = q_set.getQuestionById(q_id);
			}
		}
	}

	@Override
	public void initControlBar(){	
		if(mControlLayout != null){
			// A note dialog is made for the current question, with this activity passed as both
			// context and listener; the note button handler replaces it on each tap.
			mNoteView = new PopNotes(this, mCurrentQuestion, this);
			
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);

			createBottomButtons();
				
			//Add button
			mControlLayout.addView(mPreQuestionButton, layoutParam);
			// Five buttons with equal weight share the bar; previous and next are added even when
			// GONE, and GONE views take no space.
			mControlLayout.addView(mAudioButton, layoutParam);
			mControlLayout.addView(mBookmarkButton, layoutParam);
			mControlLayout.addView(mNoteButton, layoutParam);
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
			bottomBar.bringToFront();
		}
	}
	
	@Override
	public void initActivity() {

		mTitleText.setText(R.string.Single_activity_title);
		
		mSubmitButton.setOnClickListener(new View.OnClickListener()
		{	
			public void onClick(View v)
			{
				setCorrectIcon();
				mContainView.removeAllViews();
				mContainView.addView(mCurrentQuestion.getQuestionOptionsView(v.getContext(), Question.SHOW_CORRECT_ANSWER_ON , Question.SHOW_USER_ANSWER_ON));
				mContainView.addView(mCurrentQuestion.GetQuestionHintView(v.getContext()));
				// After one check the button is disabled, fixing the result shown on this screen.
				mSubmitButton.setEnabled(false);
			}
		});
		
		mBookmarkButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BookmarkSet b_set = BookmarkSet.getInstance(getApplicationContext());
				if(b_set.isContain(mCurrentQuestion, mCurrentQuestion.mQuestionSetId)){
					// Asks to remove an already bookmarked question, otherwise to add it. In both
					// dialogs the negative button carries the yes label and makes the change,
					// while the positive one, labelled no, only closes.
					Dialog dialog = new AlertDialog.Builder(thisActivity)
					.setMessage(R.string.remove_question_from_bookmark_confirm)
					.setPositiveButton(R.string.no_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setNegativeButton(R.string.yes_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							BookmarkSet b_set = BookmarkSet.getInstance(getApplicationContext());
							// The button icon is switched only after the delete call returns, so
							// it matches the stored state.
							b_set.delBookmark(mCurrentQuestion, mCurrentQuestion.mQuestionSetId);
							mBookmarkButton.setBackgroundResource(R.drawable.bottom_unbookmark);
						}
					})
					.show();
					dialog.setCanceledOnTouchOutside(true);
				}
				else{
					Dialog dialog = new AlertDialog.Builder(thisActivity)
							.setMessage(R.string.add_question_to_bookmark_confirm)
					.setPositiveButton(R.string.no_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setNegativeButton(R.string.yes_confirm, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							BookmarkSet b_set = BookmarkSet.getInstance(getApplicationContext());
							b_set.addBookmark(mCurrentQuestion, mCurrentQuestion.mQuestionSetId);
							mBookmarkButton.setBackgroundResource(R.drawable.bottom_bookmark);
						}
					})
					.show();
					dialog.setCanceledOnTouchOutside(true);
				}
			}
		});	
		
		mNoteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each tap so it is bound to the current question.
				mNoteView = new PopNotes(SingleQuestionActivity.this, mCurrentQuestion, SingleQuestionActivity.this);
				mNoteView.show();
				mNoteView.setCanceledOnTouchOutside(false);
			}
		});

		mNextQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stops at the last index, size - 1: with 5 bookmarks, position 4 shows the toast,
				// while position 2 moves to 3 and redraws.
				if(mBookmarkPos >= mBookmarkSet.getSize()-1){
					Toast.makeText(mThisRef, R.string.last_question, Toast.LENGTH_SHORT).show();
				}
				else{
					mBookmarkPos ++;
					mCurrentQuestion = mBookmarkSet.getQuestionByPosition(mBookmarkPos);
					initView();
				}
			}
		});		

		mPreQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Position 0 is the first bookmark; any other position steps back one and redraws.
				if(mBookmarkPos == 0){
					Toast.makeText(mThisRef, R.string.first_question, Toast.LENGTH_SHORT).show();
				}
				else{
					mBookmarkPos --;
					mCurrentQuestion = mBookmarkSet.getQuestionByPosition(mBookmarkPos);
					initView();
				}
			}
		});			
	
		
	}
	
	@Override
	public void refreshActivity(String content){
		if(mNoteButton != null){
			// Shows the note-exists icon only when a note is found with a non-zero id and
			// non-empty content; a missing, unsaved or empty note falls back to the plain icon.
			QuestionNote note = mCurrentQuestion.getQuestionNote(thisActivity.getApplicationContext(), mCurrentQuestion.mQuestionSetId);
			if(note != null && note.mId != 0 && note.mContent.length() > 0){
				mNoteButton.setBackgroundResource(R.drawable.bottom_note_exist);
			}
			else{
				mNoteButton.setBackgroundResource(R.drawable.bottom_note);
			}
		}
	}
	
	private void setCorrectIcon(){
		mIconLayout.setVisibility(View.VISIBLE);
		// Only the matching icon is made visible; setResultIconInVis in initView resets both for
		// each new question.
		if(mCurrentQuestion.verifyAnswer()){
			mCorrectIcon.setVisibility(View.VISIBLE);
		}
		else{
			mIncorrectIcon.setVisibility(View.VISIBLE);
		}
	}
	
	private void setResultIconInVis(){
		mIconLayout.setVisibility(View.GONE);
		mCorrectIcon.setVisibility(View.INVISIBLE);
		mIncorrectIcon.setVisibility(View.INVISIBLE);
	}
}
