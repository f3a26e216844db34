/*
 * Opens the Highway Signs flash cards and checks that a card shows only its prompt until the user
 * taps, and that moving to the next card hides the answer again.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.fenvevel.mercury.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FlashCardTest extends AppTestBase {
	@Test
	public void answerStaysHiddenUntilATapAndNextHidesItAgain() throws Exception {
		FlashCardActivity cards = openSet(R.id.flashcardView, "Highway Signs", FlashCardActivity.class);
		View answer = cards.findViewById(R.id.view_question_content);
		View prompt = cards.findViewById(R.id.clickPromptText);
		assertEquals(View.GONE, answer.getVisibility());
		assertEquals(View.VISIBLE, prompt.getVisibility());
		assertEquals(1, cards.mContainView.getChildCount());

		long now = SystemClock.uptimeMillis();
		// A down and an up at the same point, 50 ms apart and dispatched to the activity itself,
		// count as a tap on the card screen.
		cards.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 300, 0));
		cards.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 300, 0));
		assertEquals(View.VISIBLE, answer.getVisibility());
		assertEquals(View.GONE, prompt.getVisibility());

		cards.mNextQuestionButton.performClick();
		assertEquals(View.GONE, answer.getVisibility());
		assertEquals(View.VISIBLE, prompt.getVisibility());
	}
}
