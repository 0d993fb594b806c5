package com.galdetra.library.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.SparseArray;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class Go4dPopupTest {

	@Test
	public void showsTheListAtEachAnchorAndReportsAPick() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		LinearLayout layout = new LinearLayout(activity);
		View leftAnchor = new View(activity);
		View rightAnchor = new View(activity);
		layout.addView(leftAnchor, 10, 10);
		layout.addView(rightAnchor, 10, 10);
		activity.setContentView(layout);

		Go4dPopup<String> popup = new Go4dPopup<>(activity, leftAnchor, rightAnchor, R.layout.popup_list);
		popup.setContent(Arrays.asList("16:9", "4:3"));
		final List<String> picked = new ArrayList<>();
		popup.setOnPopupItemSelectedListener((position, value) -> picked.add(position + " " + value));
		popup.showPopups();

		SparseArray<WeakReference<PopupWindow>> windows = ReflectionHelpers.getField(popup, "popups");
		SparseArray<ListView> lists = ReflectionHelpers.getField(popup, "lvLists");
		for (int i = 0; i < 2; i++) {
			assertTrue(windows.get(i).get().isShowing());
			assertEquals(2, lists.get(i).getAdapter().getCount());
		}
		lists.get(1).performItemClick(null, 1, 1);
		assertEquals(Arrays.asList("1 4:3"), picked);
		assertFalse(popup.isShown());
		assertFalse(windows.get(0).get().isShowing() || windows.get(1).get().isShowing());
	}
}
