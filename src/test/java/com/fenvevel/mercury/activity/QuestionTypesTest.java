/*
 * Checks that every question type in the bundled "Road Basics" set renders, takes an answer and
 * verifies it. The set is opened in sequence mode, then a chosen question is rendered by setting
 * mCurrentQuestion and calling initView directly, with no stepping through the set. Helpers find
 * option buttons by tag and text fields in depth-first layout order. Tests tick or type as a user
 * would and then ask the model's verifyAnswer for the result.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.CompletionQuestion;
import com.fenvevel.mercury.model.CompositionQuestion;
import com.fenvevel.mercury.model.EssayQuestion;
import com.fenvevel.mercury.model.MultiChoiceQuestion;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.QuestionSet;
import com.fenvevel.mercury.model.SingleChoiceQuestion;
import com.fenvevel.mercury.model.TrueFalseQuestion;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBitmapFactory;

/** Each question type of the bundled set renders from its XML, takes an answer and verifies it. */
@RunWith(RobolectricTestRunner.class)
public class QuestionTypesTest extends AppTestBase {
	/**
	 * Set by openRoadBasics, which every test must call first.
	 */
	private SequencialPracticeActivity screen;
	private QuestionSet set;

	/**
	 * initView reads mCurrentQuestion, so the field has to be set first; the rebuilt mContainView
	 * holds the option views.
	 */
	private View show(int id) {
		screen.mCurrentQuestion = set.getQuestionById(id);
		screen.initView();
		return screen.mContainView;
	}

	/**
	 * CompoundButton covers both radio buttons and check boxes; option views here are tagged with
	 * their letter.
	 */
	private void check(View options, String tag, boolean checked) {
		((CompoundButton) options.findViewWithTag(tag)).setChecked(checked);
	}

	/**
	 * Walks the tree depth-first in child order, so EditTexts are collected in the order they are
	 * laid out.
	 */
	private static void fields(View view, List<EditText> found) {
		if (view instanceof EditText) {
			found.add((EditText) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				fields(((ViewGroup) view).getChildAt(i), found);
			}
		}
	}

	/** The text field a user types into, counted in the order they are shown. */
	private static EditText field(View options, int field) {
		List<EditText> found = new ArrayList<EditText>();
		fields(options, found);
		// Index 0 is the first field shown; an index past the last field throws
		// IndexOutOfBoundsException.
		return found.get(field);
	}

	private static void type(View options, int field, String text) {
		field(options, field).setText(text);
	}

	private void openRoadBasics() throws Exception {
		// The sequence mode makes the practice entry open SequencialPracticeActivity, which
		// openSet then casts to.
		setting("practice_mode", "sequence");
		screen = openSet(R.id.practiceView, "Road Basics", SequencialPracticeActivity.class);
		// The loaded QuestionSet is kept so questions can be fetched by id.
		set = screen.mTest.mQuestionSet;
	}

	@Test
	public void everyTypeVerifiesItsRightAnswerAndRejectsAWrongOne() throws Exception {
		openRoadBasics();

		View options = show(1);
		assertTrue(set.getQuestionById(1) instanceof SingleChoiceQuestion);
		assertEquals("stop.png", set.getQuestionById(1).mOptions.get(0).mImage);
		// Question 1 is single choice with A right; ticking B afterwards makes verification fail.
		check(options, "A", true);
		assertTrue(screen.mCurrentQuestion.verifyAnswer());
		check(options, "B", true);
		assertFalse(screen.mCurrentQuestion.verifyAnswer());

		options = show(2);
		assertTrue(screen.mCurrentQuestion instanceof MultiChoiceQuestion);
		// The multi-choice answer must be exactly A and B: A alone fails, and adding C fails as
		// well.
		check(options, "A", true);
		assertFalse(screen.mCurrentQuestion.verifyAnswer());
		check(options, "B", true);
		assertTrue(screen.mCurrentQuestion.verifyAnswer());
		check(options, "C", true);
		assertFalse(screen.mCurrentQuestion.verifyAnswer());

		options = show(3);
		assertTrue(screen.mCurrentQuestion instanceof TrueFalseQuestion);
		// For the true/false question the right option is B.
		check(options, "B", true);
		assertTrue(screen.mCurrentQuestion.verifyAnswer());
		check(options, "A", true);
		assertFalse(screen.mCurrentQuestion.verifyAnswer());

		// Each blank keeps its own answer; typed answers match in any letter case.
		options = show(4);
		assertTrue(screen.mCurrentQuestion instanceof CompletionQuestion);
		// Question 4 has two blanks: "Signal" in the first and "manoeuvre" in the second, matched
		// in any letter case.
		type(options, 0, "Signal");
		type(options, 1, "MANOEUVRE");
		assertTrue(screen.mCurrentQuestion.verifyAnswer());
		type(options, 1, "brake");
		assertFalse(screen.mCurrentQuestion.verifyAnswer());

		options = show(5);
		assertTrue(screen.mCurrentQuestion instanceof EssayQuestion);
		// For the essay question "licence" is rejected and "Certificate" accepted.
		type(options, 0, "licence");
		assertFalse(screen.mCurrentQuestion.verifyAnswer());
		type(options, 0, "Certificate");
		assertTrue(screen.mCurrentQuestion.verifyAnswer());

		options = show(6);
		CompositionQuestion composition = (CompositionQuestion) screen.mCurrentQuestion;
		assertEquals(2, composition.getQuestionNum());
		// The sub-questions' option groups are children 1 and 4 of the container's first child.
		ViewGroup subs = (ViewGroup) ((ViewGroup) options).getChildAt(0);
		check(subs.getChildAt(1), "A", true);
		check(subs.getChildAt(4), "B", true);
		// The composition passes only when both sub-questions are right; the second needs A.
		assertFalse(composition.verifyAnswer());
		check(subs.getChildAt(4), "A", true);
		assertTrue(composition.verifyAnswer());
		assertEquals("Which crossing has black and white stripes?", composition.mSubQuestions.get(1).getQuestionSubject());
	}

	@Test
	public void aTypedAnswerIsEditedAloneWhenReopenedOrShownBesideTheCorrectOne() throws Exception {
		openRoadBasics();
		View options = show(4);
		type(options, 0, "Signal");
		type(options, 1, "manoeuv");
		// Showing question 4 again rebuilds the view with the typed text kept. Appending "re"
		// completes "manoeuvre", so edits made in the reopened view still reach the model.
		options = show(4);
		assertEquals("Signal", field(options, 0).getText().toString());
		field(options, 1).append("re");
		assertTrue(screen.mCurrentQuestion.verifyAnswer());

		type(show(5), 0, "Certificat");
		// After Submit the answers are shown beside the correct ones; field 0 is still the user's
		// own field, and completing it to "Certificate" verifies.
		screen.mSubmitButton.performClick();
		field(screen.mContainView, 0).append("e");
		assertTrue(screen.mCurrentQuestion.verifyAnswer());
	}

	@Test
	public void anImageTheDecoderCannotReadIsLeftOut() throws Exception {
		openRoadBasics();
		// The image file is overwritten with bytes that are not a picture. Robolectric's bitmap
		// decoder is then told to reject invalid data, so decoding that file fails.
		Files.write(new File(home.getFilesDir(), "questionset/1/image/sign.png").toPath(), "not a picture".getBytes());
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		ViewGroup subject = (ViewGroup) set.getQuestionById(1).getQuestionSubjectView(screen, Question.SHOW_CORRECT_ANSWER_OFF);
		// The subject view then holds one child, because the unreadable image is left out.
		assertEquals(1, subject.getChildCount());
	}
}
