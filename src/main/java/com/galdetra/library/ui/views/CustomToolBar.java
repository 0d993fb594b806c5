/*
 * Inflates a media-control layout into a frame, keeps references to its panel, nine image buttons
 * and progress seek bar, and routes every button click to one listener interface. The
 * three-argument constructor, which the two-argument form used by XML inflation also reaches, runs
 * initToolBar. initToolBar finds each view by id and registers this view as the click listener of
 * each button. onClick then maps the clicked id to the matching callback. Callers set the
 * listener, show or hide the seek bar, hide any child view by id, and reach individual views
 * through the getters.
 */
package com.galdetra.library.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.galdetra.library.R;

public class CustomToolBar extends FrameLayout implements View.OnClickListener {

    /**
     * Receives button clicks. The setter replaces null with a listener whose nine callbacks are
     * empty, so passing null silences the buttons instead of storing null.
     */
    private OnToolBarClickListener onToolBarClickListener;

    /**
     * Container from the layout. It gets no click listener and is only exposed through
     * getBottomPanel.
     */
    private RelativeLayout bottomPanel;
    private ImageButton selectPrevious;
    private ImageButton selectNext;
    private ImageButton runForward;
    private ImageButton runBackward;
    private ImageButton play;
    private ImageButton switch3D;
    private ImageButton open;
    private ImageButton openStream;
    private ImageButton openSubtitles;
    /**
     * Here it is only shown, hidden, enabled or disabled. Its progress and change listener are
     * left to callers through getPlayProgress.
     */
    private SeekBar playProgress;

    public CustomToolBar(Context context) {
        super(context);
    }

    public CustomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initToolBar(context);
    }

    public void setToolBarOnClickListener(OnToolBarClickListener onToolBarClickListener) {
        this.onToolBarClickListener = (onToolBarClickListener == null ? new OnToolBarClickListener() {

            @Override
            public void onSwitchClick() {
            }

            @Override
            public void onSelectPreviousClick() {
            }

            @Override
            public void onSelectNextClick() {
            }

            @Override
            public void onPlayClick() {
            }

            @Override
            public void onOpenClick() {
            }

            @Override
            public void onRunForwardClick() {
            }

            @Override
            public void onRunBackwardClick() {
            }

            @Override
            public void onOpenStreamClick() {
            }

            @Override
            public void onOpenSubtitlesClick() {
            }
        } : onToolBarClickListener);
    }

    public void hideSeekBar() {
        // Disabling as well as setting GONE means the bar takes no layout space and ignores input
        // until showSeekBar reverses both steps.
        playProgress.setEnabled(false);
        playProgress.setVisibility(View.GONE);
    }

    public void showSeekBar() {
        playProgress.setEnabled(true);
        playProgress.setVisibility(View.VISIBLE);
    }

    private void initToolBar(Context context) {
        // attachToRoot is true, so the inflated views become children of this frame and this
        // view's findViewById can find them below.
        LayoutInflater.from(context).inflate(R.layout.custom_tool_bar, this, true);

        bottomPanel = (RelativeLayout) findViewById(R.id.rlBottomPanel);
        selectPrevious = (ImageButton) findViewById(R.id.ibSelectPrevious);
        selectNext = (ImageButton) findViewById(R.id.ibSelectNext);
        runForward = (ImageButton) findViewById(R.id.ibRunForward);
        runBackward = (ImageButton) findViewById(R.id.ibRunBackward);
        play = (ImageButton) findViewById(R.id.ibPlay);
        switch3D = (ImageButton) findViewById(R.id.ibSwitch);
        open = (ImageButton) findViewById(R.id.ibOpen);
        openStream = (ImageButton) findViewById(R.id.ibOpenStream);
        openSubtitles = (ImageButton) findViewById(R.id.openSubtitles);
        // Every button shares this view as its click listener. The order of these registrations
        // does not matter, because onClick dispatches by view id alone.
        openSubtitles.setOnClickListener(this);
        playProgress = (SeekBar) findViewById(R.id.sbProgress);

        selectPrevious.setOnClickListener(this);
        selectNext.setOnClickListener(this);
        runForward.setOnClickListener(this);
        runBackward.setOnClickListener(this);
        play.setOnClickListener(this);
        switch3D.setOnClickListener(this);
        open.setOnClickListener(this);
        openStream.setOnClickListener(this);
    }

    public interface OnToolBarClickListener {
        void onSelectPreviousClick();

        void onSelectNextClick();

        void onRunForwardClick();

        void onRunBackwardClick();

        void onPlayClick();

        void onSwitchClick();

        void onOpenClick();

        void onOpenStreamClick();

        void onOpenSubtitlesClick();
    }

    @Override
    public void onClick(View v) {
        // The id is read once and compared against each branch. An id matching none of them
        // produces no callback.
        int id = v.getId();
        if (id == R.id.ibSelectPrevious) {
            onToolBarClickListener.onSelectPreviousClick();
        } else if (id == R.id.ibSelectNext) {
            onToolBarClickListener.onSelectNextClick();
        } else if (id == R.id.ibRunForward) {
            onToolBarClickListener.onRunForwardClick();
        } else if (id == R.id.ibRunBackward) {
            onToolBarClickListener.onRunBackwardClick();
        } else if (id == R.id.ibPlay) {
            onToolBarClickListener.onPlayClick();
        } else if (id == R.id.ibSwitch) {
            onToolBarClickListener.onSwitchClick();
        } else if (id == R.id.ibOpen) {
            onToolBarClickListener.onOpenClick();
        } else if (id == R.id.ibOpenStream) {
            onToolBarClickListener.onOpenStreamClick();
        } else if (id == R.id.openSubtitles) {
            onToolBarClickListener.onOpenSubtitlesClick();
        }
    }

    public void hideViews(Integer... ids) {
        // Each id is looked up within this toolbar's own view tree and set to GONE. For example,
        // hideViews(R.id.ibOpen, R.id.ibOpenStream) removes both open buttons from the layout.
        for (Integer id : ids) {
            findViewById(id).setVisibility(GONE);
        }
    }

    public ImageButton getPlay() {
        return play;
    }

    public RelativeLayout getBottomPanel() {
        return bottomPanel;
    }

    public SeekBar getPlayProgress() {
        return playProgress;
    }

    public ImageButton getSelectPrevious() {
        return selectPrevious;
    }

    public ImageButton getSelectNext() {
        return selectNext;
    }

    public ImageButton getRunForward() {
        return runForward;
    }

    public ImageButton getRunBackward() {
        return runBackward;
    }

    public ImageButton getOpen() {
        return open;
    }

    public ImageButton getOpenStream() {
        return openStream;
    }

    public ImageButton getSwitch3D() {
        return switch3D;
    }


}
