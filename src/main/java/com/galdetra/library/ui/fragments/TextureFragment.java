package com.galdetra.library.ui.fragments;

import android.app.Fragment;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.galdetra.library.R;
import com.galdetra.library.components.VideoTextureRenderer;
import com.galdetra.library.ui.activities.BaseActivity;
import com.galdetra.library.ui.views.CustomActionBar;

import org.jetbrains.annotations.NotNull;

/**
 * Fragment drawing through a renderer on its TextureView. Touches on the surface show the bars and
 * schedule their hiding, one-finger drags go to onActionMove and a two-finger pinch zooms the
 * picture.
 */
public abstract class TextureFragment extends Fragment implements TextureView.SurfaceTextureListener,
		View.OnTouchListener, CustomActionBar.OnActionBarClickListener {

	private static final long HIDE_DELAY_MS = 3000;

	protected TextureView surface;
	protected VideoTextureRenderer renderer;
	protected int surfaceWidth;
	protected int surfaceHeight;
	protected HelperThread helperThread;
	protected Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Where the current touch went down, and where it was at the last move.
	 */
	protected PointF start = new PointF();
	protected PointF last = new PointF();

	protected CustomActionBar customActionBarLeftScreen;
	protected CustomActionBar customActionBarRightScreen;

	private float scale = 1f;
	private float pinchStartScale;
	private float pinchStartDistance;

	private final Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			hideViews();
		}
	};

	public abstract int getLayoutResID();

	/**
	 * Builds or reuses the renderer that draws on the given texture.
	 */
	protected abstract VideoTextureRenderer getRenderer(SurfaceTexture texture);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		helperThread = new HelperThread();
		helperThread.start();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(getLayoutResID(), container, false);
		// The display size stands for the surface size until the texture reports its own.
		Point size = new Point();
		getActivity().getWindowManager().getDefaultDisplay().getRealSize(size);
		surfaceWidth = size.x;
		surfaceHeight = size.y;
		findChildViews(view);
		return view;
	}

	public void findChildViews(@NotNull View view) {
		surface = (TextureView) view.findViewById(R.id.surface);
		surface.setSurfaceTextureListener(this);
		surface.setOnTouchListener(this);

		customActionBarLeftScreen = (CustomActionBar) view.findViewById(R.id.abCustomLeftScreen);
		customActionBarRightScreen = (CustomActionBar) view.findViewById(R.id.abCustomRightScreen);
		customActionBarLeftScreen.setActionBarOnClickListener(this);
		customActionBarRightScreen.setActionBarOnClickListener(this);
	}

	/**
	 * A texture that outlived the pause gets a new renderer, which takes up the player again.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (surface.isAvailable()) {
			final SurfaceTexture surfaceTexture = surface.getSurfaceTexture();
			helperThread.getHandler().post(new Runnable() {
				@Override
				public void run() {
					initRendererAndPrepare(surfaceTexture);
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		helperThread.quit();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.video_menu, menu);
	}

	public BaseActivity getHostActivity() {
		return (BaseActivity) getActivity();
	}

	protected void initRendererAndPrepare(SurfaceTexture surfaceTexture) {
		renderer = getRenderer(surfaceTexture);
		renderer.start();
	}

	/**
	 * Fits the ratio into one half of the surface. updatePolygonSizes takes the width against the
	 * whole surface width, so the half's width is passed doubled.
	 */
	protected void fetchScreenSize(int widthRatio, int heightRatio) {
		int width = surfaceWidth / 2;
		int height = surfaceHeight;
		if ((long) width * heightRatio > (long) height * widthRatio) {
			width = height * widthRatio / heightRatio;
		} else {
			height = width * heightRatio / widthRatio;
		}
		renderer.updatePolygonSizes(width * 2, height);
	}

	protected void moveTextures(float moveX, float moveY) {
		if (renderer != null) {
			renderer.moveTextures(moveX, moveY);
		}
	}

	protected void hideViews() {
		customActionBarLeftScreen.setVisibility(View.GONE);
		customActionBarRightScreen.setVisibility(View.GONE);
	}

	/**
	 * Shows the bars and cancels their pending hiding.
	 */
	protected void removeHiddenCallback() {
		mainHandler.removeCallbacks(hideTask);
		customActionBarLeftScreen.setVisibility(View.VISIBLE);
		customActionBarRightScreen.setVisibility(View.VISIBLE);
	}

	protected void postHideTask() {
		mainHandler.postDelayed(hideTask, HIDE_DELAY_MS);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		PointF curr = new PointF(event.getX(), event.getY());
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				start.set(curr);
				last.set(curr);
				removeHiddenCallback();
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				pinchStartDistance = fingerDistance(event);
				pinchStartScale = scale;
				break;
			case MotionEvent.ACTION_MOVE:
				if (event.getPointerCount() > 1) {
					if (pinchStartDistance > 0 && renderer != null) {
						scale = pinchStartScale * fingerDistance(event) / pinchStartDistance;
						renderer.scaleMesh(scale);
					}
				} else {
					onActionMove(v, event, curr);
				}
				break;
			case MotionEvent.ACTION_UP:
				onActionUP(v, event);
				break;
		}
		return true;
	}

	private static float fingerDistance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * A one-finger drag; curr is where the finger is now.
	 */
	protected void onActionMove(View v, MotionEvent event, PointF curr) {
	}

	protected void onActionUP(View v, MotionEvent event) {
		postHideTask();
	}

	@Override
	public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
	}

	@Override
	public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
		if (renderer != null) {
			renderer.onPause();
		}
		return true;
	}

	@Override
	public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
	}

	/**
	 * Background thread for preparing the player and the renderer, with its handler.
	 */
	protected static class HelperThread extends HandlerThread {
		private Handler handler;

		public HelperThread() {
			super("TextureFragmentHelper");
		}

		public synchronized Handler getHandler() {
			if (handler == null) {
				handler = new Handler(getLooper());
			}
			return handler;
		}
	}
}
