/*
 * Checks that settings change later screens and that the contact entry sends a mail. Each test
 * opens SettingActivity from the home header. The first test stores practice mode, test size, test
 * time and text size, then opens practice and test screens to observe them. The second finds the
 * contact preference by key and inspects the intent it starts.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.ListPreference;
import android.preference.Preference;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.Mock;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {
	private SettingActivity settings;

	@Before
	public void openSettings() {
		home.findViewById(R.id.main_header_setting).performClick();
		settings = open(SettingActivity.class);
	}

	@SuppressWarnings("deprecation")
	@Test
	public void settingsChangePracticeModeTestSizeTestTimeAndTextSize() throws Exception {
		((ListPreference) settings.findPreference("practice_mode")).setValue("sequence");
		((ListPreference) settings.findPreference("test_number")).setValue("5");
		((ListPreference) settings.findPreference("test_time")).setValue("10");
		((ListPreference) settings.findPreference("display_textsize")).setValue("15");
		// The settings are stored before finishing, so the practice and test screens opened next
		// read the new values.
		settings.finish();

		SequencialPracticeActivity seq = openSet(R.id.practiceView, "Road Basics", SequencialPracticeActivity.class);
		TextView subject = (TextView) ((ViewGroup) seq.mSubjectLayout.getChildAt(0)).getChildAt(0);
		// The display text size of 15 is applied in sp, so it is compared with 15 sp converted to
		// pixels for this display.
		assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, seq.getResources().getDisplayMetrics()), subject.getTextSize(), 0.01);

		TestActivity test = openSet(R.id.testView, "Road Basics", TestActivity.class);
		int subQuestions = 0;
		// Test size is counted in sub-questions: with a size of 5, the top-level questions are at
		// most 5 and their sub-question total is at least 5.
		for (int i = 0; i < Mock.getInstance().getTestQuestionNum(); i++) {
			subQuestions += Mock.getInstance().getQuestionByIndex(i).getQuestionNum();
		}
		assertTrue(subQuestions >= 5 && Mock.getInstance().getTestQuestionNum() <= 5);
		// With a 10-minute test time the title may read 10 or 11 minutes left.
		assertTrue(test.mTitleText.getText().toString().matches("1[01] minutes left"));
	}

	@Test
	public void contactSendsAMail() {
		ListView list = settings.getListView();
		int contact = 0;
		// The loop finds the adapter position of the contact preference by its key.
		while (!"app_contact".equals(((Preference) list.getAdapter().getItem(contact)).getKey())) {
			contact++;
		}
		clickItem(list, contact);
		Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Contact starts an ACTION_SENDTO mailto intent whose subject ends with the app name.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertTrue(mail.getStringExtra(Intent.EXTRA_SUBJECT).endsWith(settings.getString(R.string.app_name)));
	}
}
