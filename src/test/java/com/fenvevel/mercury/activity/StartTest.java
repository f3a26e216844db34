/*
 * Robolectric tests of start-up and the home screen, using the splash and home activities and
 * helpers that AppTestBase prepares. The first test checks that the bundled reading material and
 * two question sets are unpacked on the first start, and that they are not unpacked again when the
 * same version restarts. The second touches each home tile, the header settings button and the
 * settings menu item, and checks that the expected activity is started next.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.QuestionSetMeta;
import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.util.XmlUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {
	@Test
	public void firstRunUnpacksBundledContentOncePerVersion() throws Exception {
		// By this point start-up must already have finished the splash activity.
		assertTrue(splash.isFinishing());
		assertTrue(new File(FileUtil.getMaterialPathRoot(home), "reading/signs.pdf").exists());
		ArrayList<QuestionSetMeta> metas = XmlUtil.GetAllQuestionSetMetas(home);
		// Sorting fixes the order so that indexes 0 and 1 can be checked; the asserted names show
		// the order QuestionSetMeta's own ordering is expected to give.
		Collections.sort(metas);
		assertEquals(2, metas.size());
		assertEquals("Highway Signs", metas.get(0).mQuestionSetName);
		assertEquals("Road Basics", metas.get(1).mQuestionSetName);
		// The set that sorts second lives in folder "1", so deleting folder "2" below removes the
		// other set.
		assertTrue(metas.get(1).mCover.endsWith("/1/cover.png"));

		// The same version starting again unpacks nothing: a deleted set stays deleted.
		FileUtil.deleteDirectory(FileUtil.getQuestionSetPathRoot(home) + "2");
		// If this second start unpacked the bundle again, folder "2" would return and the count
		// would be 2 rather than 1.
		startApp();
		assertEquals(1, XmlUtil.GetAllQuestionSetMetas(home).size());
	}

	@Test
	public void homeTilesAndSettingsOpenTheirScreens() {
		assertEquals(View.VISIBLE, home.findViewById(R.id.flashcard_layout).getVisibility());
		int[] tiles = {R.id.practiceView, R.id.testView, R.id.flashcardView};
		// modes[i] is the MODE extra expected when tiles[i] is touched; the default of -1 makes a
		// missing extra fail the assert.
		int[] modes = {QuestionSetListActivity.PRACTICEMODE, QuestionSetListActivity.MOCKMODE, QuestionSetListActivity.FLASHCARDMODE};
		for (int i = 0; i < tiles.length; i++) {
			touch(home.findViewById(tiles[i]));
			// Each touch is checked against the next started activity before the following tile is
			// touched, so a tile that starts nothing or the wrong screen fails at its own step.
			assertEquals(modes[i], nextStarted(QuestionSetListActivity.class).getIntExtra("MODE", -1));
		}
		touch(home.findViewById(R.id.learnView));
		nextStarted(MaterialListActivity.class);
		touch(home.findViewById(R.id.bookmarkView));
		nextStarted(BookmarkActivity.class);
		touch(home.findViewById(R.id.searchView));
		nextStarted(SearchActivity.class);
		touch(home.findViewById(R.id.setMgrView));
		nextStarted(QuestionSetMgrActivity.class);
		// The header button is clicked directly rather than touched, and the options menu item
		// below must lead to the same SettingActivity.
		home.findViewById(R.id.main_header_setting).performClick();
		nextStarted(SettingActivity.class);
		assertTrue(shadowOf(home).clickMenuItem(R.id.action_settings));
		nextStarted(SettingActivity.class);
		// None of these navigations may finish the home activity.
		assertFalse(home.isFinishing());
	}
}
