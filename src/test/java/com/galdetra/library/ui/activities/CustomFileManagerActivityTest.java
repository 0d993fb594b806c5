/*
 * Drives CustomFileManagerActivity, which shows one listing in two grids, left and right. It works
 * on a real folder made under /mnt for each test and removed afterwards. The folder holds two
 * subfolders, video, subtitle and other files, and a video inside a subfolder. Most tests open it
 * by clicking its name in the left grid's first listing and read names from the grids' adapters.
 * They check sorting and filtering, navigation with back, the header extra, the result for a
 * picked file and D-pad scrolling.
 */
package com.galdetra.library.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.galdetra.library.R;
import com.galdetra.library.utils.Item;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The picker on a folder made under /mnt for each test (Robolectric uses the real file system).
 */
@RunWith(RobolectricTestRunner.class)
public class CustomFileManagerActivityTest {

	/**
	 * Folders come first, then the video and subtitle files, each group by name; a.txt and noext
	 * are left out.
	 */
	private static final List<String> LISTED = Arrays.asList("alpha", "zeta", "a.srt", "b.mp4", "c.3gp");

	private File root;

	@Before
	public void makeFolder() throws Exception {
		// Made under /mnt because the picker's first listing is expected to show this folder's
		// name, as the clicks on root.getName() right after start need.
		root = Files.createTempDirectory(Paths.get("/mnt"), "fmtest").toFile();
		new File(root, "zeta").mkdir();
		new File(root, "alpha").mkdir();
		// alpha/x.mp4 goes into the subfolder, so alpha must already exist, as it does from the
		// line above.
		for (String name : new String[] { "c.3gp", "b.mp4", "a.srt", "a.txt", "noext", "alpha/x.mp4" })
			new File(root, name).createNewFile();
	}

	@After
	public void removeFolder() {
		delete(root);
	}

	@Test
	public void listsFoldersThenVideoAndSubtitleFilesSorted() {
		CustomFileManagerActivity activity = start(new Intent());
		click(activity, root.getName());
		assertEquals(LISTED, names(activity, R.id.grid_file_manager_left));
		assertEquals(LISTED, names(activity, R.id.grid_file_manager_right));
	}

	@Test
	public void folderOpensAndBackClimbsThenCloses() {
		CustomFileManagerActivity activity = start(new Intent());
		click(activity, root.getName());
		click(activity, "alpha");
		assertEquals(Arrays.asList("x.mp4"), names(activity, R.id.grid_file_manager_right));
		// The first back climbs from alpha to the folder and the second to /mnt, where the
		// folder's own name shows; only the third back finishes the activity.
		activity.onBackPressed();
		assertEquals(LISTED, names(activity, R.id.grid_file_manager_right));
		activity.onBackPressed();
		assertTrue(names(activity, R.id.grid_file_manager_right).contains(root.getName()));
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void headersShowTheExtraOrAreGone() {
		Intent intent = new Intent().putExtra(CustomFileManagerActivity.EXTRA_HEADERS, "Choose");
		CustomFileManagerActivity activity = start(intent);
		assertEquals("Choose", ((TextView) activity.findViewById(R.id.txtLeftHeader)).getText().toString());
		assertEquals("Choose", ((TextView) activity.findViewById(R.id.txtRightHeader)).getText().toString());
		// Without the extra, the whole header layout is GONE.
		assertEquals(View.GONE, start(new Intent()).findViewById(R.id.layoutHeaders).getVisibility());
	}

	@Test
	public void fileClickReturnsItsUri() {
		CustomFileManagerActivity activity = start(new Intent());
		click(activity, root.getName());
		click(activity, "b.mp4");
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The result carries the file: URI of the clicked file.
		assertEquals(Uri.fromFile(new File(root, "b.mp4")), shadowOf(activity).getResultIntent().getData());
	}

	/** D-pad down shows the rows below, up the rows above, in both grids. */
	@Test
	public void dpadDownAndUpScrollBothGrids() throws Exception {
		// Ninety more files make the listing taller than the grid, so it can scroll.
		for (int i = 0; i < 90; i++)
			new File(root, "v" + i + ".mp4").createNewFile();
		CustomFileManagerActivity activity = start(new Intent());
		click(activity, root.getName());
		GridView left = (GridView) activity.findViewById(R.id.grid_file_manager_left);
		GridView right = (GridView) activity.findViewById(R.id.grid_file_manager_right);
		// Lets layout finish so the first visible position is measured before the key is sent.
		shadowOf(Looper.getMainLooper()).idle();
		int first = left.getFirstVisiblePosition();
		key(activity, KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(left.getFirstVisiblePosition() > first);
		// Both grids scroll together.
		assertEquals(left.getFirstVisiblePosition(), right.getFirstVisiblePosition());
		first = left.getFirstVisiblePosition();
		key(activity, KeyEvent.KEYCODE_DPAD_UP);
		assertTrue(left.getFirstVisiblePosition() < first);
		assertEquals(left.getFirstVisiblePosition(), right.getFirstVisiblePosition());
	}

	/** A focused grid moves its own selection, so the keys reach the picker with none focused. */
	private static void key(Activity activity, int keyCode) {
		activity.onKeyDown(keyCode, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		// One second of clock lets the scroll that the key started finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private CustomFileManagerActivity start(Intent intent) {
		return Robolectric.buildActivity(CustomFileManagerActivity.class, intent).setup().get();
	}

	/**
	 * Reads the adapter rather than the child views, so items scrolled off screen count too.
	 */
	private List<String> names(Activity activity, int gridId) {
		GridView grid = (GridView) activity.findViewById(gridId);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			names.add(((Item) grid.getAdapter().getItem(i)).getName());
		return names;
	}

	private void click(Activity activity, String name) {
		int position = names(activity, R.id.grid_file_manager_left).indexOf(name);
		assertTrue(name + " listed", position >= 0);
		GridView grid = (GridView) activity.findViewById(R.id.grid_file_manager_left);
		// No item view is passed, and both the position and the id are the item's index in the
		// listing.
		grid.performItemClick(null, position, position);
	}

	private static void delete(File file) {
		// listFiles gives null for a plain file, which ends the recursion. Children are deleted
		// first because a folder that still has entries is not deleted.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}
}
