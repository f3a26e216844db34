/*
 * Runs the shared startup from AppTestBase, then prints rather than asserts what it reaches:
 * whether the splash finished, how many question sets were found, and a walk over the home
 * window's visible views.
 */
package com.fenvevel.mercury.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.util.XmlUtil;
import com.fenvevel.mercury.view.MagnetView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: launches the app under Robolectric and prints what the home screen holds. */
@RunWith(RobolectricTestRunner.class)
public class AppStart extends AppTestBase {
	@Test
	public void start() {
		System.out.println("Splash finished: " + splash.isFinishing());
		System.out.println("Question sets unpacked into " + FileUtil.getQuestionSetPathRoot(home) + ": " + XmlUtil.GetAllQuestionSetMetas(home).size());
		print(home.getWindow().getDecorView(), "");
	}

	/**
	 * Invisible views are skipped along with everything inside them. A tile or text view is
	 * printed and ends its branch; only other view groups are descended, in child order. A tile
	 * needs an id, since its resource entry name is printed.
	 */
	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof MagnetView) {
			System.out.println(indent + "tile " + view.getResources().getResourceEntryName(view.getId()));
		} else if (view instanceof TextView) {
			System.out.println(indent + "text \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
