/*
 * Starts a player activity under Robolectric with the data named by system properties. It lets
 * three seconds of media time pass, then taps the picture so the bars show. It then prints what
 * the left tool bar and the subtitles show and saves the window as a PNG. PlayerHost stands in for
 * the device: media() must come before start(), because the player that start() prepares takes its
 * duration and video size from it. pass() moves the clock and settle() runs the work the player
 * posted.
 */
package com.galdetra.library;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galdetra.library.ui.activities.SurfaceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the program under Robolectric, which stands for the device:
 * mvn -q test -Dtest=Launch -Dactivity=ACTIVITY_CLASS -Duri=FILE_OR_URL
 * It prints what the screen shows after a few seconds and saves the window to target/launch.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

	@Test
	@SuppressWarnings("unchecked")
	public void launch() throws Exception {
		Class<? extends Activity> activityClass = (Class<? extends Activity>) Class.forName(
				System.getProperty("activity", SurfaceActivity.class.getName()));
		String data = System.getProperty("uri");
		// A value with a colon, such as an rtsp or http address or a file: URI, is parsed as it
		// is. Anything else, such as movies/a.mp4, is taken as a file path made absolute against
		// the working directory. No value, or an empty one, gives a null uri, so the player opens
		// with nothing to play.
		Uri uri = data == null || data.isEmpty() ? null
				: data.contains(":") ? Uri.parse(data) : Uri.fromFile(new File(data).getAbsoluteFile());
		// Whatever the player opens prepares with a 60 s duration and a 1920x1080 picture.
		PlayerHost.media(PlayerHost.DURATION_MS, 1920, 1080);
		Activity activity = PlayerHost.start(activityClass, uri).get();
		PlayerHost.pass(Duration.ofSeconds(3));
		// A tap on the picture brings the bars back, as a person would.
		View surface = activity.findViewById(R.id.surface);
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
		PlayerHost.settle();

		View left = activity.findViewById(R.id.tbCustomLeftScreen);
		SeekBar progress = left.findViewById(R.id.sbProgress);
		System.out.println("activity: " + activityClass.getSimpleName() + ", data: " + uri);
		// The play button is selected while the player plays.
		System.out.println("state: " + (left.findViewById(R.id.ibPlay).isSelected() ? "playing" : "paused"));
		System.out.println("position: " + time(progress.getProgress()) + " of " + time(progress.getMax())
				+ (progress.getVisibility() == View.VISIBLE ? "" : " (no seek bar)"));
		System.out.println("subtitles: \"" + ((TextView) activity.findViewById(R.id.leftSubtitles)).getText() + "\"");
		StringBuilder buttons = new StringBuilder();
		ViewGroup panel = left.findViewById(R.id.rlBottomPanel);
		for (int i = 0; i < panel.getChildCount(); i++) {
			View button = panel.getChildAt(i);
			// isShown also needs every parent to be visible, so buttons inside a hidden bar are
			// not listed.
			if (button.isShown()) {
				buttons.append(' ').append(activity.getResources().getResourceEntryName(button.getId()));
			}
		}
		System.out.println("tool bar buttons:" + buttons);

		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		// Under Robolectric a TextureView draws nothing but clears what lies below it.
		surface.setVisibility(View.INVISIBLE);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("window: " + png.getAbsolutePath());
	}

	private static String time(int ms) {
		// Gives whole minutes and seconds and drops the rest: 95500 ms gives 1:35 and 60000 ms
		// gives 1:00.
		return String.format("%d:%02d", ms / 60000, ms / 1000 % 60);
	}
}
