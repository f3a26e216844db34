/*
 * Drives the random practice screen through Robolectric, starting each test from a freshly opened
 * "Road Basics" set and checking answering, notes, bookmarks, sharing and question audio. The next
 * question is drawn at random from the clock, so tests move time forward before every Next click
 * and retry up to 100 times until a question of the needed kind appears. Results are read back
 * from the activity's fields and views and from the shared BookmarkSet and SqliteFacade
 * singletons. Those singletons show whether an action was persisted as well as displayed.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.db.SqliteFacade;
import com.fenvevel.mercury.model.BookmarkSet;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.SingleChoiceQuestion;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest extends AppTestBase {
	private PracticeActivity practice;

	@Before
	public void openPractice() throws Exception {
		practice = openSet(R.id.practiceView, "Road Basics", PracticeActivity.class);
	}

	/** Next draws a question at random, seeded by the clock, as the user's time passes. */
	private void nextUntil(boolean audio) {
		// For audio the loop stops at the first question with audio paths; otherwise it stops at a
		// SingleChoiceQuestion whose answer hint is not empty. The cap of 100 keeps the loop
		// finite; if no such question turns up, the caller's assertions fail instead of the test
		// hanging.
		for (int i = 0; i < 100 && (audio ? practice.mCurrentQuestion.getAudioPaths() == null
				: !(practice.mCurrentQuestion instanceof SingleChoiceQuestion) || practice.mCurrentQuestion.mAnswerHint.isEmpty()); i++) {
			// Time moves forward before each click so every draw gets a different clock seed.
			passTime(1000);
			practice.mNextQuestionButton.performClick();
		}
	}

	@Test
	public void randomPracticeShowsResultAnswersAndHintThenMovesOn() {
		Question first = practice.mCurrentQuestion;
		// First shows that Next replaces the question within 100 tries, then picks a single-choice
		// question with a hint so that the radio-button and hint checks below apply.
		for (int i = 0; i < 100 && practice.mCurrentQuestion == first; i++) {
			passTime(1000);
			practice.mNextQuestionButton.performClick();
		}
		assertNotSame(first, practice.mCurrentQuestion);
		nextUntil(false);
		// Options on this screen are tagged with their answer body, so the first correct answer's
		// text finds its radio button.
		String right = practice.mCurrentQuestion.mCorrectAnswers.get(0).mBody;
		((RadioButton) practice.mContainView.findViewWithTag(right)).setChecked(true);
		practice.mSubmitButton.performClick();

		assertEquals(View.VISIBLE, practice.findViewById(R.id.correct_icon).getVisibility());
		assertEquals(View.INVISIBLE, practice.findViewById(R.id.incorrect_icon).getVisibility());
		// After submitting, the chosen right option gets a plain colour background, compared here
		// as the ARGB value 0xFF00FF00.
		assertEquals(0xFF00FF00, ((ColorDrawable) practice.mContainView.findViewWithTag(right).getBackground()).getColor());
		// The hint text sits in the first child of the container's second child.
		TextView hint = (TextView) ((ViewGroup) practice.mContainView.getChildAt(1)).getChildAt(0);
		assertEquals(practice.mCurrentQuestion.mAnswerHint, hint.getText().toString());
		// Submit stays disabled after an answer until Next is pressed.
		assertFalse(practice.mSubmitButton.isEnabled());

		// Next resets the answer state: Submit is enabled again, the validation icon layout is
		// gone and the correct icon is hidden.
		practice.mNextQuestionButton.performClick();
		assertTrue(practice.mSubmitButton.isEnabled());
		assertEquals(View.GONE, practice.findViewById(R.id.answer_validation_icon_layout).getVisibility());
		assertEquals(View.INVISIBLE, practice.findViewById(R.id.correct_icon).getVisibility());
	}

	@Test
	public void noteIsSavedShownAgainAndMarksTheButton() {
		// The note button's icon shows whether the current question has a note: bottom_note when
		// none, bottom_note_exist once one is saved.
		assertEquals(R.drawable.bottom_note, resId(practice.mNoteButton));
		practice.mNoteButton.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.item_notes)).setText("Eight sides");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(R.drawable.bottom_note_exist, resId(practice.mNoteButton));

		practice.mNoteButton.performClick();
		EditText notes = (EditText) ShadowDialog.getLatestDialog().findViewById(R.id.item_notes);
		assertEquals("Eight sides", notes.getText().toString());
		// Saving empty text turns the icon back to the no-note drawable.
		notes.setText("");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(R.drawable.bottom_note, resId(practice.mNoteButton));
		Question q = practice.mCurrentQuestion;
		// The question's stored note still has id 1 after being emptied, so the same record is
		// reused.
		assertEquals(1, q.getQuestionNote(practice, q.mQuestionSetId).mId);
	}

	@Test
	public void bookmarkIsAddedAfterConfirmAndRemovedAgain() {
		// Here the positive button of the bookmark dialog leaves the BookmarkSet empty, and the
		// negative button is the one that adds the question.
		practice.mBookmarkButton.performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, BookmarkSet.getInstance(practice).getSize());
		practice.mBookmarkButton.performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(BookmarkSet.getInstance(practice).isContain(practice.mCurrentQuestion, 1));
		assertEquals(1, SqliteFacade.getInstance(practice).getAllBookmark().size());
		// A bookmarked question shows bottom_bookmark; the second round below removes the database
		// row and restores bottom_unbookmark.
		assertEquals(R.drawable.bottom_bookmark, resId(practice.mBookmarkButton));

		practice.mBookmarkButton.performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, SqliteFacade.getInstance(practice).getAllBookmark().size());
		assertEquals(R.drawable.bottom_unbookmark, resId(practice.mBookmarkButton));
	}

	@Test
	public void adSitsInControlViewAndShareSendsTheQuestion() {
		// The ad view is placed as the first child of controlView.
		assertTrue(((ViewGroup) practice.findViewById(R.id.controlView)).getChildAt(0) instanceof AdView);

		practice.mShareButton.performClick();
		// Share opens a chooser that wraps an ACTION_SEND intent.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		Question q = practice.mCurrentQuestion;
		// The shared text is the subject, then "\n\r", then the options text, and the options
		// carry letter prefixes such as "A: ".
		assertEquals(q.getQuestionSubject() + "\n\r" + q.getQuestionOptions(), send.getStringExtra(Intent.EXTRA_TEXT));
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("A: "));
	}

	@Test
	public void questionAudioPlaysThroughVideoProvider() throws Exception {
		// The last entry of the returned player list is taken as the player started for the audio
		// question reached below.
		List<ShadowMediaPlayer> players = playHorn();
		nextUntil(true);
		passTime(10);

		ShadowMediaPlayer player = players.get(players.size() - 1);
		// The player's source is the content URI from hornUri. Reading that URI through the
		// ContentResolver must give exactly the bytes of questionset/1/audio/horn.wav under the
		// app's files directory.
		assertEquals(DataSource.toDataSource(practice, hornUri()), player.getDataSource());
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertArrayEquals(Files.readAllBytes(new File(practice.getFilesDir(), "questionset/1/audio/horn.wav").toPath()),
				read(practice.getContentResolver().openInputStream(hornUri())));
	}
}
