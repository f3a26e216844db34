/*
 * Exercises the question-set manager: deleting ticked local sets, downloading online kits through
 * DownloadManager, recreating the activity while the online list loads, and the new-version
 * notification. openManager prepares the device first: it binds QuestionSetDownloadService and
 * registers the system Downloads UI. Then it opens the manager from the home screen and returns
 * its controller so a test can recreate it. Downloads finish by writing the zip into public
 * Downloads and broadcasting ACTION_DOWNLOAD_COMPLETE; tests then wait for the lists to reload.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.model.QuestionSet;
import com.fenvevel.mercury.model.QuestionSetMeta;
import com.fenvevel.mercury.service.QuestionSetDownloadService;
import com.fenvevel.mercury.util.APPSettings;
import com.fenvevel.mercury.util.BackgroundDownload;
import com.fenvevel.mercury.util.FileUtil;
import com.fenvevel.mercury.util.XmlUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SetManagerTest extends AppTestBase {
	private ActivityController<QuestionSetMgrActivity> openManager() {
		// The device binds the download service and has the system Downloads app.
		Application app = RuntimeEnvironment.getApplication();
		// Any bindService call for the download service receives the binder of a service set up
		// here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, QuestionSetDownloadService.class),
				Robolectric.setupService(QuestionSetDownloadService.class).onBind(null));
		ResolveInfo downloadsApp = new ResolveInfo();
		// The Downloads list activity is registered and resolvable from a launcher intent.
		downloadsApp.activityInfo = shadowOf(app.getPackageManager()).addActivityIfNotPresent(
				new ComponentName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList"));
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.android.providers.downloads.ui", "com.android.providers.downloads.ui.DownloadList"), downloadsApp);
		touch(home.findViewById(R.id.setMgrView));
		return start(QuestionSetMgrActivity.class);
	}

	private static String name(ListView list, int position) {
		return ((QuestionSetMeta) list.getAdapter().getItem(position)).mQuestionSetName;
	}

	@Test
	public void tickedLocalSetsAreDeleted() {
		QuestionSetMgrActivity manager = openManager().get();
		ListView local = (ListView) manager.findViewById(R.id.list_local_questionsets);
		assertEquals(2, local.getAdapter().getCount());
		int highway = position("Highway Signs");
		CheckBox box = (CheckBox) local.getAdapter().getView(highway, null, local).findViewById(R.id.item_checkbox);
		// Clicking the row toggles its check box.
		local.performItemClick(box.getRootView(), highway, highway);
		assertTrue(box.isChecked());
		manager.findViewById(R.id.bt_delete).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, local.getAdapter().getCount());
		assertEquals("Road Basics", name(local, 0));
		// After the confirmed delete only "Road Basics" remains, and directory "2" under the
		// question-set root is removed.
		assertFalse(new File(FileUtil.getQuestionSetPathRoot(manager), "2").exists());
	}

	@Test
	public void onlineKitIsDownloadedAndInstalled() throws Exception {
		// The Wi-Fi-only and roaming settings must reach the download request as NETWORK_WIFI and
		// allowed roaming.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean(APPSettings.SHARED_PREFS_NETWORK_WIFIONLY, true)
				.putBoolean(APPSettings.SHARED_PREFS_NETWORK_ROAMING, true).commit();
		QuestionSetMgrActivity manager = openManager().get();
		ListView online = (ListView) manager.findViewById(R.id.list_online_questionsets);
		assertEquals(2, online.getAdapter().getCount());
		assertEquals("Hazard Awareness", name(online, 0));
		assertEquals("Road Basics", name(online, 1));

		clickItem(online, 0);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		DownloadManager downloads = (DownloadManager) manager.getSystemService(Context.DOWNLOAD_SERVICE);
		Cursor request = downloads.query(new DownloadManager.Query());
		assertEquals(1, request.getCount());
		request.moveToFirst();
		// The request fetches the set id plus ".zip" from the local test server.
		assertEquals("http://127.0.0.1:8765/3.zip", request.getString(request.getColumnIndex(DownloadManager.COLUMN_URI)));
		long id = request.getLong(request.getColumnIndex(DownloadManager.COLUMN_ID));
		assertEquals(DownloadManager.Request.NETWORK_WIFI, shadowOf(shadowOf(downloads).getRequest(id)).getAllowedNetworkTypes());
		assertTrue(shadowOf(shadowOf(downloads).getRequest(id)).getAllowedOverRoaming());

		// A tap on the downloading row offers to cancel it.
		clickItem(online, 0);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Cancel download"));
		clickDialog(DialogInterface.BUTTON_NEGATIVE);

		// A second kit is queued, and then cancelled.
		clickItem(online, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, downloads.query(new DownloadManager.Query()).getCount());
		clickItem(online, 1);
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, downloads.query(new DownloadManager.Query()).getCount());

		// A local set ticked before the first kit arrives is no longer ticked once the list reloads.
		ListView local = (ListView) manager.findViewById(R.id.list_local_questionsets);
		// Local row 0 is ticked now so the test can check that the reload after installing clears
		// the tick.
		local.performItemClick(local.getAdapter().getView(0, null, local), 0, 0);
		// The device finishes the download into Downloads and announces it.
		File zip = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "3.zip");
		zip.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(zip);
		out.write(read(new URL("http://127.0.0.1:8765/3.zip").openStream()));
		out.close();
		manager.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The kit is installed asynchronously, so the test waits until the local list has three
		// sets.
		waitFor(() -> local.getAdapter().getCount() == 3);
		// Once installed, set 3 leaves the online list, holds two questions and its zip is
		// deleted.
		assertEquals(1, online.getAdapter().getCount());
		assertEquals(2, new QuestionSet(3, manager).getSize());
		assertFalse(zip.exists());
		// The delete runs with nothing ticked after the reload, so all three sets remain.
		manager.findViewById(R.id.bt_delete).performClick();
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(3, XmlUtil.GetAllQuestionSetMetas(manager).size());
	}

	@Test
	public void managerRecreatedBeforeTheOnlineListArrivesShowsIt() throws Exception {
		// The manager opens, and turns, while the online list is still on its way.
		Field download = BackgroundDownload.class.getDeclaredField("mInstance");
		download.setAccessible(true);
		download.set(null, null);
		ActivityController<QuestionSetMgrActivity> manager = openManager().recreate();
		BackgroundDownload.getInstance(home).execute(home.getString(R.string.online_url));
		// The recreated activity must still receive the list and hide the loadImage spinner.
		waitFor(() -> ((ListView) manager.get().findViewById(R.id.list_online_questionsets)).getCount() == 2);
		assertEquals(View.GONE, manager.get().findViewById(R.id.loadImage).getVisibility());
	}

	@Test
	public void newerOnlineVersionPostsANotificationThatOpensTheManager() throws Exception {
		// On the first run the list may be checked before the sets are unpacked: start again.
		startApp();
		NotificationManager notifications = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(0);
		assertEquals(home.getString(R.string.qset_newversion_available), shadowOf(notification).getContentTitle());
		// The notification's content intent opens QuestionSetMgrActivity.
		assertEquals(QuestionSetMgrActivity.class.getName(),
				shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		// The local "Road Basics" set stays at version 1, so the notification only announces the
		// newer version.
		assertEquals(1, XmlUtil.GetAllQuestionSetMetas(home).get(position("Road Basics")).mVersion);
	}
}
