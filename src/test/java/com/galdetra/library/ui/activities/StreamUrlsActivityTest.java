/*
 * Drives StreamUrlsActivity, which lists stream URLs in a left and a right pane, each with its own
 * ListView built from the store behind GenericDao. Tests seed the store and start the activity.
 * They press rows of the left pane with real touch events timed on the main-looper clock. They
 * then check the result intent, delete mode in both panes and what stays stored. A tap returns a
 * URL; a long press enters delete mode, where a checked row can be deleted, or back leaves the
 * mode.
 */
package com.galdetra.library.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alexutils.GenericDao;
import com.galdetra.library.R;
import com.galdetra.library.components.database.dbentity.StreamUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StreamUrlsActivityTest {

	/**
	 * These two URLs are listed even when the test saved none.
	 */
	private static final String SEEDED_RTSP = "rtsp://live.chosun.gscdn.com/live/_definst_/tvchosun3.stream";
	private static final String SEEDED_HLS = "http://public.infozen.cshls.lldns.net/infozen/public/public.m3u8";

	private final GenericDao<StreamUrl> dao = GenericDao.getGenericDaoInstance(StreamUrl.class);

	private StreamUrlsActivity activity;

	private StreamUrlsActivity start() {
		activity = Robolectric.buildActivity(StreamUrlsActivity.class).setup().get();
		// Runs what the setup posted so both lists have rows.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private View pane(int containerId) {
		return activity.findViewById(containerId);
	}

	private ListView list(int containerId) {
		return (ListView) pane(containerId).findViewById(R.id.lvStreamUrls);
	}

	private List<String> shownUrls(int containerId) {
		List<String> urls = new ArrayList<String>();
		ListView list = list(containerId);
		// Only rows the list has laid out are read, so the URLs a test looks for must be on
		// screen.
		for (int i = 0; i < list.getChildCount(); i++) {
			urls.add(((TextView) list.getChildAt(i).findViewById(R.id.tvStreamUrl)).getText().toString());
		}
		return urls;
	}

	private View row(int containerId, String url) {
		ListView list = list(containerId);
		return list.getChildAt(shownUrls(containerId).indexOf(url));
	}

	private List<String> savedUrls() {
		List<String> urls = new ArrayList<String>();
		for (StreamUrl streamUrl : dao.getObjects()) {
			urls.add(streamUrl.getUrl());
		}
		return urls;
	}

	/** Presses the user's finger on the left pane's row for the given time, then lifts it. */
	private void touchLeftRow(String url, long pressMillis) {
		View row = row(R.id.containerLeft, url);
		// The row's bounds are relative to the list, which is the frame the list's own touch
		// events use, so this is the row's centre.
		float x = row.getLeft() + row.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		// Both events share this down time, so the list sees them as one gesture.
		long downTime = SystemClock.uptimeMillis();
		list(R.id.containerLeft).dispatchTouchEvent(MotionEvent.obtain(downTime, downTime, MotionEvent.ACTION_DOWN, x, y, 0));
		// 1500 ms is well past the platform's long-press timeout and 50 ms well under it, giving a
		// long press or a tap.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(pressMillis));
		long upTime = SystemClock.uptimeMillis();
		list(R.id.containerLeft).dispatchTouchEvent(MotionEvent.obtain(downTime, upTime, MotionEvent.ACTION_UP, x, y, 0));
		// The list performs a quick tap's click after the pressed state has shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void startDeleteModeAndCheck(String url) {
		// The long press starts delete mode in both panes, with a checkbox on each row.
		touchLeftRow(url, 1500);
		// A check in one pane is shown in the other.
		row(R.id.containerRight, url).findViewById(R.id.cbIsSelected).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private int deleteIconVisibility(int containerId) {
		return pane(containerId).findViewById(R.id.ivIconDelete).getVisibility();
	}

	@Test
	public void bothPanesShowSeededAndSavedUrls() {
		// Saved before start so the lists load it.
		dao.save(new StreamUrl("http://example.com/saved.m3u8"));
		start();
		for (int containerId : new int[] { R.id.containerLeft, R.id.containerRight }) {
			List<String> shown = shownUrls(containerId);
			assertTrue(shown.toString(), shown.containsAll(List.of(SEEDED_RTSP, SEEDED_HLS, "http://example.com/saved.m3u8")));
		}
	}

	@Test
	public void tapOnRowReturnsItsUrl() {
		start();
		touchLeftRow(SEEDED_HLS, 50);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The tapped row's URL comes back as the result's data string.
		assertEquals(SEEDED_HLS, shadowOf(activity).getResultIntent().getDataString());
	}

	@Test
	public void backLeavesDeleteModeThenDeleteRemovesCheckedUrl() {
		String url = "http://example.com/to-delete.m3u8";
		dao.save(new StreamUrl(url));
		start();

		startDeleteModeAndCheck(url);
		assertEquals(View.VISIBLE, deleteIconVisibility(R.id.containerLeft));
		assertEquals(View.VISIBLE, deleteIconVisibility(R.id.containerRight));
		// Back in delete mode leaves the mode without finishing: icons and checkboxes are hidden
		// and nothing is deleted.
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertEquals(View.GONE, deleteIconVisibility(R.id.containerLeft));
		assertEquals(View.GONE, deleteIconVisibility(R.id.containerRight));
		assertEquals(View.GONE, row(R.id.containerLeft, url).findViewById(R.id.cbIsSelected).getVisibility());
		assertTrue(savedUrls().contains(url));

		startDeleteModeAndCheck(url);
		// Delete removes the checked URL from both panes and from the store, keeps the seeded URLs
		// and leaves delete mode.
		pane(R.id.containerLeft).findViewById(R.id.ivIconDelete).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(activity.isFinishing());
		assertFalse(shownUrls(R.id.containerLeft).contains(url));
		assertFalse(shownUrls(R.id.containerRight).contains(url));
		assertTrue(shownUrls(R.id.containerRight).contains(SEEDED_RTSP));
		assertFalse(savedUrls().contains(url));
		assertEquals(View.GONE, deleteIconVisibility(R.id.containerLeft));
		assertEquals(View.GONE, deleteIconVisibility(R.id.containerRight));
	}
}
