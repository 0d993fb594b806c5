package com.galdetra.library.components;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.Log;

/**
 * Runs an OpenGL ES 2 context on a SurfaceTexture in its own thread: sets up EGL, lets the
 * subclass create its GL objects, then calls draw() at a steady frame rate until onDestroy().
 */
public abstract class TextureSurfaceRenderer implements Runnable {
	private static final String TAG = "TextureSurfaceRenderer";
	private static final long FRAME_INTERVAL_MS = 1000 / 60;

	protected int width;
	protected int height;

	private SurfaceTexture texture;
	private SurfaceTexture newTexture;
	private boolean running = true;
	private boolean paused;

	private EGLDisplay eglDisplay;
	private EGLContext eglContext;
	private EGLConfig eglConfig;
	private EGLSurface eglSurface;

	public TextureSurfaceRenderer(SurfaceTexture texture, int width, int height) {
		this.texture = texture;
		this.width = width;
		this.height = height;
	}

	@Override
	public void run() {
		initEGL();
		initGLComponents();
		onThreadInitialized();
		while (waitWhilePaused()) {
			long frameStart = System.currentTimeMillis();
			switchSurfaceIfNeeded();
			if (draw()) {
				EGL14.eglSwapBuffers(eglDisplay, eglSurface);
			}
			long rest = FRAME_INTERVAL_MS - (System.currentTimeMillis() - frameStart);
			if (rest > 0) {
				try {
					Thread.sleep(rest);
				} catch (InterruptedException e) {
					break;
				}
			}
		}
		deinitGLComponents();
		deinitEGL();
	}

	/**
	 * Blocks while paused; returns false once the renderer is destroyed.
	 */
	private synchronized boolean waitWhilePaused() {
		while (paused && running) {
			try {
				wait();
			} catch (InterruptedException e) {
				return false;
			}
		}
		return running;
	}

	private void initEGL() {
		eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		EGL14.eglInitialize(eglDisplay, version, 0, version, 1);
		int[] configAttributes = { EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
				EGL14.EGL_ALPHA_SIZE, 8, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGL14.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] configCount = new int[1];
		EGL14.eglChooseConfig(eglDisplay, configAttributes, 0, configs, 0, 1, configCount, 0);
		eglConfig = configs[0];
		int[] contextAttributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE };
		eglContext = EGL14.eglCreateContext(eglDisplay, eglConfig, EGL14.EGL_NO_CONTEXT, contextAttributes, 0);
		createSurface(texture);
	}

	private void createSurface(SurfaceTexture surfaceTexture) {
		eglSurface = EGL14.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, new int[] { EGL14.EGL_NONE }, 0);
		if (!EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
			Log.e(TAG, "eglMakeCurrent: " + EGL14.eglGetError());
		}
	}

	/**
	 * A texture handed over by setTexture gets a new window surface here, on the GL thread.
	 */
	private void switchSurfaceIfNeeded() {
		SurfaceTexture next;
		synchronized (this) {
			next = newTexture;
			newTexture = null;
		}
		if (next != null) {
			EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, eglContext);
			EGL14.eglDestroySurface(eglDisplay, eglSurface);
			texture = next;
			createSurface(texture);
		}
	}

	private void deinitEGL() {
		EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
		EGL14.eglDestroySurface(eglDisplay, eglSurface);
		EGL14.eglDestroyContext(eglDisplay, eglContext);
		EGL14.eglTerminate(eglDisplay);
	}

	/**
	 * Called on the GL thread once the context is current and initGLComponents has run.
	 */
	protected void onThreadInitialized() {
	}

	protected abstract void initGLComponents();

	protected abstract void deinitGLComponents();

	/**
	 * Draws one frame; returning true shows it.
	 */
	protected abstract boolean draw();

	public synchronized void setTexture(SurfaceTexture texture) {
		newTexture = texture;
	}

	public synchronized void onPause() {
		paused = true;
	}

	public synchronized void onResume() {
		paused = false;
		notifyAll();
	}

	public synchronized void onDestroy() {
		running = false;
		notifyAll();
	}
}
