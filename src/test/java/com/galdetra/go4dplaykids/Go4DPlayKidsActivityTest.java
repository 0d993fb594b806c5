/*
 * A Robolectric test that starts the kids activity through PlayerHost on an empty temporary file,
 * after setting media of PlayerHost.DURATION_MS at 1920 by 1080. In both toolbars, it checks that
 * the open, stream, seek, select and subtitle buttons are gone, that the switch button is aligned
 * to the parent's right, and that play starts selected. It checks that both action bars keep their
 * AR button invisible, and that a click on play leaves it unselected.
 */
package com.galdetra.go4dplaykids;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdetra.library.PlayerHost;
import com.galdetra.library.ui.views.CustomActionBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Go4DPlayKidsActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void playsWithFewerButtonsAndTheSwitchAtTheRight() throws Exception {
        PlayerHost.media(PlayerHost.DURATION_MS, 1920, 1080);
        Go4DPlayKidsActivity activity = PlayerHost.start(Go4DPlayKidsActivity.class,
                Uri.fromFile(folder.newFile("kids.mp4"))).get();
        for (int toolBarId : new int[] {R.id.tbCustomLeftScreen, R.id.tbCustomRightScreen}) {
            View toolBar = activity.findViewById(toolBarId);
            for (int id : new int[] {R.id.ibOpen, R.id.ibOpenStream, R.id.ibRunBackward, R.id.ibRunForward,
                    R.id.ibSelectNext, R.id.ibSelectPrevious, R.id.openSubtitles}) {
                assertEquals(View.GONE, toolBar.findViewById(id).getVisibility());
            }
            RelativeLayout.LayoutParams switchParams =
                    (RelativeLayout.LayoutParams) toolBar.findViewById(R.id.ibSwitch).getLayoutParams();
            // RelativeLayout stores TRUE in the rules array for a verb rule that is set.
            assertEquals(RelativeLayout.TRUE, switchParams.getRules()[RelativeLayout.ALIGN_PARENT_RIGHT]);
            assertTrue(toolBar.findViewById(R.id.ibPlay).isSelected());
        }
        for (int actionBarId : new int[] {R.id.abCustomLeftScreen, R.id.abCustomRightScreen}) {
            CustomActionBar actionBar = activity.findViewById(actionBarId);
            assertEquals(View.INVISIBLE, actionBar.getBtnAR().getVisibility());
        }
        View play = activity.findViewById(R.id.tbCustomRightScreen).findViewById(R.id.ibPlay);
        play.performClick();
        // The selection is checked only after PlayerHost.settle returns, not right after the
        // click.
        PlayerHost.settle();
        assertFalse(play.isSelected());
    }
}
