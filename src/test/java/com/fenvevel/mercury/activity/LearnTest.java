/*
 * Drives the learning material list, which MaterialListActivity fills from material/sequence.xml
 * in the files folder, and checks where each kind of entry leads. Each row tap goes through tap,
 * which expands the group, finds the child by name, clicks its flat position and opens the
 * MaterialWebViewActivity it starts. Local pages load in a WebView, and online files and media ask
 * first without Wi-Fi. Local PDFs and video are read back through VideoProvider.
 */
package com.fenvevel.mercury.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.fenvevel.mercury.R;
import com.fenvevel.mercury.service.VideoProvider;
import com.keyes.youtube.OpenYouTubePlayerActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LearnTest extends AppTestBase {
	private ExpandableListView list;
	private File root;

	@Before
	public void openLearn() {
		touch(home.findViewById(R.id.learnView));
		list = (ExpandableListView) open(MaterialListActivity.class).findViewById(R.id.listview_material_list);
		root = new File(home.getFilesDir(), "material");
	}

	/** Taps the named row under the named group, as a user does, and opens what it starts. */
	private MaterialWebViewActivity tap(int group, String name) {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// A child has a flat list position only while its group is expanded.
		list.expandGroup(group);
		int child = 0;
		// A name missing from the group runs past the end of its children.
		while (!adapter.getChild(group, child).equals(name)) {
			child++;
		}
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		// The id passed is the child position, the same value the adapter's getChildId gives.
		list.performItemClick(list.getAdapter().getView(flat, null, list), flat, child);
		return open(MaterialWebViewActivity.class);
	}

	@Test
	public void groupsFollowSequenceXmlWithTheirMaterial() {
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		assertEquals(2, adapter.getGroupCount());
		assertEquals("Reading", adapter.getGroup(0));
		assertEquals("Media", adapter.getGroup(1));
		assertEquals(2, adapter.getChildrenCount(0));
		assertEquals("Parking clip", adapter.getChild(1, 0));
		assertEquals("Video lesson", adapter.getChild(1, 2));
		assertEquals(5, adapter.getChildrenCount(1));
		// The group row carries its header in entry_text.
		assertEquals("Reading", ((TextView) adapter.getGroupView(0, false, null, list).findViewById(R.id.entry_text)).getText());
	}

	@Test
	public void aGroupWhoseFolderIsMissingListsNothing() throws Exception {
		File sequence = new File(root, "sequence.xml");
		String groups = new String(Files.readAllBytes(sequence.toPath()), "UTF-8");
		// Appends a new group at the end of the Materials element, pointing at a folder that does
		// not exist.
		Files.write(sequence.toPath(), groups.replace("</Materials>", "<Material path=\"gone\">Gone</Material></Materials>").getBytes("UTF-8"));
		// Opening the list again makes it read the rewritten file.
		openLearn();
		assertEquals("Gone", list.getExpandableListAdapter().getGroup(2));
		assertEquals(0, list.getExpandableListAdapter().getChildrenCount(2));
	}

	@Test
	public void pagesLoadInTheWebView() {
		MaterialWebViewActivity page = tap(0, "highway-code.html");
		// Local HTML opens as a file URL of its absolute path under the material folder.
		assertEquals("file://" + new File(root, "reading/highway-code.html").getAbsolutePath(),
				shadowOf((WebView) page.findViewById(R.id.wv1)).getLastLoadedUrl());
		page = tap(1, "Online kits page");
		assertEquals("http://127.0.0.1:8765/", shadowOf((WebView) page.findViewById(R.id.wv1)).getLastLoadedUrl());
	}

	@Test
	public void onlinePdfAndAudioOpenAfterConfirmWithoutWifi() {
		MaterialWebViewActivity page = tap(1, "Online signs");
		// Without Wi-Fi the app asks before loading, and the positive button confirms.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		// Online PDFs are shown through the Google Docs viewer, with the file's server URL as its
		// url parameter.
		assertEquals("http://docs.google.com/gview?embedded=true&url=http://127.0.0.1:8765/signs.pdf",
				shadowOf((WebView) page.findViewById(R.id.wv1)).getLastLoadedUrl());
		tap(1, "Horn sound");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		Intent audio = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, audio.getAction());
		assertEquals("audio/*", audio.getType());
		assertEquals("http://127.0.0.1:8765/horn.wav", audio.getDataString());
	}

	@Test
	public void pdfAndVideoOpenThroughVideoProvider() throws Exception {
		tap(0, "signs.pdf");
		// A local PDF is offered through a chooser; the intent it wraps holds the content URI.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// This URI has the files-relative form, so VideoProvider reads it from material/reading in
		// the files folder.
		assertEquals("content://com.fenvevel.mercury/material/reading/signs.pdf", view.getData().toString());
		assertEquals("application/pdf", view.getType());
		assertArrayEquals(Files.readAllBytes(new File(root, "reading/signs.pdf").toPath()),
				read(home.getContentResolver().openInputStream(view.getData())));

		MaterialWebViewActivity video = tap(1, "Parking clip");
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals(View.VISIBLE, video.findViewById(R.id.videView).getVisibility());
		File clip = new File(root, "media/parking.mp4");
		Uri uri = Uri.parse(shadowOf((VideoView) video.findViewById(R.id.videView)).getVideoURIString());
		// The video gets the encoded absolute-path form instead, the other branch of
		// VideoProvider's lookup.
		assertEquals(VideoProvider.GetUriBase(home) + Uri.encode(clip.getAbsolutePath()), uri.toString());
		// The type comes from the mp4 extension.
		assertEquals("video/mp4", home.getContentResolver().getType(uri));
		assertArrayEquals(Files.readAllBytes(clip.toPath()), read(home.getContentResolver().openInputStream(uri)));
	}

	@Test
	public void videoLinksOpenTheYouTubePlayer() {
		tap(1, "Video lesson");
		// Without Wi-Fi the user confirms first.
		clickDialog(DialogInterface.BUTTON_POSITIVE);
		OpenYouTubePlayerActivity player = open(OpenYouTubePlayerActivity.class);
		assertEquals(Uri.parse("ytv://lesson1"), player.getIntent().getData());
	}
}
