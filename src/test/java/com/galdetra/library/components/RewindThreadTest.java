/*
 * Checks RewindThread's speed ladder and that its run loop moves a MediaPlayer's position until
 * stopThread(). The ladder needs no player, so null is passed. The run test prepares a ten-minute
 * media through ShadowMediaPlayer and seeks to its middle, leaving five minutes of room either
 * way. It then runs the thread on its own Thread for 100 ms and reads how far the position moved.
 */
package com.galdetra.library.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.galdetra.library.components.RewindThread.RewindMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class RewindThreadTest {

	private static void steps(RewindThread r, boolean up, double... expected) {
		for (double speed : expected) {
			assertEquals(speed, up ? r.increaseRewindSpeed() : r.decreaseRewindSpeed(), 1e-9);
		}
	}

	/** Up to x16 and held, down across zero to -16 and held, up across zero again. */
	@Test
	public void speedSteps() {
		RewindThread r = new RewindThread(null, RewindMode.FORWARD);
		steps(r, true, 1.5, 2, 4, 8, 16, 16);
		// Going down jumps from 1.2 straight to -1.2, so no speed lies between them; both ends
		// hold at 16 and -16.
		steps(r, false, 8, 4, 2, 1.5, 1.2, -1.2, -1.5, -2, -4, -8, -16, -16);
		steps(r, true, -8, -4, -2, -1.5, -1.2, 1.2);
		// A BACKWARD thread mirrors FORWARD, whose first increase gives 1.5: its first decrease
		// gives -1.5.
		steps(new RewindThread(null, RewindMode.BACKWARD), false, -1.5);
	}

	private static int rewind(RewindMode mode) throws Exception {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(600000, 0));
		MediaPlayer player = new MediaPlayer();
		player.setDataSource("/video.mp4");
		player.prepare();
		player.seekTo(300000);
		shadowOf(Looper.getMainLooper()).idle();
		RewindThread r = new RewindThread(player, mode);
		Thread t = new Thread(r);
		t.start();
		Thread.sleep(100);
		r.stopThread();
		// The 2 s bound on the join turns a thread that does not stop into a failed assertion
		// instead of a hang.
		t.join(2000);
		assertFalse(t.isAlive());
		shadowOf(Looper.getMainLooper()).idle();
		// A positive difference means the position moved forward from 300000 ms, a negative one
		// backward.
		return player.getCurrentPosition() - 300000;
	}

	@Test
	public void runMovesThePositionUntilStopped() throws Exception {
		assertTrue(rewind(RewindMode.FORWARD) > 0);
		assertTrue(rewind(RewindMode.BACKWARD) < 0);
	}
}
