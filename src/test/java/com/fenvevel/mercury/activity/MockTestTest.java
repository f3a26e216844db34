/*
 * Runs mock tests on the bundled question sets, both through the test screen and through the Mock
 * singleton directly. answer fills in user answers, right or wrong, recursing into composition
 * questions. subQuestions counts the questions a score is taken over. The tests cover question
 * picking, the countdown, navigation at both ends, scoring, the result review and audio playback
 * in review.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.GridView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.db.SqliteFacade;
import com.fenvevel.mercury.model.CompositionQuestion;
import com.fenvevel.mercury.model.Mock;
import com.fenvevel.mercury.model.Question;
import com.fenvevel.mercury.model.QuestionAnswer;
import com.fenvevel.mercury.util.APPSettings;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class MockTestTest extends AppTestBase {
	private static void answer(Question question, boolean right) {
		if (question instanceof CompositionQuestion) {
			// A composition question is answered through each of its sub-questions, which are what
			// the score counts.
			for (Question sub : ((CompositionQuestion) question).mSubQuestions) {
				answer(sub, right);
			}
		} else if (right) {
			question.mUserAnswers.addAll(question.mCorrectAnswers);
		} else {
			// The test relies on an answer with id "0" matching no correct answer, so the question
			// counts as wrong.
			question.mUserAnswers.add(new QuestionAnswer("0", "wrong"));
		}
	}

	private static int subQuestions(Mock mock) {
		int count = 0;
		for (int i = 0; i < mock.getTestQuestionNum(); i++) {
			// getQuestionNum counts a composition question as its number of sub-questions, so
			// picks of 1, 2 and 1 give 4.
			count += mock.getQuestionByIndex(i).getQuestionNum();
		}
		return count;
	}

	@Test
	public void mockTestPicksItsQuestionsCountsDownAndStoresTheScore() throws Exception {
		setting(APPSettings.SHARED_PREFS_TEST_NUMBER, "3");
		setting(APPSettings.SHARED_PREFS_TEST_TIME, "2");
		TestActivity test = openSet(R.id.testView, "Road Basics", TestActivity.class);
		Mock mock = Mock.getInstance();
		// Three is a lower bound on sub-questions and an upper bound on picks, since one pick can
		// hold several sub-questions.
		assertTrue(subQuestions(mock) >= 3 && mock.getTestQuestionNum() <= 3);
		ViewGroup strip = (ViewGroup) ((ViewGroup) test.findViewById(R.id.questionHeaderNavi)).getChildAt(0);
		assertEquals(mock.getTestQuestionNum(), strip.getChildCount());
		// Either 2 or 3 minutes is accepted for a two-minute limit, so the check does not depend
		// on how the display rounds.
		assertTrue(test.mTitleText.getText().toString().matches("[23] minutes left"));
		passTime(61000);
		// After 61 of 120 seconds, 59 are left; 58 is also accepted in case the timer's tick falls
		// at a different moment.
		assertTrue(test.mTitleText.getText().toString().matches("5[89] seconds left"));

		strip.getChildAt(mock.getTestQuestionNum() - 1).performClick();
		assertEquals(mock.getQuestionByIndex(mock.getTestQuestionNum() - 1), test.mCurrentQuestion);
		test.mNextQuestionButton.performClick();
		// Past the last question, an alert says so instead of moving on.
		assertEquals(test.getString(R.string.last_question), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		test.mPreQuestionButton.performClick();
		assertEquals(mock.getQuestionByIndex(mock.getTestQuestionNum() - 2), test.mCurrentQuestion);

		for (int i = 0; i < mock.getTestQuestionNum(); i++) {
			answer(mock.getQuestionByIndex(i), i == 0);
		}
		// Only the first pick is answered right, so its sub-question count is the number right.
		int right = mock.getQuestionByIndex(0).getQuestionNum();
		test.mSubmitButton.performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// The score is the integer percentage of sub-questions right: 1 of 3 gives 100 / 3 = 33.
		assertEquals(right * 100 / subQuestions(mock), SqliteFacade.getInstance(test).getAllScore().get(0).mScore);
		assertEquals(test.getString(R.string.correct_rate) + right * 100 / subQuestions(mock),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		// Review: the strip marks right and wrong answers.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		TestResultActivity review = open(TestResultActivity.class);
		strip = (ViewGroup) ((ViewGroup) review.findViewById(R.id.questionHeaderNavi)).getChildAt(0);
		// presence_online marks the right first question and presence_offline the wrong second
		// one.
		assertEquals(android.R.drawable.presence_online, resId(strip.getChildAt(0).findViewById(R.id.entry_image)));
		assertEquals(android.R.drawable.presence_offline, resId(strip.getChildAt(1).findViewById(R.id.entry_image)));
		strip.getChildAt(1).performClick();
		assertEquals(mock.getQuestionByIndex(1), review.mCurrentQuestion);
	}

	@Test
	public void timeRunningOutShowsTheResult() throws Exception {
		setting(APPSettings.SHARED_PREFS_TEST_TIME, "1");
		ActivityController<TestActivity> screen = startSet(R.id.testView, "Highway Signs", TestActivity.class);
		TestActivity test = screen.get();
		// With no number set, Highway Signs gives a test of three questions.
		assertEquals(3, Mock.getInstance().getTestQuestionNum());
		// The user leaves the test for a while and comes back to it.
		screen.pause().stop();
		passTime(30000);
		// The 30 seconds away still count: 30 + 31 exceeds the 60-second limit, so the result
		// appears.
		screen.restart().start().resume();
		passTime(31000);
		assertEquals(test.getString(R.string.correct_rate) + 0, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// A test ended by the clock shows its result but stores no score.
		assertEquals(0, SqliteFacade.getInstance(test).getAllScore().size());
	}

	@Test
	public void aSetGridOpenedWithoutAModeStartsAMockTest() throws Exception {
		// Built without an intent, the grid gets no mode, so a tap starts a mock test.
		GridView grid = (GridView) Robolectric.buildActivity(QuestionSetListActivity.class).setup().get().findViewById(R.id.gridview_kit_list);
		clickItem(grid, position("Highway Signs"));
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		nextStarted(TestActivity.class);
	}

	@Test
	public void steppingPastEitherEndWrapsToTheOtherEnd() throws Exception {
		Mock mock = Mock.getInstance();
		mock.assignQuestionSet(position("Highway Signs"), home);
		mock.randomSelectQuestions(3);
		mock.testBegin();
		assertEquals(3, mock.getTestQuestionNum());
		// From the first question, previous wraps to the last (index 2), and next from there wraps
		// back to index 0.
		assertEquals(mock.getQuestionByIndex(2), mock.getPreviousQuestion());
		assertEquals(mock.getQuestionByIndex(0), mock.getNextQuestion());
	}

	@Test
	public void scoreIsTheShareOfTheTestsOwnQuestions() {
		Mock mock = Mock.getInstance();
		mock.assignQuestionSet(position("Road Basics"), home);
		// Every question of the whole set is answered right before picking, so any three picked
		// score 100.
		for (int i = 0; i < mock.mQuestionSet.getSize(); i++) {
			answer(mock.getQuestionByPosition(i), true);
		}
		mock.randomSelectQuestions(3);
		assertEquals(100, mock.getScore());
	}

	@Test
	public void reviewPlaysQuestionAudioFromTheSetsAudioFolder() throws Exception {
		List<ShadowMediaPlayer> players = playHorn();
		Mock mock = Mock.getInstance();
		mock.assignQuestionSet(position("Road Basics"), home);
		int index = -1;
		// Picks of seven are retried up to 50 times, with the clock moved a second before each,
		// until question id 7, whose audio the test plays, is among them.
		for (int tries = 0; tries < 50 && index < 0; tries++) {
			passTime(1000);
			mock.randomSelectQuestions(7);
			for (int i = 0; i < mock.getTestQuestionNum(); i++) {
				index = mock.getQuestionByIndex(i).mId == 7 ? i : index;
			}
		}
		// Built without an intent, the review shows the Mock singleton's current test.
		TestResultActivity review = Robolectric.buildActivity(TestResultActivity.class).setup().get();
		((ViewGroup) ((ViewGroup) review.findViewById(R.id.questionHeaderNavi)).getChildAt(0)).getChildAt(index).performClick();
		// Ten milliseconds let the player, which has no preparation delay, prepare and start.
		passTime(10);
		// The last player created is the one for the tapped question.
		assertEquals(ShadowMediaPlayer.State.STARTED, players.get(players.size() - 1).getState());
	}
}
