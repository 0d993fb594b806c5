/*
 * Draws a list of polygons textured from an external OES texture through one GLES2 program.
 * loadShaders must run on a thread with a current GL context before draw, and deInit deletes the
 * program on that same thread. Each draw clears to opaque black, binds the texture to unit 0 and
 * loads the transform. Then, for every polygon, it copies coordinates, texture coordinates and
 * draw order into fresh direct buffers and draws indexed triangles. The polygon list is volatile,
 * so setPolygons may swap it from another thread between frames.
 */
package com.galdetra.library.components.entities;

import android.opengl.GLES20;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.List;

/**
 * Draws a set of Polygons textured from a SurfaceTexture's external OES texture, mapped through
 * the SurfaceTexture's transform.
 */
public class PolygonMesh {
	private static final String TAG = "PolygonMesh";
	private static final int GL_TEXTURE_EXTERNAL_OES = 0x8D65;
	/**
	 * Polygon coordinates are x, y, z triples, so each coords array length must be a multiple of
	 * three.
	 */
	private static final int COORDS_PER_VERTEX = 3;

	/**
	 * Positions pass through unchanged, and texture coordinates are multiplied by the transform
	 * with only xy kept.
	 */
	private static final String VERTEX_SHADER = "attribute vec4 vPosition;\n"
			+ "attribute vec4 vTexCoordinate;\n"
			+ "uniform mat4 textureTransform;\n"
			+ "varying vec2 v_TexCoordinate;\n"
			+ "void main() {\n"
			+ "  v_TexCoordinate = (textureTransform * vTexCoordinate).xy;\n"
			+ "  gl_Position = vPosition;\n"
			+ "}\n";

	/**
	 * The extension line is what makes samplerExternalOES available for reading the external
	 * texture.
	 */
	private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
			+ "precision mediump float;\n"
			+ "uniform samplerExternalOES texture;\n"
			+ "varying vec2 v_TexCoordinate;\n"
			+ "void main() {\n"
			+ "  gl_FragColor = texture2D(texture, v_TexCoordinate);\n"
			+ "}\n";

	/**
	 * Replaced whole from the UI thread while the GL thread draws, so it is read once per frame.
	 */
	private volatile List<Polygon> polygons;
	/**
	 * Stays 0 until loadShaders sets it.
	 */
	private int program;

	public PolygonMesh(List<Polygon> polygons) {
		this.polygons = polygons;
	}

	public List<Polygon> getPolygons() {
		return polygons;
	}

	public void setPolygons(List<Polygon> polygons) {
		this.polygons = polygons;
	}

	/**
	 * Compile and link failures are only logged, and program is still stored and used by draw. The
	 * shaders are deleted after linking because the program keeps them alive until it is deleted.
	 */
	public void loadShaders() {
		int vertexShader = compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragmentShader = compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		program = GLES20.glCreateProgram();
		GLES20.glAttachShader(program, vertexShader);
		GLES20.glAttachShader(program, fragmentShader);
		GLES20.glLinkProgram(program);
		int[] status = new int[1];
		GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "link: " + GLES20.glGetProgramInfoLog(program));
		}
		GLES20.glDeleteShader(vertexShader);
		GLES20.glDeleteShader(fragmentShader);
	}

	private int compileShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		int[] status = new int[1];
		GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
		if (status[0] != GLES20.GL_TRUE) {
			Log.e(TAG, "compile: " + GLES20.glGetShaderInfoLog(shader));
		}
		return shader;
	}

	/**
	 * transform is a 4x4 matrix of 16 floats, read without transposing, so it must already be
	 * column-major.
	 */
	public void draw(int texture, float[] transform) {
		GLES20.glClearColor(0f, 0f, 0f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		GLES20.glUseProgram(program);

		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, texture);
		// The sampler is set to 0 to match the GL_TEXTURE0 unit activated above.
		GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "texture"), 0);
		GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(program, "textureTransform"), 1, false, transform, 0);

		int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
		int textureCoordinateHandle = GLES20.glGetAttribLocation(program, "vTexCoordinate");
		GLES20.glEnableVertexAttribArray(positionHandle);
		GLES20.glEnableVertexAttribArray(textureCoordinateHandle);
		// The for-each reads the volatile field once, so a list swapped mid-frame only takes
		// effect on the next draw.
		for (Polygon polygon : polygons) {
			GLES20.glVertexAttribPointer(positionHandle, COORDS_PER_VERTEX, GLES20.GL_FLOAT, false, 0,
					floatBuffer(polygon.getCoords()));
			GLES20.glVertexAttribPointer(textureCoordinateHandle, Polygon.TEXTURE_DIMENSION, GLES20.GL_FLOAT, false, 0,
					floatBuffer(polygon.getTextureCoords()));
			short[] drawOrder = polygon.getDrawOrder();
			// Two bytes per short index: for example, 6 indices for two triangles need 12 bytes.
			ShortBuffer drawOrderBuffer = ByteBuffer.allocateDirect(drawOrder.length * 2).order(ByteOrder.nativeOrder())
					.asShortBuffer();
			drawOrderBuffer.put(drawOrder).position(0);
			// With unsigned short indices, a polygon can address at most 65536 vertices.
			GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawOrderBuffer);
		}
		GLES20.glDisableVertexAttribArray(positionHandle);
		GLES20.glDisableVertexAttribArray(textureCoordinateHandle);
	}

	private static FloatBuffer floatBuffer(float[] values) {
		// Four bytes per float: a four-vertex polygon has 12 coordinates, so it needs 48 bytes.
		// Native byte order is required because GL reads the bytes directly.
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}

	public void deInit() {
		GLES20.glDeleteProgram(program);
	}
}
