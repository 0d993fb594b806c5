/*
 * Plays a chosen video file or stream URI through a MediaPlayer drawn onto a renderer texture,
 * with every control duplicated in a left and a right half of the screen.
 * onSurfaceTextureAvailable posts renderer creation to the helper thread, and the renderer's
 * onThreadInitialized creates and prepares the player there. The first onPrepared applies the
 * video's aspect ratio through fetchScreenSize, which starts playback with startPlaying on the
 * main handler. The fields uri, player, pausedProgress, isPrepared and currentSubtitles are shared
 * by all these steps. The left toolbar's play button selection doubles as the "is playing" flag.
 * Subtitles, folder navigation, rewinding, volume and brightness gestures and head-tracked texture
 * movement all hang off the same state.
 */
package com.galdetra.library.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.galdetra.library.Constants;
import com.galdetra.library.R;
import com.galdetra.library.VideoAppApplication;
import com.galdetra.library.components.ContentHelper;
import com.galdetra.library.components.RewindThread;
import com.galdetra.library.components.VideoTextureRenderer;
import com.galdetra.library.ui.activities.BaseActivity;
import com.galdetra.library.ui.activities.CustomFileManagerActivity;
import com.galdetra.library.ui.activities.StreamUrlsActivity;
import com.galdetra.library.ui.views.CustomActionBar;
import com.galdetra.library.ui.views.CustomColorPickerWidget;
import com.galdetra.library.ui.views.CustomToolBar;
import com.galdetra.library.ui.views.CustomVerticalSeekBar;
import com.galdetra.library.ui.views.RewindSpeedModeWidget;
import com.galdetra.library.utils.Subtitles;
import com.google.vrtoolkit.cardboard.sensors.HeadTracker;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * One object serves as the listener for both toolbars, the action bar, all seek bars, the
 * MediaPlayer's prepared and size callbacks, the host activity's key events and the renderer's
 * per-frame draw callback.
 */
