/*
 * Customizes the library's video fragment by trimming the controls on its left-screen and
 * right-screen bars once the base class has looked up its child views. On both action bars it
 * hides the AR button, and on both toolbars it hides the open, stream, seek, select and subtitle
 * buttons. It also pins each toolbar's 3D switch to the right edge. newInstance stores the launch
 * extras as the fragment's arguments.
 */
package com.galdetra.go4dplaykids.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.galdetra.go4dplaykids.R;
import com.galdetra.library.ui.fragments.VideoTextureFragment;

import org.jetbrains.annotations.NotNull;

public class Go4DPlayKidsVideoFragment extends VideoTextureFragment {
    @Override
    public void findChildViews(@NotNull View view) {
        super.findChildViews(view);
        // INVISIBLE rather than GONE keeps the button's space in the layout, so the neighbouring
        // views do not shift.
        customActionBarLeftScreen.getBtnAR().setVisibility(View.INVISIBLE);
        customActionBarRightScreen.getBtnAR().setVisibility(View.INVISIBLE);

        customToolBarLeftScreen.hideViews(
                R.id.ibOpen,
                R.id.ibOpenStream,
                R.id.ibRunBackward,
                R.id.ibRunForward,
                R.id.ibSelectNext,
                R.id.ibSelectPrevious,
                R.id.openSubtitles);

        customToolBarRightScreen.hideViews(
                R.id.ibOpen,
                R.id.ibOpenStream,
                R.id.ibRunBackward,
                R.id.ibRunForward,
                R.id.ibSelectNext,
                R.id.ibSelectPrevious,
                R.id.openSubtitles);

        // The cast throws ClassCastException unless the switch's parent is a RelativeLayout.
        // Calling setLayoutParams again after addRule makes the layout pick up the new rule.
        RelativeLayout.LayoutParams leftButton3dParams = (RelativeLayout.LayoutParams) customToolBarLeftScreen.getSwitch3D().getLayoutParams();
        leftButton3dParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        customToolBarLeftScreen.getSwitch3D().setLayoutParams(leftButton3dParams);

        RelativeLayout.LayoutParams rightButton3dParams = (RelativeLayout.LayoutParams) customToolBarRightScreen.getSwitch3D().getLayoutParams();
        rightButton3dParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        customToolBarRightScreen.getSwitch3D().setLayoutParams(rightButton3dParams);
    }

    public static Go4DPlayKidsVideoFragment newInstance(Bundle extras) {
        Go4DPlayKidsVideoFragment videoTextureFragment = new Go4DPlayKidsVideoFragment();
        videoTextureFragment.setArguments(extras);
        return videoTextureFragment;
    }
}
