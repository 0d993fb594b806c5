package com.galdetra.library.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.galdetra.library.PlayerHost;
import com.galdetra.library.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SurfaceActivityTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File video;

	@Before
	public void setUp() throws Exception {
		video = folder.newFile("b.mp4");
		PlayerHost.media(PlayerHost.DURATION_MS, 1920, 1080);
	}

	@Test
	public void startsAndPlays() {
		SurfaceActivity activity = PlayerHost.start(SurfaceActivity.class, Uri.fromFile(video));
		View left = activity.findViewById(R.id.tbCustomLeftScreen);
		ImageButton play = left.findViewById(R.id.ibPlay);
		SeekBar progress = left.findViewById(R.id.sbProgress);
		assertTrue(play.isSelected());
		assertEquals(PlayerHost.DURATION_MS, progress.getMax());
		PlayerHost.pass(Duration.ofSeconds(3));
		assertTrue(progress.getProgress() > 2000);
	}
}
