/*
 * Exercises VideoTextureFragment inside SurfaceActivity under Robolectric. PlayerHost prepares
 * every data source with a 60 s duration and a 1920x1080 picture, unless a test sets other media
 * before start. start() caches the controller, activity and fragment that the helpers read. Tests
 * drive the mirrored left and right tool bars, keys and touches. They advance the main clock with
 * PlayerHost.pass and let posted work run with settle, and they read the player and the polygon
 * mesh from private fields by reflection. Media and subtitle files are made in a fresh temporary
 * folder, and activities the player starts for a result are answered with PlayerHost.returnResult.
 */
package com.galdetra.library.ui.fragments;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alexutils.GenericDao;
import com.galdetra.library.PlayerHost;
import com.galdetra.library.R;
import com.galdetra.library.components.database.dbentity.StreamUrl;
import com.galdetra.library.components.entities.Polygon;
import com.galdetra.library.components.entities.PolygonMesh;
import com.galdetra.library.ui.activities.CustomFileManagerActivity;
import com.galdetra.library.ui.activities.StreamUrlsActivity;
import com.galdetra.library.ui.activities.SurfaceActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The player's features, through SurfaceActivity on a 960x540 landscape screen (halves of 480x540).
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
	/**
	 * A fresh, empty folder for each test, removed afterwards, so the folder listings the player
	 * makes see only that test's files.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File video;
	private ActivityController<SurfaceActivity> controller;
	private SurfaceActivity activity;
	private VideoTextureFragment fragment;

	@Before
	public void setUp() throws IOException {
		// b.mp4 stays empty: its duration and size come from PlayerHost.media, which a test may
		// call again before start to change them.
		video = folder.newFile("b.mp4");
		PlayerHost.media(PlayerHost.DURATION_MS, 1920, 1080);
	}

	@Test
	public void startsAndPlaysWithItsRatioAndItsSubtitles() throws IOException {
		// b.srt sits beside b.mp4 and, through srt(), shows Hello from 1 s to 9 s.
		srt("b.srt", "Hello");
		start(Uri.fromFile(video));
		assertTrue(player().isPlaying());
		// Both tool bars mirror the state: each play button is selected while the player plays.
		assertTrue(left(R.id.ibPlay).isSelected() && right(R.id.ibPlay).isSelected());
		// The progress view shown while preparing is gone once the media is prepared.
		assertEquals(GONE, fragment.sbsProgress.getVisibility());
		assertEquals(PlayerHost.DURATION_MS, ((SeekBar) right(R.id.sbProgress)).getMax());
		// 16:9 fills the half's width (1 of clip space) and 270 of its 540 px height.
		assertEquals(1f, fragment.renderer.getInitialPolygonWidth(), 1e-4f);
		assertEquals(1f, fragment.renderer.getInitialPolygonHeight(), 1e-4f);
		// Three seconds of clock; the 2000 ms bound leaves slack below 3000, and the subtitle read
		// falls inside the 1 to 9 s cue.
		PlayerHost.pass(Duration.ofSeconds(3));
		assertTrue(((SeekBar) left(R.id.sbProgress)).getProgress() >= 2000);
		assertTrue(((SeekBar) right(R.id.sbProgress)).getProgress() >= 2000);
		assertEquals("Hello\n", fragment.leftSubtitles.getText().toString());
		assertEquals("Hello\n", fragment.rightSubtitles.getText().toString());
	}

	@Test
	public void aWebUrlIsSavedAndAStreamWithoutDurationHasNoSeekBars() {
		// A duration of -1 is a live stream.
		PlayerHost.media(-1, 1280, 720);
		String url = "http://media.example.com/live/stream.m3u8";
		start(Uri.parse(url));
		// ShadowMediaPlayer ends media without a duration at once, so the buttons tell the start.
		assertTrue(left(R.id.ibPlay).isSelected());
		assertEquals(GONE, left(R.id.sbProgress).getVisibility());
		assertEquals(GONE, right(R.id.sbProgress).getVisibility());
		// The opened web URL is expected among the stored stream URLs.
		List<String> saved = new ArrayList<>();
		for (StreamUrl streamUrl : GenericDao.getGenericDaoInstance(StreamUrl.class).getObjects()) {
			saved.add(streamUrl.getUrl());
		}
		assertTrue(saved.contains(url));
	}

	@Test
	public void playPausesWithEitherButtonAndTheMediaKey() {
		start(Uri.fromFile(video));
		// Pausing on the right bar clears the left bar's play button as well.
		click(right(R.id.ibPlay));
		assertFalse(player().isPlaying());
		assertFalse(left(R.id.ibPlay).isSelected());
		// The play/pause media key toggles the player back to playing.
		key(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
		assertTrue(player().isPlaying());
		assertTrue(right(R.id.ibPlay).isSelected());
		click(left(R.id.ibPlay));
		assertFalse(player().isPlaying());
	}

	@Test
	public void playWithNothingToPlayAsksForAFile() {
		// With no data, play has nothing to open and asks for a file with a toast.
		start(null);
		click(left(R.id.ibPlay));
		assertEquals("Choose file to play", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void seekingWithOneBarMovesThePlayerAndTheOtherBar() {
		start(Uri.fromFile(video));
		// A tap first brings the bars back, as a user would before seeking.
		tap(10, 10);
		SeekBar bar = (SeekBar) right(R.id.sbProgress);
		float y = bar.getHeight() / 2f;
		// The middle of the track between the paddings, so the touch stands for half the max:
		// 30000 of 60000 ms, within 500.
		float x = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		PlayerHost.settle();
		assertEquals(PlayerHost.DURATION_MS / 2, bar.getProgress(), 500);
		// The other bar follows within 200 ms, and the player seeks to the same point.
		assertEquals(bar.getProgress(), ((SeekBar) left(R.id.sbProgress)).getProgress(), 200);
		assertEquals(PlayerHost.DURATION_MS / 2, player().getCurrentPosition(), 500);
	}

	@Test
	public void fastForwardAndRewindShowTheirSpeedUntilPlay() {
		start(Uri.fromFile(video));
		TextView leftSpeed = activity.findViewById(R.id.leftRewindSpeed);
		TextView rightSpeed = activity.findViewById(R.id.rightRewindSpeed);
		// Run forward pauses playback and shows x1.2 on both halves. A second press, from either
		// bar, steps to x1.5, and run backward steps back down to x1.2, following RewindThread's
		// ladder.
		click(left(R.id.ibRunForward));
		assertFalse(player().isPlaying());
		assertEquals(VISIBLE, rightSpeed.getVisibility());
		assertEquals("x1.2", rightSpeed.getText().toString());
		click(right(R.id.ibRunForward));
		assertEquals("x1.5", leftSpeed.getText().toString());
		click(left(R.id.ibRunBackward));
		assertEquals("x1.2", rightSpeed.getText().toString());
		// Play hides the speed and starts playback again.
		click(left(R.id.ibPlay));
		assertEquals(INVISIBLE, leftSpeed.getVisibility());
		assertTrue(player().isPlaying());
		// The rewind media key, pressed while playing, shows the speed again; play hides it.
		key(KeyEvent.KEYCODE_MEDIA_REWIND);
		assertEquals(VISIBLE, leftSpeed.getVisibility());
		click(right(R.id.ibPlay));
		assertEquals(INVISIBLE, rightSpeed.getVisibility());
	}

	/** Each video of the folder plays with the subtitles beside it. */
	@Test
	public void nextAndPreviousPlayTheOtherVideosOfTheFolder() throws IOException {
		// With b.mp4 these make three videos; notes.txt and the srt files are not videos, so the
		// list holds 3.
		folder.newFile("a.mp4");
		folder.newFile("c.3gp");
		folder.newFile("notes.txt");
		for (String name : new String[] { "a", "b", "c" })
			srt(name + ".srt", name);
		start(Uri.fromFile(video));
		List<String> videos = ReflectionHelpers.getField(fragment, "allVideoInCurrentFolder");
		assertEquals(3, videos.size());
		int index = videos.indexOf(video.getPath());
		click(left(R.id.ibSelectNext));
		// Next is expected at the entry before b's in the list, wrapping around: with b at 1 that
		// is 0, with b at 0 it is 2.
		String next = videos.get((index + 2) % 3);
		assertEquals(next, fragment.uri.getPath());
		PlayerHost.pass(Duration.ofSeconds(2));
		// The subtitles come from the file with the same base name: for a.mp4 the text is a
		// followed by a newline.
		assertEquals(next.substring(next.lastIndexOf('/') + 1, next.lastIndexOf('.')) + "\n",
				fragment.leftSubtitles.getText().toString());
		// Previous comes back to b.mp4 and plays it with b.srt.
		key(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
		assertEquals(video.getPath(), fragment.uri.getPath());
		assertTrue(player().isPlaying());
		PlayerHost.pass(Duration.ofSeconds(2));
		assertEquals("b\n", fragment.rightSubtitles.getText().toString());
	}

	/** Next from a file that the folder list lacks, then to a file that does not open. */
	@Test
	public void nextFromAFileOutsideTheListAndToABrokenFileKeepsThePlayer() throws IOException {
		// d.MP4 opens, but the test expects the folder list to lack it; that list then holds only
		// b.mp4, which next reaches.
		File outside = folder.newFile("d.MP4");
		start(Uri.fromFile(outside));
		click(left(R.id.ibSelectNext));
		assertEquals(video.getPath(), fragment.uri.getPath());
		assertTrue(player().isPlaying());

		// From here on, opening b.mp4 throws, so next shows the error toast while the activity
		// stays open.
		ShadowMediaPlayer.addException(DataSource.toDataSource(video.getPath()), new IOException("broken"));
		click(left(R.id.ibSelectNext));
		assertEquals("Error while opening the video", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void switchTogglesOnePictureAndTwoHalves() {
		start(Uri.fromFile(video));
		// Two polygons, one per half; either bar's switch toggles to one picture and back.
		assertEquals(2, mesh().getPolygons().size());
		click(left(R.id.ibSwitch));
		assertEquals(1, mesh().getPolygons().size());
		click(right(R.id.ibSwitch));
		assertEquals(2, mesh().getPolygons().size());
	}

	@Test
	public void aspectRatioPopupsApplyAPresetOrACheckedCustomRatio() {
		start(Uri.fromFile(video));
		// The D-pad has no lists to scroll before the popups were first shown.
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		// The settings button opens popups 0 and 1 together, one per half, and choosing an item in
		// one closes both.
		click(fragment.customActionBarLeftScreen.getBtnSettings());
		assertTrue(popup(0).isShowing() && popup(1).isShowing());
		ListView list = popup(1).getContentView().findViewById(R.id.lvAspectRatio);
		// Item 1 is expected to be the 4:3 preset.
		list.performItemClick(null, 1, 1);
		PlayerHost.settle();
		assertFalse(popup(0).isShowing() || popup(1).isShowing());
		// 4:3 in a 480x540 half: 480x360, so 360 of 540 px high.
		assertEquals(4f / 3, fragment.renderer.getInitialPolygonHeight(), 1e-3f);
		// The custom ratio dialog answers an empty side or a zero side with a toast.
		assertEquals("Fill both fields", customRatio("", "5"));
		assertEquals("A side should not be 0", customRatio("0", "5"));
		// 1:1 fills 480x480 of the half; with 270 px read as 1, as in the 16:9 case, 480/270 =
		// 16/9.
		customRatio("1", "1");
		assertEquals(16f / 9, fragment.renderer.getInitialPolygonHeight(), 1e-3f);
	}

	@Test
	public void subtitleSettingsReachBothSubtitlesWhenThePopupCloses() {
		start(Uri.fromFile(video));
		// The AR button opens popups 2 and 3; the values set in popup 2 reach both subtitles only
		// when it is dismissed.
		click(fragment.customActionBarRightScreen.getBtnAR());
		PopupWindow popup = popup(2);
		assertTrue(popup.isShowing() && popup(3).isShowing());
		View content = popup.getContentView();
		((CheckBox) content.findViewById(R.id.chkBoxEnableSubtitles)).setChecked(false);
		((NumberPicker) content.findViewById(R.id.pickerSubtitlePosition)).setValue(30);
		((NumberPicker) content.findViewById(R.id.pickerSubtitleSize)).setValue(12);
		((NumberPicker) content.findViewById(R.id.pickerSubtitleColor)).setValue(2);
		popup.dismiss();
		for (TextView subtitles : new TextView[] { fragment.leftSubtitles, fragment.rightSubtitles }) {
			// The unchecked box hides the subtitles, picker value 2 is expected to give red, and
			// size 12 and a 30 px bottom margin apply to both.
			assertEquals(INVISIBLE, subtitles.getVisibility());
			assertEquals(Color.RED, subtitles.getCurrentTextColor());
			assertEquals(12f, subtitles.getTextSize(), 0.01f);
			assertEquals(30, ((RelativeLayout.LayoutParams) subtitles.getLayoutParams()).bottomMargin);
		}
	}

	@Test
	public void openSubtitlesLoadsThePickedFile() throws IOException {
		File picked = srt("picked.srt", "Picked");
		start(Uri.fromFile(video));
		// Open subtitles starts the file picker for a result, and returnResult answers with
		// picked.srt as the user's choice.
		click(left(R.id.openSubtitles));
		assertStarted(CustomFileManagerActivity.class);
		PlayerHost.returnResult(controller, new Intent().setData(Uri.fromFile(picked)));
		// Two seconds in lands inside the picked file's 1 to 9 s cue.
		PlayerHost.pass(Duration.ofSeconds(2));
		assertEquals("Picked\n", fragment.rightSubtitles.getText().toString());
	}

	@Test
	public void dragsAndKeysSetVolumeAndBrightnessKeptForTheNextStart() {
		start(Uri.fromFile(video));
		SeekBar volume = activity.findViewById(R.id.sbVolume);
		int before = volume.getProgress();
		// Dragging up 90 px on the surface shows the volume bar while the finger is down, raises
		// it by 90 and hides it on lift.
		touch(MotionEvent.ACTION_DOWN, 300, 400);
		touch(MotionEvent.ACTION_MOVE, 300, 310);
		assertEquals(VISIBLE, volume.getVisibility());
		touch(MotionEvent.ACTION_UP, 300, 310);
		assertEquals(GONE, volume.getVisibility());
		assertEquals(before + 90, volume.getProgress());
		// A drag at x = 100 leaves the volume as it was, as the sum below shows.
		drag(100, 400, 200);
		key(KeyEvent.KEYCODE_VOLUME_UP);
		// Each volume-up key adds one fifteenth of the bar's max.
		assertEquals(before + 90 + volume.getMax() / 15, volume.getProgress());
		AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		int level = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		float brightness = activity.getWindow().getAttributes().screenBrightness;
		assertNotEquals(7, level);
		// Destroys the activity and then zeroes the stream volume, so the restart must restore the
		// saved level and brightness itself.
		controller.pause().stop().destroy();
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		start(Uri.fromFile(video));
		assertEquals(level, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(brightness, activity.getWindow().getAttributes().screenBrightness, 1e-4f);
	}

	@Test
	public void pinchZoomsAndHeadTrackingPansTheZoomedPicture() throws InterruptedException {
		// The rotation sensor is added before start so it is there when the player starts.
		Sensor rotation = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
		SensorManager sensors = (SensorManager) org.robolectric.RuntimeEnvironment.getApplication()
				.getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensors).addSensor(rotation);
		start(Uri.fromFile(video));
		MotionEvent.PointerProperties[] fingers = { new MotionEvent.PointerProperties(),
				new MotionEvent.PointerProperties() };
		fingers[1].id = 1;
		fragment.surface.dispatchTouchEvent(pinch(MotionEvent.ACTION_DOWN, 1, fingers, 0));
		// A second finger goes down as pointer index 1, shifted into the action's index bits, 100
		// px from the first. The move to 200 px doubles the spacing, which gives a texture scale
		// of 2.
		fragment.surface.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << 8), 2, fingers, 100));
		fragment.surface.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 2, fingers, 200));
		Polygon polygon = mesh().getPolygons().get(0);
		assertEquals(2f, polygon.getTextureScaleX(), 1e-4f);
		// The first texture coordinate of the zoomed picture before any head movement.
		float centred = polygon.getTextureCoords()[0];
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rotation)
				.setValues(new float[] { 0.1f, 0.1f, 0f, 0.99f }).setTimestamp(1).build());
		// A wall-clock wait for the pan before the coordinate is read again.
		Thread.sleep(200);
		assertNotEquals(centred, polygon.getTextureCoords()[0], 1e-3f);
	}

	@Test
	public void barsHideByThemselvesAndComeBackOnATouch() {
		start(Uri.fromFile(video));
		View[] bars = { fragment.customToolBarLeftScreen, fragment.customToolBarRightScreen,
				fragment.customActionBarLeftScreen, fragment.customActionBarRightScreen };
		// A touch down shows all four bars; after the lift, four seconds of clock hide them all.
		touch(MotionEvent.ACTION_DOWN, 10, 10);
		for (View bar : bars) {
			assertEquals(VISIBLE, bar.getVisibility());
		}
		touch(MotionEvent.ACTION_UP, 10, 10);
		PlayerHost.pass(Duration.ofSeconds(4));
		for (View bar : bars) {
			assertEquals(GONE, bar.getVisibility());
		}
	}

	@Test
	public void openAndOpenStreamPlayWhatThePickerAndTheListReturn() throws IOException {
		File other = folder.newFile("c.mp4");
		start(Uri.fromFile(video));
		MediaPlayer first = player();
		// Open starts the file picker, and its answer replaces the player with a new one that
		// plays c.mp4.
		click(left(R.id.ibOpen));
		assertStarted(CustomFileManagerActivity.class);
		PlayerHost.returnResult(controller, new Intent().setData(Uri.fromFile(other)));
		assertEquals(Uri.fromFile(other), fragment.uri);
		assertNotSame(first, player());
		assertTrue(player().isPlaying());
		// Open stream starts the URL list, and the returned rtsp URI plays in the same way.
		click(right(R.id.ibOpenStream));
		assertStarted(StreamUrlsActivity.class);
		Uri stream = Uri.parse("rtsp://localhost/live.stream");
		PlayerHost.returnResult(controller, new Intent().setData(stream));
		assertEquals(stream, fragment.uri);
		assertTrue(player().isPlaying());
	}

	private void start(Uri uri) {
		controller = PlayerHost.start(SurfaceActivity.class, uri);
		activity = controller.get();
		// The fragment is looked up again on each start, so the helpers read the current one after
		// a restart.
		fragment = (VideoTextureFragment) activity.getFragmentManager().findFragmentById(R.id.container);
	}

	private MediaPlayer player() {
		// player is private to the fragment, so it is read by reflection; it changes when new
		// media opens.
		return ReflectionHelpers.getField(fragment, "player");
	}

	private PolygonMesh mesh() {
		return ReflectionHelpers.getField(fragment.renderer, "polygonMesh");
	}

	private PopupWindow popup(int index) {
		return fragment.popups.get(index).get();
	}

	private View left(int id) {
		return fragment.customToolBarLeftScreen.findViewById(id);
	}

	private View right(int id) {
		return fragment.customToolBarRightScreen.findViewById(id);
	}

	private void click(View view) {
		// settle runs what the click posted before the test checks the result.
		view.performClick();
		PlayerHost.settle();
	}

	private void key(int keyCode) {
		// Goes through the activity's key dispatch, as a device key would.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		PlayerHost.settle();
	}

	private void touch(int action, float x, float y) {
		fragment.surface.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	private void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// 100 ms of clock, so what the tap scheduled has run.
		PlayerHost.pass(Duration.ofMillis(100));
	}

	private void drag(float x, float fromY, float toY) {
		touch(MotionEvent.ACTION_DOWN, x, fromY);
		touch(MotionEvent.ACTION_MOVE, x, toY);
		touch(MotionEvent.ACTION_UP, x, toY);
	}

	private static MotionEvent pinch(int action, int count, MotionEvent.PointerProperties[] fingers, float apart) {
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		coords[0].x = 400;
		coords[0].y = 300;
		coords[1].x = 400 + apart;
		coords[1].y = 300;
		// Two pointers at y = 300, the second apart px to the right of x = 400; the count says how
		// many of them are down.
		return MotionEvent.obtain(0, 0, action, count, fingers, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	private String customRatio(String width, String height) {
		click(fragment.customActionBarRightScreen.getBtnSettings());
		ListView list = popup(0).getContentView().findViewById(R.id.lvAspectRatio);
		// The last item opens the custom ratio dialog, which is then the latest dialog shown.
		list.performItemClick(null, list.getCount() - 1, 0);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.etHorizontalRatio)).setText(width);
		((EditText) dialog.findViewById(R.id.etVerticalRatio)).setText(height);
		click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
		return ShadowToast.getTextOfLatestToast();
	}

	private void assertStarted(Class<?> activityClass) {
		// peek leaves the request in place, so returnResult can still take it.
		Intent started = shadowOf(activity).peekNextStartedActivityForResult().intent;
		assertEquals(activityClass.getName(), started.getComponent().getClassName());
	}

	private File srt(String name, String text) throws IOException {
		File file = folder.newFile(name);
		try (FileWriter writer = new FileWriter(file)) {
			// One cue from 1 s to 9 s, so reads at 2 or 3 s of play find its text.
			writer.write("1\n00:00:01,000 --> 00:00:09,000\n" + text + "\n\n");
		}
		return file;
	}
}
