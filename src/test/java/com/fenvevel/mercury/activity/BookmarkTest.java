/*
 * Bookmarks questions the way a user does and checks the bookmark screens and storage. The
 * bookmark helper opens a set in sequential practice, taps strip cells and toggles their
 * bookmarks. openBookmark goes from the home tile through the bookmark list to the single-question
 * screen. The tests step through, answer, annotate and remove bookmarks, and check that bookmarks
 * survive a database upgrade and a deleted set.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.db.SqliteFacade;
import com.fenvevel.mercury.db.SqliteHelper;
import com.fenvevel.mercury.model.BookmarkSet;
import com.fenvevel.mercury.model.QuestionSet;
import com.fenvevel.mercury.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookmarkTest extends AppTestBase {
	private QuestionSet bookmark(String setName, int... positions) throws Exception {
		setting("practice_mode", "sequence");
		SequencialPracticeActivity seq = openSet(R.id.practiceView, setName, SequencialPracticeActivity.class);
		// The strip's first child is the row that holds one cell per question.
		ViewGroup strip = (ViewGroup) ((ViewGroup) seq.findViewById(R.id.questionHeaderNavi)).getChildAt(0);
		for (int position : positions) {
			strip.getChildAt(position).performClick();
			seq.mBookmarkButton.performClick();
			// The toggle asks through a dialog, answered with its negative button here and also in
			// the test that removes a bookmark.
			clickDialog(DialogInterface.BUTTON_NEGATIVE);
		}
		seq.finish();
		// The practice screen is finished first; the set is returned so its questions can be
		// compared with what the bookmark screen shows.
		return seq.mTest.mQuestionSet;
	}

	private SingleQuestionActivity openBookmark(int position) {
		touch(home.findViewById(R.id.bookmarkView));
		clickItem((ListView) open(BookmarkActivity.class).findViewById(R.id.bookmarks_list), position);
		return open(SingleQuestionActivity.class);
	}

	@Test
	public void bookmarksAreListedOpenedSteppedThroughAndDeleted() throws Exception {
		QuestionSet set = bookmark("Road Basics", 0, 2);
		SingleQuestionActivity single = openBookmark(0);
		assertEquals(set.getQuestionByPosition(0), single.mCurrentQuestion);
		// Only the bookmarked questions 0 and 2 are stepped through, so next goes from 0 straight
		// to 2. Past the last one, a toast appears instead.
		single.mNextQuestionButton.performClick();
		assertEquals(set.getQuestionByPosition(2), single.mCurrentQuestion);
		single.mNextQuestionButton.performClick();
		assertEquals(single.getString(R.string.last_question), ShadowToast.getTextOfLatestToast());
		single.mPreQuestionButton.performClick();
		assertEquals(set.getQuestionByPosition(0), single.mCurrentQuestion);

		touch(home.findViewById(R.id.bookmarkView));
		BookmarkActivity bookmarks = open(BookmarkActivity.class);
		ListView list = (ListView) bookmarks.findViewById(R.id.bookmarks_list);
		assertEquals(2, list.getAdapter().getCount());
		bookmarks.findViewById(R.id.bt_delete_all).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(0, list.getAdapter().getCount());
		// Deleting clears both the shown list and the stored bookmarks.
		assertEquals(0, SqliteFacade.getInstance(home).getAllBookmark().size());
	}

	@Test
	public void singleQuestionAnswersTakesANoteAndTogglesItsBookmark() throws Exception {
		bookmark("Road Basics", 0);
		SingleQuestionActivity single = openBookmark(0);
		((RadioButton) single.mContainView.findViewWithTag("A")).setChecked(true);
		single.mSubmitButton.performClick();
		assertEquals(View.VISIBLE, single.findViewById(R.id.correct_icon).getVisibility());
		assertEquals(R.drawable.bottom_bookmark, resId(single.mBookmarkButton));

		single.mNoteButton.performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.item_notes)).setText("Octagon");
		ShadowDialog.getLatestDialog().findViewById(R.id.button_ok).performClick();
		assertEquals(R.drawable.bottom_note_exist, resId(single.mNoteButton));
		// The saved note changes the note icon and is stored with the question.
		assertEquals("Octagon", single.mCurrentQuestion.getQuestionNote(single, 1).mContent);

		single.mBookmarkButton.performClick();
		clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(0, BookmarkSet.getInstance(single).getSize());
		assertEquals(R.drawable.bottom_unbookmark, resId(single.mBookmarkButton));
	}

	@Test
	public void bookmarksOutliveAnUpdateFromTheFirstDatabaseVersion() throws Exception {
		bookmark("Road Basics", 0);
		SqliteFacade.getInstance(home).close();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(home.getDatabasePath(SqliteHelper.DATABASE_NAME).getPath(), null,
				SQLiteDatabase.OPEN_READWRITE);
		db.setVersion(1);
		db.close();
		startApp();
		assertEquals(1, SqliteFacade.getInstance(home).getAllBookmark().size());
	}

	@Test
	public void bookmarksOfADeletedSetStillFinishLoading() throws Exception {
		bookmark("Road Basics", 0);
		bookmark("Highway Signs", 1);
		// Deletes the folder named 2 under the question set root, while the bookmark into it stays
		// stored.
		FileUtil.deleteDirectory(FileUtil.getQuestionSetPathRoot(home) + "2");
		startApp();
		waitFor(() -> BookmarkSet.getInstance(home).getSize() >= 2);
		// Loading finishes in the background; the pause after reaching two checks that no further
		// entries are added later.
		Thread.sleep(300);
		assertEquals(2, BookmarkSet.getInstance(home).getSize());
	}
}
