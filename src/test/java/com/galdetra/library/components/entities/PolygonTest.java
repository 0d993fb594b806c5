package com.galdetra.library.components.entities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PolygonTest {

	private static void assertBounds(Polygon p, float... ltrb) {
		assertArrayEquals(ltrb, new float[] { p.left, p.top, p.right, p.bottom }, 1e-6f);
	}

	/** Each axis slides back inside on its own, keeping the size; y is up, so top is the max. */
	@Test
	public void moveStaysInsideTheConstraint() {
		Polygon p = new Polygon(-0.5f, 0.5f, 0.5f, -0.5f);
		p.setConstraintRect(new RectF(-1, 1, 1, -1));
		p.move(1, 0.2f);
		assertBounds(p, 0, 0.7f, 1, -0.3f);
		p.move(-3, 3);
		assertBounds(p, -1, 1, 0, 0);
		p.move(0.5f, -5);
		assertBounds(p, -0.5f, 0, 0.5f, -1);
	}

	/** Texture scale 2 gives a margin k of 0.25; scale 1 allows no shift. */
	@Test
	public void moveTextureDropsAStepPastTheMargin() {
		Polygon p = new Polygon(-1, 1, 1, -1);
		p.setTextureScaleX(2);
		p.moveTexture(0.2f, 0.01f);
		p.moveTexture(0.1f, 0);
		p.moveTexture(-0.5f, 0);
		assertEquals(0.2f, p.shiftX, 1e-6f);
		assertEquals(0, p.shiftY, 0);
		p.moveTexture(-0.45f, 0);
		assertEquals(-0.25f, p.shiftX, 1e-6f);
	}

	/** A shift left out of range by a lower texture scale ends at -k below and +k above. */
	@Test
	public void textureCoordsPullTheShiftBackIntoRange() {
		for (float sign : new float[] { 1, -1 }) {
			Polygon p = new Polygon(-1, 1, 1, -1);
			p.setTextureScaleX(4);
			p.setTextureScaleY(4);
			p.moveTexture(0.3f * sign, -0.3f * sign);
			p.setTextureScaleX(2);
			p.setTextureScaleY(2);
			float[] c = p.getTextureCoords();
			assertEquals(0.25f * sign, p.shiftX, 1e-6f);
			assertEquals(-0.25f * sign, p.shiftY, 1e-6f);
			for (int i = 0; i < c.length; i++) {
				assertTrue(i % 4 > 1 || (c[i] >= 0 && c[i] <= 1));
			}
		}
	}
}
