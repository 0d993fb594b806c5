/*
 * Checks that a CustomVerticalSeekBar built by either code constructor can be laid out, given
 * progress and drawn to a bitmap without throwing.
 */
package com.galdetra.library.ui.views;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomVerticalSeekBarTest {

	/** A bar made in code, with or without a style, draws like an inflated one. */
	@Test
	public void aBarMadeInCodeDraws() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		CustomVerticalSeekBar[] bars = { new CustomVerticalSeekBar(activity),
				new CustomVerticalSeekBar(activity, null, android.R.attr.seekBarStyle) };
		for (CustomVerticalSeekBar bar : bars) {
			bar.layout(0, 0, 200, 40);
			bar.setProgress(50);
			// No assertion follows, so the test fails only if layout, setProgress or draw throws;
			// the 200x40 bitmap matches the bounds set by layout.
			bar.draw(new Canvas(Bitmap.createBitmap(200, 40, Bitmap.Config.ARGB_8888)));
		}
	}
}
