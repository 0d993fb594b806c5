/*
 * Renders decoded video frames from an external OES texture onto one or two textured polygons. GL
 * setup creates the texture and wraps it in a SurfaceTexture that a video source can draw into.
 * The frame callback only sets a flag under the object lock, and each draw pass latches the newest
 * frame and its transform before drawing the mesh. Polygon layout is kept in OpenGL coordinates
 * and rebuilt from the mode, size and centers whenever the mode or video size changes. Scaling and
 * texture offsets are applied to the existing polygons.
 */
package com.galdetra.library.components;

import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.util.Log;

import com.galdetra.library.components.entities.Polygon;
import com.galdetra.library.components.entities.PolygonMesh;

import java.util.ArrayList;
import java.util.List;

public class VideoTextureRenderer extends TextureSurfaceRenderer implements SurfaceTexture.OnFrameAvailableListener {

	/**
	 * The texture target for SurfaceTexture-backed textures, which GLES20 does not define.
	 */
	private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
	public static final int MODE_ONE_VIDEO = 0;
	public static final int MODE_TWO_VIDEO = 1;

	private float[] videoTextureTransform;

	private SurfaceTexture videoTexture;
	private boolean frameAvailable = false;
	private boolean adjustViewport = false;

	private int[] textures = new int[1];
	private OnDrawListener drawListener;

	/**
	 * width of polygon in OpenGL coordinates: <-1; 1>
	 */
	private float polygonWidth;
	/**
	 * height of polygon in OpenGL coordinates: <-1; 1>
	 */
	private float polygonHeight;
	/**
	 * These are recorded by updatePolygonSizes and do not change when the mesh is scaled.
	 */
	private float initialPolygonWidth;
	private float initialPolygonHeight;

	/**
	 * The centers of the left and right screen halves, used only in two-video mode.
	 */
	private PointF centerLeft;
	private PointF centerRight;

	int mode = MODE_TWO_VIDEO;
	PolygonMesh polygonMesh;

	public VideoTextureRenderer(SurfaceTexture texture, int width, int height) {
		super(texture, width, height);
		videoTextureTransform = new float[16];
		polygonWidth = 1f;
		polygonHeight = 2f;
		centerLeft = new PointF(-0.5f, 0f);
		centerRight = new PointF(0.5f, 0f);
		polygonMesh = new PolygonMesh(generateSquareCoords());
	}

	public void switchMode() {
		mode = mode == MODE_TWO_VIDEO ? MODE_ONE_VIDEO : MODE_TWO_VIDEO;
		polygonMesh.setPolygons(generateSquareCoords());
	}

	/**
	 * In one-video mode the width and height act as half-extents, so the defaults 1 and 2 give a
	 * quad from -1 to 1 wide and -2 to 2 tall. In two-video mode they are full extents around each
	 * center, so width 1 fills each half exactly. Each polygon is then confined to its own half.
	 */
	private List<Polygon> generateSquareCoords() {
		List<Polygon> rectCoords = new ArrayList<>();
		if (mode == MODE_ONE_VIDEO) {
			Polygon polygon = new Polygon(-polygonWidth, polygonHeight, polygonWidth, -polygonHeight);
			rectCoords.add(polygon);
		} else {
			Polygon polygon1, polygon2;
			polygon1 = new Polygon(centerLeft.x - polygonWidth / 2, centerLeft.y + polygonHeight / 2, centerLeft.x
					+ polygonWidth / 2, centerLeft.y - polygonHeight / 2);
			polygon2 = new Polygon(centerRight.x - polygonWidth / 2, centerRight.y + polygonHeight / 2, centerRight.x
					+ polygonWidth / 2, centerRight.y - polygonHeight / 2);
			polygon1.setConstraintRect(new RectF(-1, 1, 0, -1));
			polygon2.setConstraintRect(new RectF(0, 1, 1, -1));
			rectCoords.add(polygon1);
			rectCoords.add(polygon2);
		}
		return rectCoords;
	}

	public float getInitialPolygonHeight() {
		return initialPolygonHeight;
	}

	public float getInitialPolygonWidth() {
		return initialPolygonWidth;
	}

	public void updatePolygonSizes(int newWidth, int newHeight) {
		// Width is a fraction of the surface, and height is doubled to span the -1 to 1 range. For
		// example, 540x960 video on a 1080x1920 surface gives width 0.5 and height 1.0.
		polygonWidth = (float) newWidth / width;
		polygonHeight = (float) newHeight / height * 2;

		initialPolygonWidth = polygonWidth;
		initialPolygonHeight = polygonHeight;

		polygonMesh.setPolygons(generateSquareCoords());
	}

