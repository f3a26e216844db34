package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.QuestionSetMeta;
import com.fenvevel.mercury.service.VideoProvider;
import com.fenvevel.mercury.util.BackgroundDownload;
import com.fenvevel.mercury.util.XmlUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Starts the app as a launcher does (MainActivity, which opens LoadingActivity) with the stand-in
 * kit server running, and drives its screens the way a user does.
 */
public abstract class AppTestBase {
	protected MainActivity home;
	protected LoadingActivity splash;

	@Before
	public void startApp() throws Exception {
		startKitServer();
		// The app's singletons outlive a test in Robolectric's class loader; each test is a new install.
		String[][] singletons = {{"model.BookmarkSet", "mInstance"}, {"db.SqliteFacade", "dbAdapter"},
				{"db.SqliteHelper", "instance"}, {"util.APPSettings", "mInstance"}, {"util.PreferencesUtil", "mInstance"},
				{"util.BackgroundDownload", "mInstance"}, {"model.Mock", "mInstance"}, {"model.Practice", "mInstance"},
				{"activity.QuestionSetMgrActivity", "mHandler"}};
		for (String[] singleton : singletons) {
			// getDeclaredField throws NoSuchFieldException when a listed class or field is renamed
			// in the app, so this list must follow those names.
			Field field = Class.forName("com.fenvevel.mercury." + singleton[0]).getDeclaredField(singleton[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// MainActivity must have started LoadingActivity as its next activity, or nextStarted
		// fails its assertion.
		splash = open(LoadingActivity.class);
		waitFor(() -> splash.isFinishing() && BackgroundDownload.getInstance(home).getStatus() == AsyncTask.Status.FINISHED);
	}

	/** Opens the set grid from a home tile and taps the named set, as a user does. */
	protected <T extends Activity> T openSet(int tileId, String setName, Class<T> screen) throws Exception {
		return startSet(tileId, setName, screen).get();
	}

	/** As openSet, with the screen's lifecycle left to the test. */
	protected <T extends Activity> ActivityController<T> startSet(int tileId, String setName, Class<T> screen) throws Exception {
		touch(home.findViewById(tileId));
		// position assumes the grid lists sets in the order GetAllQuestionSetMetas returns them.
		clickItem((GridView) open(QuestionSetListActivity.class).findViewById(R.id.gridview_kit_list), position(setName));
		// peek leaves the intent queued, so start can still take it and check its class.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		return start(screen);
	}

	/** The set's place in the lists the screens show. */
	protected int position(String setName) {
		ArrayList<QuestionSetMeta> metas = XmlUtil.GetAllQuestionSetMetas(home);
		int i = 0;
		// A name that no set has runs past the end and throws IndexOutOfBoundsException.
		while (!metas.get(i).mQuestionSetName.equals(setName)) {
			i++;
		}
		return i;
	}

	protected static void setting(String key, String value) {
		// commit writes synchronously, so the app reads the new value on the next screen it opens.
		// Values are always stored as strings.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
	}

	protected static void clickDialog(int which) {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Time passing for the user: the clock moves and what was due runs. */
	protected static void passTime(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static int resId(View view) {
		// The background drawable is used if there is one; otherwise the view must be an
		// ImageView. getCreatedFromResId gives the resource the drawable came from, such as
		// R.drawable.bottom_bookmark.
		return shadowOf(view.getBackground() != null ? view.getBackground() : ((ImageView) view).getDrawable()).getCreatedFromResId();
	}

	/** The horn audio of "Road Basics" as the app asks for it: a VideoProvider URI of its file. */
	protected Uri hornUri() {
		// Built like the app's own URIs: the absolute path is encoded into a single segment after
		// the provider base.
		return Uri.parse(VideoProvider.GetUriBase(home) + Uri.encode(new File(home.getFilesDir(), "questionset/1/audio/horn.wav").getAbsolutePath()));
	}

	/** The device plays only the horn, and the players the app makes are collected. */
	protected List<ShadowMediaPlayer> playHorn() {
		// MediaInfo(1000, 0) registers a one-second sound with no preparation delay, for this
		// source only. Players are added to the returned list as the app creates them, in that
		// order.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(home, hornUri()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		final List<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		return players;
	}

	protected static byte[] read(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// Reads until the stream reports its end, then closes it.
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static void startKitServer() throws Exception {
		if (!kitServerUp()) {
			// kitserver.dir chooses the folder the server publishes, target/kitserver by default.
			// Its output goes to kitserver.log in the temp folder.
			final Process server = new ProcessBuilder("python3", "-m", "http.server", "8765", "--bind", "127.0.0.1",
					"--directory", new File(System.getProperty("kitserver.dir", "target/kitserver")).getAbsolutePath())
					.redirectErrorStream(true).redirectOutput(new File(System.getProperty("java.io.tmpdir"), "kitserver.log")).start();
			// The hook stops the server at JVM exit, so later test classes in the same run find it
			// still up and reuse it.
			Runtime.getRuntime().addShutdownHook(new Thread() {
				public void run() {
					server.destroy();
				}
			});
			// Polls up to 100 times, 100 ms apart, for about 10 seconds in all. If the port never
			// answers, startup goes on anyway.
			for (int i = 0; i < 100 && !kitServerUp(); i++) {
				Thread.sleep(100);
			}
		}
	}

	private static boolean kitServerUp() {
		try {
			new Socket("127.0.0.1", 8765).close();
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** Runs the main looper until the condition holds, as background threads finish. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each round first runs pending main-looper work, then checks; the real 10 ms sleep lets
		// background threads advance. After 1000 rounds, roughly 10 seconds plus idle time, the
		// test fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	protected static Intent nextStarted(Class<? extends Activity> expected) {
		// getNextStartedActivity removes the intent from the queue. If no activity was started, it
		// is null and the next line throws.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	protected static <T extends Activity> T open(Class<T> expected) {
		return start(expected).get();
	}

	/** As open, with the screen's lifecycle left to the test. */
	protected static <T extends Activity> ActivityController<T> start(Class<T> expected) {
		// setup takes the screen through create, start and resume with the intent that started it.
		return Robolectric.buildActivity(expected, nextStarted(expected)).setup();
	}

	/** A finger down and up: MagnetView tiles open on their own touch handling. */
	protected static void touch(View view) {
		long now = SystemClock.uptimeMillis();
		// Both events are at (1, 1) with the same time: a tap without movement.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clickItem(AdapterView<?> list, int position) {
		// A fresh row view is built for the click, and the position doubles as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
