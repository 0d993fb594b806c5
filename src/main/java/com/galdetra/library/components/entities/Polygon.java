/*
 * Holds a rectangle for textured drawing in a y-up layout, where top is greater than bottom, as
 * contains and move show. move shifts it and pushes it back inside an optional constraint
 * rectangle. getCoords emits the four corners, grown around the centre by scaleX and scaleY.
 * getTextureCoords crops the unit texture by textureScale and pans it by the shift that
 * moveTexture builds up.
 */
package com.galdetra.library.components.entities;

import android.graphics.RectF;

public class Polygon extends RectF {

	public static final int X_COORDINATE_INDEX = 0;

	public static final int Y_COORDINATE_INDEX = 1;

	public static final int TEXTURE_DIMENSION = 4;

	/**
	 * Indexes the four corners of getCoords as two triangles, 0-1-2 and 0-2-3, which together
	 * cover the quad.
	 */
	private short[] drawOrder = { 0, 1, 2, 0, 2, 3 };

	private float[] textureCoords = { 0, 1, 0, 1, 0, 0, 0, 1, 1, 0, 0, 1, 1, 1, 0, 1 };

	RectF constraintRect;

	float scaleX = 1.0f;

	float scaleY = 1.0f;

	float textureScaleX = 1.0f;

	float textureScaleY = 1.0f;

	float shiftX = 0;

	float shiftY = 0;

	public void setConstraintRect(RectF constraintRect) {
		this.constraintRect = constraintRect;
	}

	public Polygon(float left, float top, float right, float bottom) {
		super(left, top, right, bottom);
	}

	public float getScaleX() {
		return scaleX;
	}

	public void setScaleX(float scaleX) {
		this.scaleX = scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setScaleY(float scaleY) {
		this.scaleY = scaleY;
	}

	public float getTextureScaleX() {
		return textureScaleX;
	}

	public void setTextureScaleX(float textureScaleX) {
		this.textureScaleX = textureScaleX;
	}

	public float getTextureScaleY() {
		return textureScaleY;
	}

	public void setTextureScaleY(float textureScaleY) {
		this.textureScaleY = textureScaleY;
	}

	/**
	 * Overshoot is fixed by sliding, not shrinking, so the size holds: with constraint left 0, a
	 * move leaving left at -3 sets left to 0 and adds 3 to right. Per axis, at most one side is
	 * corrected, left before right and bottom before top.
	 */
	public void move(float difX, float difY) {
		left += difX;
		right += difX;
		top += difY;
		bottom += difY;
		if (constraintRect != null) {
			float temp = left - constraintRect.left;
			if (temp < 0) {
				left = constraintRect.left;
				right -= temp;
			} else {
				temp = right - constraintRect.right;
				if (temp > 0) {
					right = constraintRect.right;
					left -= temp;
				}
			}
			temp = bottom - constraintRect.bottom;
			if (temp < 0) {
				bottom = constraintRect.bottom;
				top -= temp;
			} else {
				temp = top - constraintRect.top;
				if (temp > 0) {
					top = constraintRect.top;
					bottom -= temp;
				}
			}
		}
	}

	public void moveTexture(float difX, float difY) {
		// k is how far the crop window may pan, so textureScale 2 gives (1 - 1/2) / 2 = 0.25. A
		// step that would take the shift past ±k is dropped whole, not clamped.
		float k1 = (1 - 1 / (textureScaleX)) / 2;
		float k2 = (1 - 1 / (textureScaleY)) / 2;
		if ((k1 - Math.abs(shiftX + difX)) >= 0) {
			shiftX += difX;
		}
		if ((k2 - Math.abs(shiftY + difY)) >= 0) {
			shiftY += difY;
		}

	}

	public short[] getDrawOrder() {
		return drawOrder;
	}

	public void setDrawOrder(short[] drawOrder) {
		this.drawOrder = drawOrder;
	}

	public float[] getTextureCoords() {
		float k1 = (1 - 1 / (textureScaleX)) / 2;
		float k2 = (1 - 1 / (textureScaleY)) / 2;
		// Pulls an out-of-range shift back; a shift below -k ends at -k, one above k at k.
		if ((k1 - Math.abs(shiftX)) < 0) {
			shiftX = (shiftX + k1) < 0 ? 0 - k1 : k1;
		}
		if ((k2 - Math.abs(shiftY)) < 0) {
			shiftY = (shiftY + k2) < 0 ? 0 - k2 : k2;
		}
		// Gives (s, t, 0, 1) per corner, in getCoords order; at scale 2 with no shift, s runs 0.25
		// to 0.75, so the centre half fills the quad.
		return new float[] { k1 + shiftX, 1 - k2 + shiftY, 0, 1, k1 + shiftX, k2 + shiftY, 0, 1,
				1 - k1 + shiftX, k2 + shiftY, 0, 1, 1 - k1 + shiftX, 1 - k2 + shiftY, 0, 1 };
	}

	public void setTextureCoords(float[] textureCoords) {
		this.textureCoords = textureCoords;
	}

	public float[] getCoords() {
		// Adds half the growth on each side: width 10 at scaleX 1.5 gives (15 - 10) / 2 = 2.5; a
		// scale below 1 shrinks the quad.
		float extraHalfWidth = (scaleX * getWidth() - getWidth()) / 2;
		float extraHalfHeight = (scaleY * getHeight() - getHeight()) / 2;
		return new float[] { left - extraHalfWidth, top + extraHalfHeight, 0, left - extraHalfWidth,
				bottom - extraHalfHeight, 0, right + extraHalfWidth, bottom - extraHalfHeight, 0,
				right + extraHalfWidth, top + extraHalfHeight, 0 };
	}

	public float getWidth() {
		return Math.abs(right - left);
	}

	public float getHeight() {
		return Math.abs(top - bottom);
	}

	/**
	 * Left and bottom edges count as inside, right and top do not, matching the y-up layout where
	 * bottom is below top.
	 */
	@Override
	public boolean contains(float x, float y) {
		return this.left <= x && this.right > x && this.top > y && this.bottom <= y;
	}

}
