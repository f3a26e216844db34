/*
 * Opens search from the home screen and checks the result count, the result order and that a
 * tapped result opens that question. It then checks that a keyword of only spaces raises the
 * keyword_lose alert.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.Question;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {
	@Test
	public void keywordFindsSubjectsAndOptionsOfThePickedSet() {
		touch(home.findViewById(R.id.searchView));
		SearchActivity search = open(SearchActivity.class);
		((Spinner) search.findViewById(R.id.select_set_spinner)).setSelection(position("Road Basics"));
		((EditText) search.findViewById(R.id.search_key)).setText("LANE");
		search.findViewById(R.id.search_button).performClick();
		// "LANE" matches questions 2 and 3 of "Road Basics", listed in that order.
		assertEquals("Total 2 results", ((TextView) search.findViewById(R.id.search_result_text)).getText().toString());
		ListView list = (ListView) search.findViewById(R.id.search_list);
		Question first = (Question) list.getAdapter().getItem(0);
		assertEquals(2, first.mId);
		assertEquals(3, ((Question) list.getAdapter().getItem(1)).mId);

		clickItem(list, 0);
		// Tapping the first result hands that same question to SingleQuestionActivity.
		assertEquals(first, open(SingleQuestionActivity.class).mCurrentQuestion);

		((EditText) search.findViewById(R.id.search_key)).setText("  ");
		// A keyword of only spaces counts as missing and shows an alert instead of searching.
		search.findViewById(R.id.search_button).performClick();
		assertEquals(search.getString(R.string.keyword_lose), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}
}