	/**
	 * Converts the start touch from pixels to GL coordinates, with the center at 0 and y pointing
	 * up, to find the touched polygon. It then moves that polygon by the touch delta as a fraction
	 * of the surface, negating y because screen y grows downward.
	 */
	@Deprecated
	public void movePolygon(PointF startTouch, PointF lastTouch, PointF currentTouch) {
		Polygon movedPolygon = null;
		PointF startTouchUpdated = new PointF(2f * (startTouch.x - width / 2) / width, 2f * (height / 2 - startTouch.y)
				/ height);
		for (Polygon polygon : polygonMesh.getPolygons()) {
			if (polygon.contains(startTouchUpdated.x, startTouchUpdated.y)) {
				movedPolygon = polygon;
				break;
			}
		}
		if (movedPolygon != null) {
			float moveX = (currentTouch.x - lastTouch.x) / width;
			float moveY = (currentTouch.y - lastTouch.y) / height;
			movedPolygon.move(moveX, -moveY);
			polygonMesh.draw(textures[0], videoTextureTransform);
		}
	}

	public void moveTextures(float moveX, float moveY) {
		for (Polygon polygon : polygonMesh.getPolygons()) {
			polygon.moveTexture(moveX, moveY);
		}
	}

	public void scaleMesh(float scale) {
		for (Polygon polygon : polygonMesh.getPolygons()) {
			float textureScalingCoeffX = 1, textureScalingCoeffY = 1;
			// Horizontally the polygons share 2 GL units. If the scaled width would exceed the
			// polygon's share, its scale is capped and the excess goes to the texture scale. For
			// example, two polygons of width 1 at scale 1.5 give a coefficient of 0.667, so scaleX
			// becomes 1 and the texture scale 1.5.
			float valueScalingCoeff = 2f / polygonMesh.getPolygons().size() / (scale * polygon.getWidth());
			float valueWidth = scale, valueHeight = scale;
			if (valueScalingCoeff < 1) {
				textureScalingCoeffX = 1f / valueScalingCoeff;
				valueWidth = 2f / polygonMesh.getPolygons().size() / polygon.getWidth();
			}
			// Vertically each polygon gets the full 2 units, whatever the number of polygons.
			valueScalingCoeff = 2f / (scale * polygon.getHeight());
			if (valueScalingCoeff < 1) {
				textureScalingCoeffY = 1f / valueScalingCoeff;
				valueHeight = 2f / polygon.getHeight();
			}
			polygon.setScaleX(valueWidth);
			polygon.setScaleY(valueHeight);
			polygon.setTextureScaleX(textureScalingCoeffX);
			polygon.setTextureScaleY(textureScalingCoeffY);
		}
	}

	public void start() {
		new Thread(this).start();
	}

	private void setupTexture() {
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);

		GLES20.glGenTextures(1, textures, 0);
		checkGlError("Texture generate");
		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, textures[0]);
		checkGlError("Texture bind");

		// The SurfaceTexture wraps the texture just generated, and getVideoTexture returns null
		// until this has run.
		videoTexture = new SurfaceTexture(textures[0]);
		videoTexture.setOnFrameAvailableListener(this);
	}

	@Override
	protected boolean draw() {
		// The lock pairs with onFrameAvailable, which can be called from another thread. The flag
		// is cleared only after the frame and its transform are latched.
		synchronized (this) {
			if (frameAvailable) {
				videoTexture.updateTexImage();
				videoTexture.getTransformMatrix(videoTextureTransform);
				frameAvailable = false;
			}
		}
		if (adjustViewport) {
			adjustViewport();
		}

		if (drawListener != null) {
			drawListener.onDraw();
		}

		polygonMesh.draw(textures[0], videoTextureTransform);

		return true;
	}

	private void adjustViewport() {
		Log.i("test!", String.format("adjustViewport surface : %sx%s", width, height));
		GLES20.glViewport(0, 0, width, height);
		adjustViewport = false;
	}

	@Override
	protected void initGLComponents() {
		setupTexture();
		polygonMesh.loadShaders();
	}

	@Override
	public void deinitGLComponents() {
		GLES20.glDeleteTextures(1, textures, 0);
		polygonMesh.deInit();
		videoTexture.release();
		videoTexture.setOnFrameAvailableListener(null);
	}

	public SurfaceTexture getVideoTexture() {
		return videoTexture;
	}

	public void checkGlError(String op) {
		int error;
		// Loops because each glGetError call returns and clears only one error flag.
		while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
			Log.e("SurfaceTest", op + ": glError " + GLUtils.getEGLErrorString(error));
		}
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		synchronized (this) {
			frameAvailable = true;
		}
	}

	public void setDrawListener(OnDrawListener drawListener) {
		this.drawListener = drawListener;
	}

	public interface OnDrawListener {
		public void onDraw();
	}

}
