package com.galdetra.library;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.view.TextureView;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/**
 * The device's part that Robolectric lacks: a landscape screen, a SurfaceTexture handed to the
 * player's TextureView, and media that ShadowMediaPlayer can prepare (a duration and a video size).
 */
public class PlayerHost {
	public static final int DURATION_MS = 60_000;

	/**
	 * Every data source prepares with the given duration (-1 for a live stream) and video size.
	 */
	public static void media(final int durationMs, final int videoWidth, final int videoHeight) {
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(durationMs, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> {
			ReflectionHelpers.setField(shadow, "videoWidth", videoWidth);
			ReflectionHelpers.setField(shadow, "videoHeight", videoHeight);
		});
	}

	/**
	 * Starts the activity in landscape with the uri as its data and, as the device's first draw
	 * would, gives its TextureView a SurfaceTexture.
	 */
	public static <T extends Activity> ActivityController<T> start(Class<T> activityClass, Uri uri) {
		RuntimeEnvironment.setQualifiers("w960dp-h540dp-land");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), activityClass).setData(uri);
		ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
		T activity = controller.get();
		TextureView textureView = activity.findViewById(R.id.surface);
		SurfaceTexture texture = new SurfaceTexture(false);
		ReflectionHelpers.setField(textureView, "mSurface", texture);
		View root = activity.getWindow().getDecorView();
		textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, root.getWidth(), root.getHeight());
		awaitPrepared(activity);
		return controller;
	}

	/**
	 * The activity that the player started for a result answers with the data: the player is
	 * covered, gets the result and comes back to the front.
	 */
	public static void returnResult(ActivityController<? extends Activity> controller, Intent data) {
		ShadowActivity shadow = shadowOf(controller.get());
		Intent request = shadow.getNextStartedActivityForResult().intent;
		controller.pause().stop();
		shadow.receiveResult(request, Activity.RESULT_OK, data);
		controller.restart().resume();
		awaitPrepared(controller.get());
	}

	/**
	 * Waits while the player shows its progress view, that is until the media is prepared.
	 */
	private static void awaitPrepared(Activity activity) {
		View progress = activity.findViewById(R.id.lnSbsProgress);
		for (int i = 0; i < 40 && progress.getVisibility() == View.VISIBLE; i++) {
			settle();
		}
		settle();
	}

	/**
	 * Lets the helper and renderer threads finish what they started and runs what they posted.
	 */
	public static void settle() {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Lets time pass on the main clock, which ShadowMediaPlayer plays by.
	 */
	public static void pass(Duration duration) {
		shadowOf(Looper.getMainLooper()).idleFor(duration);
		settle();
	}
}
