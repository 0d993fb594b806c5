/*
 * Starts the kids player by handing the launch intent's uri to the kids video fragment, which then
 * holds the player screen's only fragment.
 */
package com.galdetra.go4dplaykids;

import android.os.Bundle;

import com.galdetra.go4dplaykids.fragment.Go4DPlayKidsVideoFragment;
import com.galdetra.library.ui.activities.SurfaceActivity;
import com.galdetra.library.ui.fragments.VideoTextureFragment;

/**
 * The kids player: the player screen with the kids fragment.
 */
public class Go4DPlayKidsActivity extends SurfaceActivity {

    @Override
    protected void onViewsInitialized() {
        Bundle arguments = new Bundle();
        arguments.putParcelable(VideoTextureFragment.BUNDLE_KEY_URI, getIntent().getData());
        // Added without the back stack, so a back press finishes the activity instead of popping
        // this fragment and leaving an empty container.
        addFragment(Go4DPlayKidsVideoFragment.newInstance(arguments), false);
    }
}