public class VideoTextureFragment extends TextureFragment implements View.OnClickListener,
        SeekBar.OnSeekBarChangeListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnVideoSizeChangedListener, CustomToolBar.OnToolBarClickListener,
        CustomActionBar.OnActionBarClickListener, BaseActivity.OnKeyDownListener,
        VideoTextureRenderer.OnDrawListener {

    /**
     * Used both in the creation arguments and in the saved instance state, so a recreated fragment
     * finds the uri under the same key either way.
     */
    public static final String BUNDLE_KEY_URI = "bundle_key_uri";
    /**
     * Holds pausedProgress in milliseconds across recreation; startPlaying seeks to it.
     */
    public static final String BUNDLE_KEY_PROGRESS = "bundle_key_progress";
    private static final String TAG = "VideoTextureFragment";

    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult; this one and
     * REQUEST_URL_GET both replace the playing uri.
     */
    public static final int REQUEST_IMAGE_GET = 1;
    public static final int REQUEST_URL_GET = 2;
    /**
     * A result with this code attaches a subtitle file to the current uri instead of changing the
     * video.
     */
    public static final int REQUEST_URL_SUBTITLES_GET = 3;

    /**
     * Delay in milliseconds between subtitle refreshes while playing; the first refresh after a
     * start waits 1000 ms instead.
     */
    private static final long SUBTITLE_DISPLAY_CHECK = 291;

    /**
     * A Handler built with no Looper argument binds to the thread that constructs the fragment, so
     * the subtitle runnable runs on that thread.
     */
    private Handler subtitleDisplayHandler = new Handler();
    /**
     * MediaPlayer for video file/url playback
     */
    private MediaPlayer player;

    /**
     * Playback position saved on mediaPlayer pause
     */
    private int pausedProgress;

    /**
     * SeekBars showing and controlling playback position
     */
    private SeekBar playProgressLeft;
    /**
     * Both bars come from the toolbars in findChildViews and are kept at the same value by
     * onProgressChanged; they get this fragment as listener only when showSeekBar(true) runs.
     */
    private SeekBar playProgressRight;

    /**
     * Custom toolbars with additional video controls
     */
    protected CustomToolBar customToolBarLeftScreen;
    /**
     * Each toolbar forwards its clicks here through setToolBarOnClickListener, so both halves
     * reach the same handlers.
     */
    protected CustomToolBar customToolBarRightScreen;

    /**
     * Android system volume and brightness controls
     */
    private CustomVerticalSeekBar volumeSeekBar;
    /**
     * Both bars get a range of half the surface height so that a drag in onActionMove changes
     * progress by one per pixel.
     */
    private CustomVerticalSeekBar brightnessSeekBar;
    private AudioManager audioManager;
    /**
     * Stores the last volume and brightness; read in loadPreferences and findChildViews, written
     * on every change in onProgressChanged.
     */
    private SharedPreferences windowPreferences;

    /**
     * views which are anchor for aspect ration popups
     */
    View leftAnchor;
    /**
     * Each popup is shown centred on the bottom-left corner of its anchor, one anchor per half.
     */
    View rightAnchor;

    /**
     * indicates if mediaPlayer is Prepared for playback
     */
    boolean isPrepared;

    /**
     * Keys into popups; each left and right pair holds two copies of the same popup, one per half.
     */
    private static final int INDEX_LEFT_ASPECT_POPUP = 0;
    private static final int INDEX_RIGHT_ASPECT_POPUP = 1;
    private static final int INDEX_LEFT_AR_POPUP = 2;
    private static final int INDEX_RIGHT_AR_POPUP = 3;
    private static final int INDEX_LEFT_STREAM_POPUP = 4;
    private static final int INDEX_RIGHT_STREAM_POPUP = 5;

    /**
     * Assigned each time showAspectRatioPopups runs and null before that, which is why onKeyDown
     * checks them before scrolling.
     */
    private ListView leftListAspectRatio;
    private ListView rightListAspectRatio;
    /**
     * Looked up again on every showARPopups call so the mirror mappings always point at the views
     * of the current popup pair.
     */
    private View rightScrollView;
    private View rightChkBoxEnableSubtitles;
    private View rightPickerSubtitlePosition;
    private View rightPickerSubtitleSize;
    private View rightPickerSubtitleColor;

    private View leftScrollView;
    private View leftChkBoxEnableSubtitles;
    private View leftPickerSubtitlePosition;
    private View leftPickerSubtitleSize;
    private View leftPickerSubtitleColor;

    /**
     * Chosen in onActionMove from where the touch started; stays at its last value when the start
     * point sits exactly on a quarter boundary.
     */
    private Mode mode;
    /**
     * Shared by every mirror mapping: set just before a touch is relayed to the twin view and
     * cleared when the twin's own listener sees the relayed event.
     */
    private boolean touchEventFlag;

    /**
     * A 4x4 matrix filled each frame by HeadTracker.getLastHeadView; only the entries at
     * COMPONENT_X and COMPONENT_Y are read.
     */
    private float[] headView = new float[16];

    /**
     * Weak references let a popup that nothing else holds be collected; the show methods then
     * build a fresh one and store it under the same key.
     */
    SparseArray<WeakReference<PopupWindow>> popups = new SparseArray<>();

    /**
     * The head-view entries from the previous frame; they start at zero, so the first frame moves
     * the textures by the full current values.
     */
    float lastX, lastY;

    /**
     * One subtitle view per half; the subtitle runnable and the AR popup's dismiss listener always
     * change both together.
     */
    TextView leftSubtitles;
    TextView rightSubtitles;

    /**
     * Loading indicator shown by showProgress while a uri is being opened and hidden once playback
     * starts or opening fails.
     */
    LinearLayout sbsProgress;


    /**
     * Keyed by video uri; filled by the folder scan and by a manual subtitle choice, and not saved
     * in onSaveInstanceState, so manual choices are lost on recreation.
     */
    Map<Uri, Subtitles> subtitlesMap;

    /**
     * Written on the helper thread in onThreadInitialized and read by the subtitle runnable on its
     * handler thread, hence volatile.
     */
    volatile Subtitles currentSubtitles;

    private RewindSpeedModeWidget leftRewindSpeedModeWidget;
    private RewindSpeedModeWidget rightRewindSpeedModeWidget;

    /**
     * Non-null only while a rewind runs; pressing play and onPause both stop it and set it back to
     * null.
     */
    private RewindThread rewindThread;

    /**
     * Full paths of the .3gp and .mp4 files next to the current video, or null when the uri is not
     * a local file, which turns next and previous into no-ops.
     */
    private ArrayList<String> allVideoInCurrentFolder;
    /**
     * Position of currentVideoPath in the list, or -1 when it is not found.
     */
    private int currentIndexVideo;
    private String currentVideoPath;

    /**
     * The bundle is expected to carry the video uri under BUNDLE_KEY_URI; without it the fragment
     * opens with nothing to play.
     */
    public static VideoTextureFragment newInstance(Bundle bundle) {
        VideoTextureFragment videoTextureFragment = new VideoTextureFragment();
        videoTextureFragment.setArguments(bundle);
        return videoTextureFragment;
    }

    /**
     * The video being played; while it is null initRendererAndPrepare builds no renderer and the
     * play button only shows a toast.
     */
    Uri uri;
    /**
     * Indices of the two head-view matrix entries that onDraw turns into texture movement.
     */
    final int COMPONENT_X = 2, COMPONENT_Y = 6;
    private HeadTracker headTracker;

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_video;
    }

    /**
     * Saved state takes priority over the arguments, so after recreation the same uri is reopened
     * and startPlaying later seeks to the saved position.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            uri = (Uri) savedInstanceState.get(BUNDLE_KEY_URI);
            pausedProgress = savedInstanceState.getInt(BUNDLE_KEY_PROGRESS, 0);
        } else {
            if (getArguments() != null)
                uri = (Uri) getArguments().get(BUNDLE_KEY_URI);
        }

        // getActivity is used here, so the fragment must already be attached when onCreate runs.
        audioManager = (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);

        headTracker = new HeadTracker(getActivity());

        // A new map per creation; onViewCreated refills it from the folder scan when a uri is
        // present.
        subtitlesMap = new HashMap<>();
        // Applies the stored volume and brightness at once, before any view exists.
        loadPreferences();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // showProgress hides the toolbars until playback starts, and the folder scan fills the
        // next/previous list and the automatic subtitles.
        if (uri != null) {
            showProgress();
            findAllVideoInCurrentFolder();
        }
    }

    @Override
    public void onDestroyView() {
        Log.i(TAG, "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
        // pausedProgress was refreshed in stopVideoStream, so it reflects the position at the last
        // pause.
        outState.putInt(BUNDLE_KEY_PROGRESS, pausedProgress);
        outState.putParcelable(BUNDLE_KEY_URI, uri);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void findChildViews(@NotNull View view) {
        super.findChildViews(view);

        customToolBarLeftScreen = (CustomToolBar) view.findViewById(R.id.tbCustomLeftScreen);
        customToolBarLeftScreen.setToolBarOnClickListener(this);

        customToolBarRightScreen = (CustomToolBar) view.findViewById(R.id.tbCustomRightScreen);
        customToolBarRightScreen.setToolBarOnClickListener(this);

        volumeSeekBar = (CustomVerticalSeekBar) view.findViewById(R.id.sbVolume);
        brightnessSeekBar = (CustomVerticalSeekBar) view.findViewById(R.id.sbBrightness);

        leftAnchor = view.findViewById(R.id.leftAnchor);
        rightAnchor = view.findViewById(R.id.rightAnchor);
        leftSubtitles = (TextView) view.findViewById(R.id.leftSubtitles);
        rightSubtitles = (TextView) view.findViewById(R.id.rightSubtitles);
        leftRewindSpeedModeWidget = (RewindSpeedModeWidget) view.findViewById(R.id.leftRewindSpeed);
        rightRewindSpeedModeWidget = (RewindSpeedModeWidget) view.findViewById(R.id.rightRewindSpeed);
        sbsProgress = (LinearLayout) view.findViewById(R.id.lnSbsProgress);

        // Example: a surface height of 1080 gives both bars a maximum of 540; this relies on
        // surfaceHeight already being set by the base class.
        volumeSeekBar.setMax(surfaceHeight / 2);
        brightnessSeekBar.setMax(surfaceHeight / 2);
        // Integer division first: with max 540 and a stream maximum of 15, 540 / 15 = 36, and a
        // stored volume of 7 gives progress 252.
        volumeSeekBar.setProgress((volumeSeekBar.getMax() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC))
                * windowPreferences.getInt(Constants.WINDOW_VOLUME, 7));
        // The stored brightness is a fraction from 0 to 1; 0.5 with max 540 gives progress 270.
        brightnessSeekBar.setProgress((int) (brightnessSeekBar.getMax() * windowPreferences.getFloat(Constants.WINDOW_BRIGHTNESS, 1f)));

        volumeSeekBar.setOnSeekBarChangeListener(this);
        brightnessSeekBar.setOnSeekBarChangeListener(this);

        // The play progress bars stay without a listener until onPrepared calls showSeekBar(true)
        // for a stream with a known duration.
        playProgressLeft = customToolBarLeftScreen.getPlayProgress();
        playProgressRight = customToolBarRightScreen.getPlayProgress();
    }

    @Override
    public void onPlayClick() {
        onPlayClickVideo();
    }

    /**
     * A selected play button means playing: pausing passes false so both buttons show paused,
     * while resuming first stops any running rewind and hides its speed widgets.
     */
    private void onPlayClickVideo() {
        if (uri == null) {
            Toast.makeText(getActivity(), "Choose file to play", Toast.LENGTH_SHORT).show();
        } else if (customToolBarLeftScreen.getPlay().isSelected()) {
            pauseMediaPlayer(false);
        } else {
            if (rewindThread != null) {
                rewindThread.stopThread();
            }
            resumeMediaPlayer();
            rewindThread = null;
            leftRewindSpeedModeWidget.disappear();
            rightRewindSpeedModeWidget.disappear();
        }
    }

    /**
     * While a rewind runs the forward button only raises its speed; the absolute value is shown,
     * so the widgets never get a negative speed.
     */
    @Override
    public void onRunForwardClick() {
        if (rewindThread != null) {
            double speed = rewindThread.increaseRewindSpeed();
            showSpeedModeOnWidgets(Math.abs(speed));
        } else {
            onRunForwardVideo();
        }
    }

    /**
     * Rewinding is offered only for local files and only while playing; the player is paused, the
     * buttons show paused, and the player is handed to a RewindThread on its own thread.
     */
    private void onRunForwardVideo() {
        if (ContentHelper.isFile(VideoAppApplication.getInstance(), uri)) {
            if (customToolBarLeftScreen.getPlay().isSelected()) {
                pauseMediaPlayer(false);
                rewindThread = new RewindThread(player, RewindThread.RewindMode.FORWARD);
                new Thread(rewindThread).start();
                initializeRewindSpeedWidget();
            }
        }
    }

    /**
     * While a rewind runs the backward button lowers its speed; otherwise it starts a backward
     * rewind under the same conditions as forward.
     */
    @Override
    public void onRunBackwardClick() {
        if (rewindThread != null) {
            double speed = rewindThread.decreaseRewindSpeed();
            showSpeedModeOnWidgets(Math.abs(speed));
        } else {
            onRunBackwardVideo();
        }
    }

    private void onRunBackwardVideo() {
        if (ContentHelper.isFile(VideoAppApplication.getInstance(), uri)) {
            if (customToolBarLeftScreen.getPlay().isSelected()) {
                pauseMediaPlayer(false);
                rewindThread = new RewindThread(player, RewindThread.RewindMode.BACKWARD);
                new Thread(rewindThread).start();
                initializeRewindSpeedWidget();
            }
        }
    }

    /**
     * Both halves show the same speed so the two eyes see identical widgets.
     */
    private void showSpeedModeOnWidgets(double speed) {
        leftRewindSpeedModeWidget.showSpeedMode(speed);
        rightRewindSpeedModeWidget.showSpeedMode(speed);
    }

    /**
     * Every new rewind starts the widgets at the fixed value 1.2 before they appear.
     */
    private void initializeRewindSpeedWidget() {
        leftRewindSpeedModeWidget.showSpeedMode(1.2);
        rightRewindSpeedModeWidget.showSpeedMode(1.2);

        leftRewindSpeedModeWidget.appear();
        rightRewindSpeedModeWidget.appear();
    }

    @Override
    public void onSelectNextClick() {
        onSelectNextVideo();
    }

    /**
     * Moves to the lower index and wraps from 0, or from -1 for a file not in the list, to the
     * last entry. This only acts while playing and when the folder list holds a video.
     */
    private void onSelectNextVideo() {
        // Each branch leaves uri pointing at a list entry before startPlayer reopens the existing
        // player on it.
        if (allVideoInCurrentFolder != null && !allVideoInCurrentFolder.isEmpty()) {
            if (customToolBarLeftScreen.getPlay().isSelected()) {
                int countVideos = allVideoInCurrentFolder.size();
                if (currentIndexVideo <= 0) {
                    currentIndexVideo = countVideos - 1;
                    uri = Uri.parse(allVideoInCurrentFolder.get(currentIndexVideo));
                } else {
                    uri = Uri.parse(allVideoInCurrentFolder.get(--currentIndexVideo));
                }
                // startPlayer reuses the current player rather than building a new one, so the
                // renderer and surface stay in place.
                startPlayer();
            }
        }
    }

    @Override
    public void onSelectPreviousClick() {
        onSelectPreviousVideo();
    }

    /**
     * Moves to the higher index and wraps from the last entry to 0; with 3 files, index 2 goes to
     * 0, and index -1 also goes to 0 because -1 never equals size - 1 for a non-empty list.
     */
    private void onSelectPreviousVideo() {
        if (allVideoInCurrentFolder != null && !allVideoInCurrentFolder.isEmpty()) {
            if (customToolBarLeftScreen.getPlay().isSelected()) {
                int countVideos = allVideoInCurrentFolder.size();
                if (currentIndexVideo == countVideos - 1) {
                    currentIndexVideo = 0;
                    uri = Uri.parse(allVideoInCurrentFolder.get(currentIndexVideo));
                } else {
                    uri = Uri.parse(allVideoInCurrentFolder.get(++currentIndexVideo));
                }
                startPlayer();
            }
        }
    }

    @Override
    public void onSwitchClick() {
        onSwitchModeVideo();
    }

    /**
     * removeHiddenCallback shows the toolbars and dismisses popups, and postHideTask restarts the
     * base class's hide timer, so any control touch keeps the controls visible a while longer.
     */
    private void onSwitchModeVideo() {
        removeHiddenCallback();
        postHideTask();
        if (renderer != null) {
            renderer.switchMode();
        }
    }

    /**
     * The chosen stream comes back through onActivityResult with REQUEST_URL_GET and replaces the
     * current uri.
     */
    @Override
    public void onOpenStreamClick() {
        Intent intent = new Intent(getHostActivity(), StreamUrlsActivity.class);
        startActivityForResult(intent, REQUEST_URL_GET);
    }

    /**
     * When no activity resolves the intent nothing happens; the chosen file comes back with
     * REQUEST_URL_SUBTITLES_GET.
     */
    @Override
    public void onOpenSubtitlesClick() {
        Intent intent = new Intent(getActivity(), CustomFileManagerActivity.class);
        intent.putExtra(CustomFileManagerActivity.EXTRA_HEADERS, getString(R.string.file_manager_header_for_subtitle_choice));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_URL_SUBTITLES_GET);
        }
    }

    @Override
    public void onOpenClick() {
        onOpenVideo();
    }

    /**
     * The chosen file comes back with REQUEST_IMAGE_GET and replaces the current uri.
     */
    private void onOpenVideo() {
        Intent intent = new Intent(getActivity(), CustomFileManagerActivity.class);
        intent.putExtra(CustomFileManagerActivity.EXTRA_HEADERS, getString(R.string.file_manager_header_for_video_choice));
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_IMAGE_GET);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        startVideoStream();
    }

    /**
     * Runs after onActivityResult, so a subtitle file just picked for this uri becomes current
     * here; head tracking starts so onDraw gets fresh values.
     */
    private void startVideoStream() {
        if (uri != null) {
            currentSubtitles = subtitlesMap.get(uri);
        }
        headTracker.startTracking();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops tracking, pending helper work and the player before any rewind thread is stopped
        // and its widgets hidden.
        stopVideoStream();

        if (rewindThread != null) {
            rewindThread.stopThread();
        }
        rewindThread = null;
        leftRewindSpeedModeWidget.disappear();
        rightRewindSpeedModeWidget.disappear();
    }

    /**
     * Clearing every pending helper-thread task keeps a queued renderer creation or prepare from
     * running after the pause.
     */
    private void stopVideoStream() {
        if (headTracker != null) {
            headTracker.stopTracking();
        }
        helperThread.getHandler().removeCallbacksAndMessages(null);

        // Passing the current selection pauses the player while leaving the buttons showing the
        // state from before the pause.
        pauseMediaPlayer(customToolBarLeftScreen.getPlay().isSelected());

        if (renderer != null) {
            renderer.onPause();
        }
        // Read again after the renderer has paused, so the saved position matches where the
        // picture stopped.
        if (player != null) {
            pausedProgress = player.getCurrentPosition();
        }
    }

    /**
     * The renderer is destroyed before the player it draws from is released.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (renderer != null) {
            renderer.onDestroy();
        }
        releasePlayer();
    }

    /**
     * After stop, reset and release the field is set to null, so later null checks skip the
     * released player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.stop();
            player.reset();
            player.release();
            player = null;
        }
    }

    /**
     * Progress updates stop first; the subtitle runnable stops by itself at its next run because
     * the player no longer reports playing.
     */
    private void pauseMediaPlayer(final boolean isPause) {
        stopUpdates();
        if (player != null) {
            player.pause();
            pausedProgress = player.getCurrentPosition();
        }
        customToolBarLeftScreen.getPlay().setSelected(isPause);
        customToolBarRightScreen.getPlay().setSelected(isPause);
    }

    /**
     * The player continues from its own current position; pausedProgress is only cleared. The
     * button change is posted to the UI thread because this method is also called from
     * onThreadInitialized on the renderer's thread.
     */
    private void resumeMediaPlayer() {
        updateProgressBar();
        if (player != null) {
            player.start();
            subtitleDisplayHandler.postDelayed(subtitle, 1000);
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                customToolBarLeftScreen.getPlay().setSelected(true);
                customToolBarRightScreen.getPlay().setSelected(true);
                pausedProgress = 0;
            }
        });
    }

    /**
     * Drops the current player so the next onSurfaceTextureAvailable or onThreadInitialized
     * creates a new one; isPrepared false makes the first onPrepared apply the new video's size.
     */
    private void initPlayer() {
        showProgress();
        if (player != null) {
            player.stop();
            player.release();
        }
        isPrepared = false;
        player = null;
        pausedProgress = 0;
        stopUpdates();
    }

    /**
     * With no uri there is nothing to show, so no renderer and therefore no player is created.
     */
    @Override
    protected void initRendererAndPrepare(SurfaceTexture surfaceTexture) {
        // Avoid unnecessary video processing
        if (uri != null) {
            super.initRendererAndPrepare(surfaceTexture);
        }
    }

    /**
     * A null texture reuses the current renderer or builds one on the view's own surface texture;
     * a new texture destroys the old renderer and builds a new one. Each new renderer reports
     * every frame to onDraw.
     */
    @Override
    protected VideoTextureRenderer getRenderer(SurfaceTexture texture) {
        VideoTextureRenderer renderer;
        if (texture == null) {
            if (this.renderer == null) {
                renderer = new CustomVideoTextureRenderer(surface.getSurfaceTexture(), surfaceWidth, surfaceHeight);
                renderer.setDrawListener(this);
            } else {
                renderer = this.renderer;
            }
        } else {
            if (this.renderer != null) {
                this.renderer.onDestroy();
            }
            renderer = new CustomVideoTextureRenderer(texture, surfaceWidth, surfaceHeight);
            renderer.setDrawListener(this);
        }
        return renderer;
    }

    /**
     * Posted to the main handler so it may be called from any thread. Example: after recreation
     * with pausedProgress 42000 the player seeks to 42 s, then the value is cleared so later
     * starts do not jump back.
     */
    private void startPlaying() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                player.seekTo(pausedProgress);
                pausedProgress = 0;
                customToolBarLeftScreen.getPlay().setSelected(true);
                customToolBarRightScreen.getPlay().setSelected(true);
                player.start();
                subtitleDisplayHandler.postDelayed(subtitle, 1000);
                updateProgressBar();
                hideProgress();
            }
        });
    }

    /**
     * Leaving the body empty keeps the base class's menu out of the action bar.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // do not inflate base menu
    }

    /**
     * Any item first shows the controls again and restarts the hide timer; settings opens the
     * aspect ratio popups and the change item switches the renderer mode.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        removeHiddenCallback();
        postHideTask();

        if (item.getItemId() == R.id.action_settings) {
            showAspectRatioPopups();
        } else if (item.getItemId() == R.id.action_change && renderer != null) {
            renderer.switchMode();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Entries whose popup has been collected are skipped and stay in the array; showing them again
     * rebuilds them.
     */
    private void hidePopups() {
        for (int i = 0; i < popups.size(); i++) {
            // get the object by the key.
            int key = popups.keyAt(i);
            WeakReference<PopupWindow> popup = popups.get(key);
            if (popup.get() != null) {
                popup.get().dismiss();
            }
        }
    }

    /**
     * Reuses each cached popup that is still alive, mirrors the two lists in both directions so
     * scrolling one scrolls the other, and scrolls both to the top.
     */
    private void showAspectRatioPopups() {
        PopupWindow leftPopup = popups.get(INDEX_LEFT_ASPECT_POPUP) == null
                ? null
                : popups.get(INDEX_LEFT_ASPECT_POPUP).get();

        if (leftPopup == null) {
            leftPopup = getAspectRatioPopup();
            if (leftPopup.isShowing())
                return;
            popups.put(INDEX_LEFT_ASPECT_POPUP, new WeakReference<>(leftPopup));
        }

        PopupWindow rightPopup = popups.get(INDEX_RIGHT_ASPECT_POPUP) == null
                ? null
                : popups.get(INDEX_RIGHT_ASPECT_POPUP).get();

        if (rightPopup == null) {
            rightPopup = getAspectRatioPopup();
            popups.put(INDEX_RIGHT_ASPECT_POPUP, new WeakReference<>(rightPopup));
        }
        rightListAspectRatio = (ListView) rightPopup.getContentView().findViewById(R.id.lvAspectRatio);
        leftListAspectRatio = (ListView) leftPopup.getContentView().findViewById(R.id.lvAspectRatio);
        setMirrorMapping(rightListAspectRatio, leftListAspectRatio);
        setMirrorMapping(leftListAspectRatio, rightListAspectRatio);

        rightListAspectRatio.setSelection(0);
        leftListAspectRatio.setSelection(0);

        // Offsetting by minus half the width and height centres each popup on the bottom-left
        // corner of its anchor.
        leftPopup.showAsDropDown(leftAnchor, -leftPopup.getWidth() / 2, -leftPopup.getHeight() / 2);
        rightPopup.showAsDropDown(rightAnchor, -rightPopup.getWidth() / 2, -rightPopup.getHeight() / 2);
    }

    /**
     * Each call builds an independent popup with its own list and adapter; the string array
     * supplies the entries, which are "w:h" ratios or the custom item.
     */
    private PopupWindow getAspectRatioPopup() {
        PopupWindow listPopupWindow = new PopupWindow(getActivity());

        RelativeLayout popupView = (RelativeLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.popup_aspect_list, null);
        final ListView aspectRatioList = (ListView) popupView.findViewById(R.id.lvAspectRatio);
        listPopupWindow.setContentView(popupView);

        int popupHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.height_list_ascpect);
        int popupWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.width_item_aspect);

        listPopupWindow.setHeight(popupHeight);
        listPopupWindow.setWidth(popupWidth);

        ArrayAdapter<String> aspectRatioAdapter = new ArrayAdapter<>(getActivity(), R.layout.simple_list_item,
                VideoAppApplication.getStringArray(R.array.string_array_aspect_ratio));
        aspectRatioList.setAdapter(aspectRatioAdapter);

        aspectRatioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Dismisses every popup first so both halves close together, then applies the
                // choice only if a renderer exists.
                hidePopups();
                if (renderer != null) {
                    String item = (String) parent.getItemAtPosition(position);
                    if (getString(R.string.menu_item_custom).equals(item)) {
                        showEnterAspectRatioDialog();
                    } else {
                        // Example: "16:9" becomes Point(16, 9) and fetchScreenSize(16, 9) resizes
                        // the picture.
                        Point aspectRatio = parseRatio(item);
                        fetchScreenSize(aspectRatio.x, aspectRatio.y);
                    }
                }
            }
        });
        return listPopupWindow;
    }

    /**
     * Follows the same caching as the aspect ratio popups, then pairs the scroll view and each
     * subtitle control of the left popup with its twin in the right popup.
     */
    private void showARPopups() {
        PopupWindow leftPopup = popups.get(INDEX_LEFT_AR_POPUP) == null
                ? null
                : popups.get(INDEX_LEFT_AR_POPUP).get();

        if (leftPopup == null) {
            leftPopup = getARPopup();
            if (leftPopup.isShowing())
                return;
            popups.put(INDEX_LEFT_AR_POPUP, new WeakReference<>(leftPopup));
        }

        PopupWindow rightPopup = popups.get(INDEX_RIGHT_AR_POPUP) == null
                ? null
                : popups.get(INDEX_RIGHT_AR_POPUP).get();

        if (rightPopup == null) {
            rightPopup = getARPopup();
            popups.put(INDEX_RIGHT_AR_POPUP, new WeakReference<>(rightPopup));
        }

        rightScrollView = rightPopup.getContentView();
        rightChkBoxEnableSubtitles = rightPopup.getContentView().findViewById(R.id.chkBoxEnableSubtitles);
        rightPickerSubtitlePosition = rightPopup.getContentView().findViewById(R.id.pickerSubtitlePosition);
        rightPickerSubtitleSize = rightPopup.getContentView().findViewById(R.id.pickerSubtitleSize);
        rightPickerSubtitleColor = rightPopup.getContentView().findViewById(R.id.pickerSubtitleColor);

        leftScrollView = leftPopup.getContentView();
        leftChkBoxEnableSubtitles = leftPopup.getContentView().findViewById(R.id.chkBoxEnableSubtitles);
        leftPickerSubtitlePosition = leftPopup.getContentView().findViewById(R.id.pickerSubtitlePosition);
        leftPickerSubtitleSize = leftPopup.getContentView().findViewById(R.id.pickerSubtitleSize);
        leftPickerSubtitleColor = leftPopup.getContentView().findViewById(R.id.pickerSubtitleColor);

        setMirrorMapping(leftScrollView, rightScrollView);
        setMirrorMapping(rightScrollView, leftScrollView);

        setMirrorMapping(rightPickerSubtitlePosition, leftPickerSubtitlePosition);
        setMirrorMapping(leftPickerSubtitlePosition, rightPickerSubtitlePosition);

        setMirrorMapping(rightPickerSubtitleSize, leftPickerSubtitleSize);
        setMirrorMapping(leftPickerSubtitleSize, rightPickerSubtitleSize);

        setMirrorMapping(rightPickerSubtitleColor, leftPickerSubtitleColor);
        setMirrorMapping(leftPickerSubtitleColor, rightPickerSubtitleColor);

        setMirrorMapping(leftChkBoxEnableSubtitles, rightChkBoxEnableSubtitles);
        setMirrorMapping(rightChkBoxEnableSubtitles, leftChkBoxEnableSubtitles);
        leftPopup.showAsDropDown(leftAnchor, -leftPopup.getWidth() / 2, -leftPopup.getHeight() / 2);
        rightPopup.showAsDropDown(rightAnchor, -rightPopup.getWidth() / 2, -rightPopup.getHeight() / 2);
    }

    /**
     * Relays every touch on fromView to toView at the same local position, so the twin control
     * in the other half receives it. The mappings are installed in both directions,
     * so the relayed event would bounce back; touchEventFlag is set before dispatching, which
     * makes the twin's listener clear the flag instead of relaying again. Returning false lets
     * fromView still handle the original event.
     */
    private void setMirrorMapping(final View fromView, final View toView) {
        fromView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (!touchEventFlag) {
                    touchEventFlag = true;
                    MotionEvent event = MotionEvent.obtain(motionEvent);
                    event.setLocation(motionEvent.getX(), motionEvent.getY());
                    toView.dispatchTouchEvent(event);
                    event.recycle();
                } else {
                    touchEventFlag = false;
                }
                return false;
            }

        });
    }

    /**
     * Each popup has its own widgets; because both halves are mirrored and hidePopups dismisses
     * both, the dismiss listener runs twice and the popup dismissed last decides the applied
     * settings.
     */
    private PopupWindow getARPopup() {
        PopupWindow listPopupWindow = new PopupWindow(getActivity());

        ScrollView popupView = (ScrollView) getActivity().getLayoutInflater()
                .inflate(R.layout.popup_ar_view, null);

        final CheckBox enableSubtitle = (CheckBox) popupView.findViewById(R.id.chkBoxEnableSubtitles);

        final NumberPicker subtitlePositionPicker = (NumberPicker) popupView.findViewById(R.id.pickerSubtitlePosition);
        subtitlePositionPicker.setMinValue(0);
        subtitlePositionPicker.setMaxValue(100);
        // getDimension returns pixels as a float, truncated here to an int within the picker's 0
        // to 100 range.
        subtitlePositionPicker.setValue((int) getResources().getDimension(R.dimen.default_subtitle_margin_bottom));

        final NumberPicker subtitleSizePicker = (NumberPicker) popupView.findViewById(R.id.pickerSubtitleSize);
        subtitleSizePicker.setMinValue(0);
        subtitleSizePicker.setMaxValue(25);
        // The default size also comes from a pixel dimension, truncated; the picker allows 0 to
        // 25.
        subtitleSizePicker.setValue((int) getResources().getDimension(R.dimen.default_subtitle_size));

        final CustomColorPickerWidget colorPicker = (CustomColorPickerWidget) popupView.findViewById(R.id.pickerSubtitleColor);

        listPopupWindow.setContentView(popupView);

        int popupHeight = getActivity().getResources().getDimensionPixelSize(R.dimen.height_list_ar);
        int popupWidth = getActivity().getResources().getDimensionPixelSize(R.dimen.width_item_ar);

        listPopupWindow.setHeight(popupHeight);
        listPopupWindow.setWidth(popupWidth);

        // apply the chosen subtitle settings when the popup closes
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // The values are read on dismiss, so changes made while the popup is open take
                // effect only when it closes.
                boolean isSubtitleEnable = enableSubtitle.isChecked();
                int position = subtitlePositionPicker.getValue();
                int size = subtitleSizePicker.getValue();
                int color = colorPicker.getIntValueColor();

                leftSubtitles.setTextSize(size);
                leftSubtitles.setTextColor(color);
                setBottomMargin(leftSubtitles, position);

                rightSubtitles.setTextSize(size);
                rightSubtitles.setTextColor(color);
                setBottomMargin(rightSubtitles, position);

                if (isSubtitleEnable) {
                    if (rightSubtitles.getVisibility() != View.VISIBLE) {
                        rightSubtitles.setVisibility(View.VISIBLE);
                        leftSubtitles.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (rightSubtitles.getVisibility() == View.VISIBLE) {
                        rightSubtitles.setVisibility(View.INVISIBLE);
                        leftSubtitles.setVisibility(View.INVISIBLE);
                    }
                }
            }
        });
        return listPopupWindow;
    }

    /**
     * Expects the view to be a child of a RelativeLayout; the margin is set in pixels on the
     * existing params object.
     */
    private void setBottomMargin(View source, int position) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) source.getLayoutParams();
        layoutParams.bottomMargin = position;
    }

    /**
     * @param ratio String ratio to convert
     * @return Point where x and y values indicate ratio
     */
    private Point parseRatio(@NotNull String ratio) {
        // Expects exactly "a:b" with integer parts; text without a colon or with non-numeric parts
        // throws.
        String[] coord = ratio.split(":");
        return new Point(Integer.valueOf(coord[0]), Integer.valueOf(coord[1]));
    }

    /**
     * show dialog to enter custom aspect ratio
     */
    private void showEnterAspectRatioDialog() {
        // The OK handler rejects an empty field and a zero side with toasts; for example 4 and 3
        // lead to fetchScreenSize(4, 3).
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.title_dialog_enter_aspect_ratio);
        LinearLayout customView = (LinearLayout) LayoutInflater.from(getActivity())
                .inflate(R.layout.dialog_enter_aspect_ratio, null);

        final EditText etHorizontalAspect = (EditText) customView.findViewById(R.id.etHorizontalRatio);
        final EditText etVerticalAspect = (EditText) customView.findViewById(R.id.etVerticalRatio);

        builder.setView(customView);

        builder.setPositiveButton(R.string.text_button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                String stringWidthAspect = etHorizontalAspect.getText().toString();
                String stringHeightAspect = etVerticalAspect.getText().toString();

                if (!TextUtils.isEmpty(stringWidthAspect) && !TextUtils.isEmpty(stringHeightAspect)) {
                    // Integer.valueOf throws NumberFormatException for text that is not an
                    // integer.
                    int widthAspect = Integer.valueOf(stringWidthAspect);
                    int heightAspect = Integer.valueOf(stringHeightAspect);

                    // Zero is rejected because fetchScreenSize treats a zero side as "just start
                    // the player" rather than as a ratio.
                    if (widthAspect == 0 || heightAspect == 0) {
                        Toast.makeText(getActivity(), R.string.toast_error_should_not_be_0, Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        fetchScreenSize(widthAspect, heightAspect);
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.toast_error_fill_both, Toast.LENGTH_SHORT).show();
                }

            }
        });

        builder.setNegativeButton(R.string.text_button_cancel, null);

        builder.show();
    }


    @Override
    public void onClick(View view) {

    }

    /**
     * Besides the base class's views, both toolbars are hidden so only the video remains.
     */
    @Override
    protected void hideViews() {
        super.hideViews();

        customToolBarLeftScreen.setVisibility(View.GONE);
        customToolBarRightScreen.setVisibility(View.GONE);
    }

    /**
     * Hiding the controls while loading keeps the user from acting on a player that is not ready.
     */
    private void showProgress() {
        hideViews();
        sbsProgress.setVisibility(View.VISIBLE);
    }

    private void hideProgress() {
        sbsProgress.setVisibility(View.GONE);
    }

    /**
     * Any popup is dismissed and both toolbars are shown before the base class cancels its pending
     * hide.
     */
    @Override
    protected void removeHiddenCallback() {
        hidePopups();
        customToolBarLeftScreen.setVisibility(View.VISIBLE);
        customToolBarRightScreen.setVisibility(View.VISIBLE);

        super.removeHiddenCallback();
    }

    /**
     * Returns true for every key, including those not listed, so the host activity treats all keys
     * as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                getActivity().onBackPressed();
                break;
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                onPlayClickVideo();
                break;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                onSelectNextVideo();
                break;
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                onSelectPreviousVideo();
                break;
            // Media keys go straight to starting a rewind; because a running rewind leaves the
            // play button deselected, pressing the key again does nothing.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                onRunForwardVideo();
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                onRunBackwardVideo();
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                increaseVolumeForOneUnit();
                break;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                reduceVolumeForOneUnit();
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                // The lists exist once the aspect ratio popups have been shown.
                if (rightListAspectRatio != null)
                    scrollListViewsAspectRatio(rightListAspectRatio.getFirstVisiblePosition() - 1);
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (leftListAspectRatio != null)
                    scrollListViewsAspectRatio(leftListAspectRatio.getLastVisiblePosition() + 1);
                break;
        }
        return true;
    }

    /**
     * Both lists scroll to the same index so the two halves stay in step.
     */
    private void scrollListViewsAspectRatio(int index) {
        rightListAspectRatio.smoothScrollToPosition(index);
        leftListAspectRatio.smoothScrollToPosition(index);
    }

    /**
     * Runs once per rendered frame. Example: if the X entry was 0.10 last frame and is 0.12 now,
     * the textures move by 0.10 - 0.12 = -0.02.
     */
    @Override
    public void onDraw() {
        headTracker.getLastHeadView(headView, 0);

        float x = lastX - headView[COMPONENT_X];
        float y = lastY - headView[COMPONENT_Y];
        lastX = headView[COMPONENT_X];
        lastY = headView[COMPONENT_Y];
        Log.d(TAG, x + " " + y);
        moveTextures(x, y);
    }

    public enum Mode {
        VOLUME, BRIGHTNESS
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    /**
     * The surface is split into quarters: a start in the first or third quarter controls
     * brightness, in the second or fourth volume. With width 1920, x=300 and x=1200 give
     * brightness, x=700 and x=1600 give volume.
     */
    @Override
    protected void onActionMove(View v, MotionEvent event, PointF curr) {
        super.onActionMove(v, event, curr);

        if (start.x < surfaceWidth / 4 || (start.x > surfaceWidth / 2 && start.x < surfaceWidth * 3 / 4)) {
            setMode(Mode.BRIGHTNESS);
        } else if (start.x > surfaceWidth * 3 / 4 || (start.x < surfaceWidth / 2 && start.x > surfaceWidth / 4)) {
            setMode(Mode.VOLUME);
        }

        if (mode == Mode.VOLUME) {
            // show seek bar
            volumeSeekBar.setVisibility(View.VISIBLE);
            // Moving the finger up makes last.y - curr.y positive and raises the value; SeekBar
            // clamps the result to 0 through max.
            volumeSeekBar.setProgress(volumeSeekBar.getProgress() + (int) (last.y - curr.y));
        } else if (mode == Mode.BRIGHTNESS) {
            brightnessSeekBar.setVisibility(View.VISIBLE);
            // show seek bar
            brightnessSeekBar.setProgress(brightnessSeekBar.getProgress() + (int) (last.y - curr.y));
        }
        // Storing the current point makes the next move add only the new distance.
        last.set(curr);
    }

    /**
     * One unit is a fifteenth of the bar; with max 540 each key press moves it by 36.
     */
    private void increaseVolumeForOneUnit() {
        volumeSeekBar.setVisibility(View.VISIBLE);
        volumeSeekBar.setProgress(volumeSeekBar.getProgress() + (volumeSeekBar.getMax() / 15));
    }

    private void reduceVolumeForOneUnit() {
        volumeSeekBar.setVisibility(View.VISIBLE);
        volumeSeekBar.setProgress(volumeSeekBar.getProgress() - (volumeSeekBar.getMax() / 15));
    }

    /**
     * Both bars disappear when the finger lifts, whichever one was shown.
     */
    @Override
    protected void onActionUP(View v, MotionEvent event) {
        super.onActionUP(v, event);
        volumeSeekBar.setVisibility(View.GONE);
        brightnessSeekBar.setVisibility(View.GONE);
    }

    /**
     * Handles all four bars. Volume example: progress 252 of 540 with a stream maximum of 15 gives
     * (int)(0.4667 * 15) = 7.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        SharedPreferences.Editor editor = windowPreferences.edit();
        if (seekBar.equals(volumeSeekBar)) {
            int volume = (int) ((progress / (float) volumeSeekBar.getMax()) *
                    audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            setVolume(volume);
            editor.putInt(Constants.WINDOW_VOLUME, volume);
        }
        if (seekBar.equals(brightnessSeekBar)) {
            float brightness = progress / (float) brightnessSeekBar.getMax();
            setBrightness(brightness);
            editor.putFloat(Constants.WINDOW_BRIGHTNESS, brightness);
        }
        // The two play bars copy each other; ProgressBar does not report an unchanged value, so
        // the copying stops after one round.
        if (playProgressLeft.equals(seekBar)) {
            playProgressRight.setProgress(seekBar.getProgress());
        }
        if (playProgressRight.equals(seekBar)) {
            playProgressLeft.setProgress(seekBar.getProgress());
        }
        // Values are written asynchronously on every change, so the last dragged level survives a
        // restart.
        editor.apply();
    }

    /**
     * Flags 0 change the music stream without showing the system volume panel.
     */
    private void setVolume(int volume) {
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    /**
     * Sets brightness for this window only, as a fraction from 0 to 1.
     */
    private void setBrightness(float brightness) {
        WindowManager.LayoutParams layout = getActivity().getWindow().getAttributes();
        layout.screenBrightness = brightness;
        getActivity().getWindow().setAttributes(layout);
    }

    /**
     * Defaults of 7 for volume and 1 for brightness apply when nothing has been stored yet.
     */
    private void loadPreferences() {
        windowPreferences = getActivity().getSharedPreferences(Constants.APP_PREFERENCES, Context.MODE_PRIVATE);
        int volume = windowPreferences.getInt(Constants.WINDOW_VOLUME, 7);
        setVolume(volume);
        float brightnessF = windowPreferences.getFloat(Constants.WINDOW_BRIGHTNESS, 1f);
        setBrightness(brightnessF);
    }

    @Override
    public void onSettingsClick() {
        removeHiddenCallback();
        postHideTask();
        showAspectRatioPopups();
    }


    @Override
    public void onARClick() {
        removeHiddenCallback();
        postHideTask();
        showARPopups();
    }

    @Override
    public void onModeSwitchClick() {
    }

    /**
     * Stops the periodic updates so they do not move the bar under the user's finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (playProgressLeft.equals(seekBar) || playProgressRight.equals(seekBar)) {
            mainHandler.removeCallbacks(updateProgressTask);
        }
    }

    /**
     * Progress is in milliseconds because showSeekBar set the maximum to the duration, so the
     * value can be passed to seekTo directly before updates restart.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (playProgressLeft.equals(seekBar) || playProgressRight.equals(seekBar)) {
            mainHandler.removeCallbacks(updateProgressTask);
            player.seekTo(seekBar.getProgress());
            updateProgressBar();
        }
    }

    /**
     * Reposts itself every 100 ms until removed, reading the player each time, so it must be
     * stopped before the player goes away.
     */
    private Runnable updateProgressTask = new Runnable() {
        @Override
        public void run() {
            playProgressLeft.setProgress(player.getCurrentPosition());
            playProgressRight.setProgress(player.getCurrentPosition());
            mainHandler.postDelayed(this, 100);
        }
    };


    /**
     * Starts updating the progress bars every 100 ms
     */
    public void updateProgressBar() {
        // The first update comes after 100 ms; stopUpdates removes every pending run of the task.
        mainHandler.postDelayed(updateProgressTask, 100);
    }

    /**
     * Stops updating the progress bars
     */
    public void stopUpdates(){
        mainHandler.removeCallbacks(updateProgressTask);
    }

    /**
     * Shows the subtitle text for the current playback position while the player is playing
     */
    private Runnable subtitle = new Runnable() {
        // Stops rescheduling as soon as the player is missing, not playing or has no subtitles;
        // resumeMediaPlayer and startPlaying start it again.
        @Override
        public void run() {
            if (player != null && player.isPlaying() && currentSubtitles != null) {
                int position = player.getCurrentPosition();
                String text = currentSubtitles.getSubtitleText(position);
                leftSubtitles.setText(text);
                rightSubtitles.setText(text);
                subtitleDisplayHandler.postDelayed(this, SUBTITLE_DISPLAY_CHECK);
            }
        }
    };

    /**
     * Without a player the size is recorded and renderer creation is posted to the helper thread;
     * with a player the current renderer moves to the new texture and resumes.
     */
    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, int width, int height) {
        Log.i(TAG, String.format("onSurfaceTextureAvailable %s, %s", width, height));

        if (player == null) {
            surfaceWidth = width;
            surfaceHeight = height;
            helperThread.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    initRendererAndPrepare(surface);
                }
            });
        } else {
            if (renderer != null) {
                renderer.setTexture(surface);
                renderer.onResume();

            }
        }

    }

    /**
     * Applies the given aspect ratio and starts playback if the player is not playing;
     * a zero side only restarts the player
     *
     * @param originalWidthRatio  width part of the ratio
     * @param originalHeightRatio height part of the ratio
     */
    @Override
    protected void fetchScreenSize(int originalWidthRatio, int originalHeightRatio) {
        // A zero side, as from a stream with no video track, starts the player directly without
        // the seek, button and progress work done by startPlaying.
        if (originalWidthRatio == 0 || originalHeightRatio == 0) {
            player.start();
        } else {
            super.fetchScreenSize(originalWidthRatio, originalHeightRatio);

            // onPrepared's first call reaches startPlaying through here, so playback starts only
            // after the aspect ratio is applied.
            if (player != null && !player.isPlaying()) {
                startPlaying();
            }
        }
    }

    /**
     * The first prepare applies the video size, which starts playback; later prepares come from
     * startPlayer and resume through startPlaying at pausedProgress.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.i(TAG, String.format("onPrepared w : %s, h : %s", mp.getVideoWidth(), mp.getVideoHeight()));

        if (!isPrepared) {
            isPrepared = true;
            fetchScreenSize(mp.getVideoWidth(), mp.getVideoHeight());
        } else {
            startPlaying();
        }

        // MediaPlayer reports -1 when no duration is available; such streams and zero-length ones
        // get no seek bar.
        if (mp.getDuration() == -1 || mp.getDuration() == 0) {
            showSeekBar(false);
        } else {
            showSeekBar(true);
        }
    }


    /**
     * Ignored before the first onPrepared, which applies the size itself; afterwards the picture
     * is resized and the controls and progress updates resume.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        Log.i(TAG, String.format("onVideoSizeChanged w : %s, h : %s", width, height));

        if (isPrepared) {
            fetchScreenSize(width, height);
            customToolBarLeftScreen.getPlay().setSelected(true);
            customToolBarRightScreen.getPlay().setSelected(true);
            updateProgressBar();
            hideProgress();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

        // A new video or stream replaces the uri, rescans its folder and drops the current player
        // so a new one is built for it.
        if (resultCode == Activity.RESULT_OK && (requestCode == REQUEST_IMAGE_GET || requestCode == REQUEST_URL_GET)) {
            if (data != null) {
                uri = data.getData();
                showProgress();
                findAllVideoInCurrentFolder();
                initPlayer();
            }
        }
        // The subtitle file is stored for the current uri and becomes current in onResume, which
        // follows this callback.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_URL_SUBTITLES_GET) {
            addSubtitleFile(uri, data.getData());
        }
    }

    /**
     * Nothing is stored when uri is null. On IOException a toast is shown and the map is left
     * unchanged. The entry is keyed by the given video uri.
     */
    private void addSubtitleFile(Uri uri, Uri data) {
        if (uri != null) {
            try {
                subtitlesMap.put(uri, new Subtitles(data));
            } catch (IOException e) {
                Toast.makeText(getActivity(), "ERROR!!!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Returns the first .srt file in the given video's folder whose name starts with that file's
     * base name, or null if there is none. For example, /sdcard/Movies/clip.mp4 matches clip.srt
     * and clip.en.srt.
     */
    private Uri findSubtitlesFile(Uri uri) {
        Uri currentSubtitleUri = null;
        String pathToVideo = ContentHelper.getPath(getActivity(), uri);
        // The base name lies between the last '/' and the last '.', so the path must contain both
        // with the dot after the slash.
        String fileName = pathToVideo.substring(pathToVideo.lastIndexOf('/') + 1, pathToVideo.lastIndexOf('.'));
        File file = new File(pathToVideo.substring(0, pathToVideo.lastIndexOf('/')));
        for (File f : file.listFiles()) {
            if (f.getName().endsWith(".srt") && f.getName().startsWith(fileName)) {
                currentSubtitleUri = Uri.fromFile(f);
                break;
            }
        }
        return currentSubtitleUri;
    }

    public void findAllVideoInCurrentFolder() {
        // Only local files have a folder to scan; streams leave the list null, which turns next
        // and previous into no-ops.
        if (uri != null && ContentHelper.isFile(VideoAppApplication.getInstance(), uri)) {
            currentVideoPath = ContentHelper.getPath(getActivity(), uri);
            // The folder is the path up to the last '/', e.g. /sdcard/Movies for
            // /sdcard/Movies/clip.mp4.
            File file = new File(currentVideoPath.substring(0, currentVideoPath.lastIndexOf('/')));
            allVideoInCurrentFolder = getAllVideoInCurrentFolder(file.listFiles());
            currentIndexVideo = getCurrentVideoIndex();
        } else {
            allVideoInCurrentFolder = null;
        }
    }

    /**
     * Returns the index of currentVideoPath, the full path of the playing file, or -1 if it is not
     * in the list.
     */
    private int getCurrentVideoIndex() {
        for (int i = 0; i < allVideoInCurrentFolder.size(); i++) {
            if (allVideoInCurrentFolder.get(i).equals(currentVideoPath)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Keeps files whose extension is exactly ".3gp" or ".mp4" in the order listFiles returns them,
     * and loads matching subtitles for each one as it goes.
     */
    private ArrayList<String> getAllVideoInCurrentFolder(File[] files) {
        ArrayList<String> video = new ArrayList<>();
        for (File file: files){
            if (!file.isDirectory()) {
                String str = file.toString();
                int lastDotPosition = str.lastIndexOf('.');
                if (lastDotPosition != -1) {
                    if (str.substring(lastDotPosition).equals(".3gp") || str.substring(lastDotPosition).equals(".mp4")) {
                        video.add(str);
                        Uri currentUri = findSubtitlesFile(Uri.parse(str));
                        if (currentUri != null) {
                            addSubtitleFile(Uri.parse(str), currentUri);
                            // The playing file's subtitles are also kept under the uri it was opened with.
                            if (str.equals(currentVideoPath)) {
                                // The opened uri can differ from the path-based one, so the same
                                // Subtitles object is stored under both keys.
                                subtitlesMap.put(uri, subtitlesMap.get(Uri.parse(str)));
                            }
                        }
                    }
                }
            }
        }
        return video;
    }

    private void startPlayer() {
        // Restarts the existing player on the new uri with its subtitles. prepare() is
        // synchronous and calls onPrepared, which resumes from pausedProgress because isPrepared
        // is already true. An IOException is shown as a toast.
        player.stop();
        // reset returns the player to its idle state, which setDataSource requires.
        player.reset();
        // Subtitles switch before the old text is cleared, so the next refresh shows text for the
        // new file.
        currentSubtitles = subtitlesMap.get(uri);
        leftSubtitles.setText("");
        rightSubtitles.setText("");
        try {
            player.setDataSource(getActivity(), uri);
            player.prepare();
        } catch (IOException e) {
            Toast.makeText(getActivity(), R.string.toast_error_while_open_stream, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Renderer that creates and prepares the MediaPlayer once its thread is initialized
     */
    private class CustomVideoTextureRenderer extends VideoTextureRenderer {

        /**
         * Constructor for VideoTextureRenderer
         *
         * @param texture Inner SurfaceTexture where all drawing is taking place
         * @param width   SurfaceTexture width
         * @param height  SurfaceTexture height
         */
        public CustomVideoTextureRenderer(SurfaceTexture texture, int width, int height) {
            super(texture, width, height);
        }

        /**
         * Runs once the renderer's thread is ready, because the player needs the renderer's video
         * texture as its output surface.
         */
        @Override
        protected void onThreadInitialized() {
            super.onThreadInitialized();

            Log.i(TAG, "onThreadInitialized");
            if (player == null) {
                player = new MediaPlayer();
                player.setSurface(new Surface(renderer.getVideoTexture()));
                player.setOnVideoSizeChangedListener(VideoTextureFragment.this);
                player.setOnPreparedListener(VideoTextureFragment.this);

                // setDataSource and prepare run on the helper thread, so opening a slow stream
                // does not block the renderer's thread.
                helperThread.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            player.setDataSource(getActivity(), uri);
                            currentSubtitles = subtitlesMap.get(uri);
                            player.prepare();
                        } catch (final Exception e) {
                            e.printStackTrace();
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    hideProgress();
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), R.string.toast_error_while_open_stream, Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                    Log.e("Error", Log.getStackTraceString(e));
                                }
                            });
                        }
                    }
                });
            } else {
                // An existing player only needs the new surface and is resumed from its current
                // position.
                player.setSurface(new Surface(renderer.getVideoTexture()));
                resumeMediaPlayer();
            }
        }
    }

    /**
     * The maximum is the duration in milliseconds, so progress values are playback positions;
     * hiding the bars also removes their listener so they no longer mirror each other.
     */
    private void showSeekBar(boolean show) {
        if (show) {
            playProgressRight.setMax(player.getDuration());
            playProgressLeft.setMax(player.getDuration());
            playProgressRight.setOnSeekBarChangeListener(this);
            playProgressLeft.setOnSeekBarChangeListener(this);
            customToolBarLeftScreen.showSeekBar();
            customToolBarRightScreen.showSeekBar();
        } else {
            playProgressRight.setOnSeekBarChangeListener(null);
            playProgressLeft.setOnSeekBarChangeListener(null);
            customToolBarLeftScreen.hideSeekBar();
            customToolBarRightScreen.hideSeekBar();
        }
    }
}
