/*
 * Drives a Go4dPopup<String> shown over two anchor views in a Robolectric activity and checks its
 * two lists. Both lists show the content, and a pick reports its position and value and then
 * closes both windows. New content appears only after notifyDataChange, and presses and scrolls on
 * one list are mirrored on the other. The private SparseArray fields lvLists and popups are read
 * by name through ReflectionHelpers, so renaming them breaks these tests at run time, not at
 * compile time.
 */
package com.galdetra.library.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galdetra.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.lang.ref.WeakReference;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Go4dPopupTest {

	/**
	 * Holds each pick as "position value"; JUnit builds a new test instance per method, so this
	 * list starts empty in every test.
	 */
	private final List<String> picked = new ArrayList<>();

	/**
	 * Lays two 10x10 anchors side by side, shows the popup with the given content and a listener
	 * that feeds picked, and idles the main looper so posted work has run before the caller checks
	 * anything.
	 */
	private Go4dPopup<String> show(List<String> content) {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout layout = new LinearLayout(activity);
		View leftAnchor = new View(activity);
		View rightAnchor = new View(activity);
		layout.addView(leftAnchor, 10, 10);
		layout.addView(rightAnchor, 10, 10);
		activity.setContentView(layout);

		Go4dPopup<String> popup = new Go4dPopup<>(activity, leftAnchor, rightAnchor, R.layout.popup_list);
		popup.setContent(content);
		popup.setOnPopupItemSelectedListener((position, value) -> picked.add(position + " " + value));
		popup.showPopups();
		shadowOf(Looper.getMainLooper()).idle();
		return popup;
	}

	private static ListView list(Go4dPopup<String> popup, int index) {
		SparseArray<ListView> lists = ReflectionHelpers.getField(popup, "lvLists");
		return lists.get(index);
	}

	@Test
	public void showsTheListAtEachAnchorAndReportsAPick() {
		Go4dPopup<String> popup = show(Arrays.asList("16:9", "4:3"));
		SparseArray<WeakReference<PopupWindow>> windows = ReflectionHelpers.getField(popup, "popups");
		SparseArray<ListView> lists = ReflectionHelpers.getField(popup, "lvLists");
		for (int i = 0; i < 2; i++) {
			assertTrue(windows.get(i).get().isShowing());
			assertEquals(2, lists.get(i).getAdapter().getCount());
		}
		// Clicks position 1 of list 1; in ["16:9", "4:3"] that row is "4:3", so the listener
		// records "1 4:3".
		lists.get(1).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("1 4:3"), picked);
		assertFalse(popup.isShown());
		assertFalse(windows.get(0).get().isShowing() || windows.get(1).get().isShowing());
	}

	/** New content reaches the shown lists on notifyDataChange; a pick reports what its list shows. */
	@Test
	public void newContentReachesTheShownListsAndAPickReportsWhatItShows() {
		Go4dPopup<String> popup = show(Arrays.asList("16:9", "4:3"));
		// Without notifyDataChange the shown list keeps its old two rows, so position 1 still
		// picks "4:3".
		popup.setContent(Arrays.asList("1:1"));
		list(popup, 0).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("1 4:3"), picked);

		// Builds a second popup on a fresh activity; picked keeps the earlier entry, which nothing
		// below checks.
		popup = show(Arrays.asList("16:9", "4:3"));
		popup.setContent(new ArrayList<>(Arrays.asList("1:1", "21:9", "2:1")));
		popup.notifyDataChange();
		for (int i = 0; i < 2; i++) {
			assertEquals(3, list(popup, i).getAdapter().getCount());
			assertEquals("21:9", list(popup, i).getItemAtPosition(1));
		}
	}

	/** A press on one list presses the same row of the other; scrolling moves both lists. */
	@Test
	public void touchesAndScrollsReachBothLists() {
		List<String> many = new ArrayList<>();
		for (int i = 0; i < 40; i++)
			many.add("item " + i);
		Go4dPopup<String> popup = show(many);
		ListView right = list(popup, 0), left = list(popup, 1);
		View row = left.getChildAt(1);
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		// Waits past the platform's tap timeout, after which a ListView marks the touched row
		// pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(left.getChildAt(1).isPressed());
		assertTrue(right.getChildAt(1).isPressed());
		// Cancels the gesture so the pressed state does not carry into the scroll checks.
		left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, x, y, 0));

		int lastVisible = right.getLastVisiblePosition();
		popup.scrollDown();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(right.getLastVisiblePosition() > lastVisible);
		assertEquals(right.getFirstVisiblePosition(), left.getFirstVisiblePosition());
		int firstVisible = right.getFirstVisiblePosition();
		popup.scrollUp();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(right.getFirstVisiblePosition() < firstVisible);
		assertEquals(right.getFirstVisiblePosition(), left.getFirstVisiblePosition());
	}
}
