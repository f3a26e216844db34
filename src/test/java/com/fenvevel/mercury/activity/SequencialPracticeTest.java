/*
 * Checks sequence practice on "Road Basics": it starts at position 0, Prev and Next step one
 * question at a time, and alerts appear at either end. The header strip holds one entry per
 * question; tapping an entry jumps to that question, and its icon reports whether the question was
 * answered right, wrong or not yet.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.QuestionSet;
import com.fenvevel.mercury.util.APPSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SequencialPracticeTest extends AppTestBase {
	@Test
	public void sequencePracticeStepsWithinTheSetAndTheStripJumpsAndMarks() throws Exception {
		// Sequence mode makes the practice entry open SequencialPracticeActivity.
		setting(APPSettings.SHARED_PREFS_PRACTICE_MODE, "sequence");
		SequencialPracticeActivity seq = openSet(R.id.practiceView, "Road Basics", SequencialPracticeActivity.class);
		QuestionSet set = seq.mTest.mQuestionSet;
		assertEquals(set.getQuestionByPosition(0), seq.mCurrentQuestion);
		// The strip is the first child of questionHeaderNavi and has one entry for each question
		// in the set.
		ViewGroup strip = (ViewGroup) ((ViewGroup) seq.findViewById(R.id.questionHeaderNavi)).getChildAt(0);
		assertEquals(set.getSize(), strip.getChildCount());

		// Prev on position 0 shows the first_question alert instead of moving, and the positive
		// button dismisses it.
		seq.mPreQuestionButton.performClick();
		assertEquals(seq.getString(R.string.first_question), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		seq.mNextQuestionButton.performClick();
		assertEquals(set.getQuestionByPosition(1), seq.mCurrentQuestion);

		// Tapping the last strip entry jumps straight to the last question.
		strip.getChildAt(set.getSize() - 1).performClick();
		assertEquals(set.getQuestionByPosition(set.getSize() - 1), seq.mCurrentQuestion);
		// Next on the last question shows last_question and the question stays the same.
		seq.mNextQuestionButton.performClick();
		assertEquals(seq.getString(R.string.last_question), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(set.getQuestionByPosition(set.getSize() - 1), seq.mCurrentQuestion);

		// The last question (single choice) answered right, the first answered wrong.
		((RadioButton) seq.mContainView.findViewWithTag(seq.mCurrentQuestion.mCorrectAnswers.get(0).mBody)).setChecked(true);
		seq.mSubmitButton.performClick();
		assertEquals(View.VISIBLE, seq.findViewById(R.id.correct_icon).getVisibility());
		// Strip icons: presence_online means answered right, presence_offline answered wrong,
		// presence_invisible not answered.
		assertEquals(android.R.drawable.presence_online, resId(strip.getChildAt(set.getSize() - 1).findViewById(R.id.entry_image)));
		strip.getChildAt(0).performClick();
		((RadioButton) seq.mContainView.findViewWithTag("B")).setChecked(true);
		seq.mSubmitButton.performClick();
		assertEquals(View.VISIBLE, seq.findViewById(R.id.incorrect_icon).getVisibility());
		assertEquals(android.R.drawable.presence_offline, resId(strip.getChildAt(0).findViewById(R.id.entry_image)));
		assertEquals(android.R.drawable.presence_invisible, resId(strip.getChildAt(1).findViewById(R.id.entry_image)));
	}
}
