/*
 * Runs a practice session one question at a time. initData starts the shared Practice test and
 * takes its first question. initView redraws the question area with all answers hidden and starts
 * the question's audio if it has any. Submit marks the answer with an icon, reveals the correct
 * and user answers plus a hint, and disables itself until the next-question button loads another
 * question and re-enables it. The note button opens a PopNotes dialog that reports back through
 * refreshActivity, which restyles the note button by whether a saved note exists.
 */
package com.fenvevel.mercury.activity;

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
import com.fenvevel.mercury.db.QuestionNote;
import com.fenvevel.mercury.model.Practice;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.util.AudioPlayer;
import com.fenvevel.mercury.view.PopNotes;

import java.io.File;

public class PracticeActivity extends KesTestBaseActivity implements
		PopNotes.NoteChangeListener {
	private ImageView mCorrectIcon;
	private ImageView mIncorrectIcon;
	/**
	 * Holds the correct and incorrect icons; it is shown by setCorrectIcon after a submit and
	 * hidden again by hideResultIcon whenever initView redraws a question.
	 */
	private RelativeLayout mIconLayout;
	/**
	 * Rebuilt on every note-button click so the dialog is bound to whichever question is current
	 * at that moment.
	 */
	private PopNotes mNoteView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_practice);
		mContainView = (LinearLayout) findViewById(R.id.view_question_content);
		mSubjectLayout = (LinearLayout) findViewById(R.id.layout_subject);
		mIconLayout = (RelativeLayout) findViewById(R.id.answer_validation_icon_layout);
		mCorrectIcon = (ImageView) findViewById(R.id.correct_icon);
		mIncorrectIcon = (ImageView) findViewById(R.id.incorrect_icon);
		

		initialization();
		// Only the enabled state of submit changes per question after this; the submit handler
		// disables it and the next-question handler enables it again.
		mSubmitButton.setVisibility(View.VISIBLE);
		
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
		// Both SHOW_*_OFF flags keep the correct and chosen answers hidden until the submit
		// handler redraws the options with them shown.
		mContainView.addView(mCurrentQuestion.getQuestionOptionsView(
				thisActivity, Question.SHOW_CORRECT_ANSWER_OFF, Question.SHOW_USER_ANSWER_OFF));
		hideResultIcon();
		// Read audio resources
		// Init audio tools & start playing
		stopPlaying();
		// Clearing the player means a question without audio leaves mAudioPlayer null instead of
		// reusing the previous question's player.
		mAudioPlayer = null;
		String[] arrays = mCurrentQuestion.getAudioPaths();

		if (arrays != null) {
			// The clone keeps the question's own name array unchanged while each entry is
			// rewritten to a full path, so a name a.mp3 becomes the question set path plus
			// /audio/a.mp3.
			String[] paths = mCurrentQuestion.getAudioPaths().clone();
			for (int i = 0; i < paths.length; i++)
				paths[i] = mCurrentQuestion.getMyQuestionSetPath(getApplicationContext())
						+ File.separator + "audio" + File.separator
						+ paths[i];
			mAudioPlayer = new AudioPlayer(paths, this);
			beginPlaying();
		}
	}

	@Override
	public void initData() {
		mTest = Practice.getInstance();
		// testBegin runs before the first getNextQuestion so the session is started before any
		// question is drawn from it.
		mTest.testBegin();
		try {
			mCurrentQuestion = mTest.getNextQuestion();
		} catch (Exception e) {
			// On failure only a long toast is shown, and mCurrentQuestion is left unassigned.
			Toast.makeText(this, R.string.app_questionset_conflict,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void initActivity() {

		mTitleText.setText(R.string.practise_activity_title);
		mNextQuestionButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					mCurrentQuestion = mTest.getNextQuestion();
				} catch (Exception e) {
					Toast.makeText(thisActivity,
							R.string.app_questionset_conflict,
							Toast.LENGTH_LONG).show();

				}
				// The question area is redrawn even when fetching threw, using whatever question
				// mCurrentQuestion still holds.
				PracticeActivity.this.initView();
				mSubmitButton.setEnabled(true);
			}

		});
		mSubmitButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The icon is set from verifyAnswer before the options are rebuilt to show both
				// answers.
				setCorrectIcon();
				mContainView.removeAllViews();
				mContainView.addView(mCurrentQuestion.getQuestionOptionsView(
						v.getContext(), Question.SHOW_CORRECT_ANSWER_ON,
						Question.SHOW_USER_ANSWER_ON));
				mContainView.addView(mCurrentQuestion
						.GetQuestionHintView(v.getContext()));

				// Only the next-question handler enables submit again, so one question is checked
				// once.
				mSubmitButton.setEnabled(false);
			}
		});

		mNoteButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNoteView = new PopNotes(PracticeActivity.this, mCurrentQuestion, PracticeActivity.this);
				mNoteView.show();
				// The dialog can be closed only through its own controls, not by a tap outside it.
				mNoteView.setCanceledOnTouchOutside(false);
			}

		});

		mAudioButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stop and start playing
				stopPlaying();
				beginPlaying();
			}

		});
	}

	/**
	 * Shows exactly one icon; this relies on hideResultIcon having set both icons to INVISIBLE
	 * when the question was drawn.
	 */
	private void setCorrectIcon() {
		mIconLayout.setVisibility(View.VISIBLE);
		if (mCurrentQuestion.verifyAnswer()) {
			mCorrectIcon.setVisibility(View.VISIBLE);
		} else {
			mIncorrectIcon.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideResultIcon() {
		mIconLayout.setVisibility(View.GONE);
		mCorrectIcon.setVisibility(View.INVISIBLE);
		mIncorrectIcon.setVisibility(View.INVISIBLE);
	}

	@Override
	public void initControlBar() {
		// With no control layout, no bar is built and the buttons are not attached.
		if (mControlLayout != null) {
			mNoteView = new PopNotes(this, mCurrentQuestion, this);
			// A weight of 1 on every button splits the bar width equally among the five buttons.
			LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
			createBottomButtons();
			mControlLayout.addView(mAudioButton, layoutParam);
			 mControlLayout.addView(mBookmarkButton, layoutParam);
			mControlLayout.addView(mNoteButton, layoutParam);
			mControlLayout.addView(mShareButton, layoutParam);
			 mControlLayout.addView(mNextQuestionButton, layoutParam);
			mControlLayout.setBackgroundColor(Color.TRANSPARENT);

			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			mControlLayout.setGravity(Gravity.BOTTOM);
			mControlLayout.setBackgroundColor(Color.TRANSPARENT);
			
			// The bar goes into bottomView, which is brought to the front so it draws above the
			// question content.
			LinearLayout controlLayout = (LinearLayout) findViewById(R.id.bottomView);
			controlLayout.addView(mControlLayout, param);
			controlLayout.bringToFront();

		}
	}

	/**
	 * The text argument is ignored; a note counts as existing only when it is non-null, has a
	 * non-zero id and has non-empty content.
	 */
	@Override
	public void refreshActivity(String text) {
		if (mNoteButton != null) {
			QuestionNote note = mCurrentQuestion.getQuestionNote(thisActivity.getApplicationContext(),
					mTest.getQuestionSetId());
			if (note != null && note.mId != 0 && note.mContent.length() > 0) {
				mNoteButton.setBackgroundResource(R.drawable.bottom_note_exist);
			} else {
				mNoteButton.setBackgroundResource(R.drawable.bottom_note);
			}
		}
	}
}
