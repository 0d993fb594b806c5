/*
 * Hosts full-screen video playback. onCreate keeps the screen on, adds a VideoTextureFragment for
 * the intent's data Uri, and saves that Uri as a StreamUrl when it is a web URL. The system bars
 * are hidden when the window gains focus. A visibility listener puts the same flags back whenever
 * the system changes them. fragList records each attached fragment so onCreate can tell whether
 * fragments came back with a recreated activity.
 */
package com.galdetra.library.ui.activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;

import com.alexutils.GenericDao;
import com.galdetra.library.R;
import com.galdetra.library.components.database.dbentity.StreamUrl;
import com.galdetra.library.ui.fragments.VideoTextureFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SurfaceActivity extends BaseActivity {
	private static final String TAG = "SurfaceActivity";
	private static final String KEY_MODE = "mode";
	public static final int MODE_VIDEO = 0;
	public static final int MODE_CAMERA = 1;

	View leftAnchor, rightAnchor;

	/**
	 * Weak references let detached fragments be collected; the list is only checked for being
	 * empty.
	 */
	List<WeakReference<Fragment>> fragList = new ArrayList<WeakReference<Fragment>>();

	/**
	 * Stores the mode under KEY_MODE and sets no data Uri.
	 */
	public static void startSurfaceActivity(Context context, int mode) {
		Intent intent = new Intent(context, SurfaceActivity.class);
		intent.putExtra(KEY_MODE, mode);
		context.startActivity(intent);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
		fragList.add(new WeakReference<Fragment>(fragment));
	}

	@Override
	protected int getFragmentContainerId() {
		return R.id.container;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.w("Video", "onCreateActivity");
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_opengl);
		leftAnchor = findViewById(R.id.leftAnchor);
		rightAnchor = findViewById(R.id.rightAnchor);
		// Fragments restored by super.onCreate attach during that call, so on recreation the list
		// is not empty and no second VideoTextureFragment is added.
		if (fragList.isEmpty()) {
			onViewsInitialized();
		}
		if (getIntent().getData() != null) {
			// Only Uris matching Patterns.WEB_URL are saved; other Uris are played but not stored.
			if (Patterns.WEB_URL.matcher(getIntent().getDataString()).matches()) {
				GenericDao.getGenericDaoInstance(StreamUrl.class).save(new StreamUrl(getIntent().getDataString()));
			}
		}

		setOnVolumeKeyPress();
	}

	private void setOnVolumeKeyPress() {
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// Any change away from the target flags, such as bars coming back, is undone, but
				// only on API 18 and above.
				int newUiOptions = createTargetSystemUIVisibilityState();
				if (visibility != newUiOptions) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
						getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
					}
				}
			}
		});
	}

	/**
	 * Builds flags by API level: hiding navigation always, full-screen layout from JELLY_BEAN,
	 * sticky immersive from KITKAT.
	 */
	private int createTargetSystemUIVisibilityState() {
		int newUiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}
		return newUiOptions;
	}

	protected void onViewsInitialized() {
		Bundle arguments = new Bundle();
		// getData is null when started through startSurfaceActivity and is passed to the fragment
		// as is.
		arguments.putParcelable(VideoTextureFragment.BUNDLE_KEY_URI, getIntent().getData());
		addFragment(VideoTextureFragment.newInstance(arguments), false);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sets the flags again each time the window gains focus.
		if (hasFocus) {
			hideBar();
		}
	}

	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void hideBar() {
		Log.i("test!", "hide bar");
		int newUiOptions = createTargetSystemUIVisibilityState();
		getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	private void showLaunchFromGo4DAlert() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setCancelable(false);
		builder.setTitle(R.string.title_dialog_launch_from_go4d);
		builder.setPositiveButton(R.string.text_button_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		builder.show();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

}
