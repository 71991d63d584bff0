/*
 * Renders one planar YUV frame per draw. buildProgram compiles and links the shaders once and
 * looks up their attribute and sampler slots, buildTextures uploads the Y, U and V planes into
 * three textures, and drawFrame binds them to units 0 to 2 and draws a four-vertex strip. Every
 * call must run on the thread that owns the GL context. drawFrame needs a built program and at
 * least one earlier buildTextures call, since it reads the handles and the texture array those
 * set.
 */
package com.android.sdvdplayer;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws YUV 4:2:0 planar frames with OpenGL ES 2: the three planes are luminance textures and the
 * fragment shader turns them into RGB (BT.601) over a quad that covers the whole view.
 */
public class GLProgram {

	private static final String VERTEX_SHADER =
			"attribute vec4 aPosition;\n"
			+ "attribute vec2 aTexCoord;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "void main() {\n"
			+ "  gl_Position = aPosition;\n"
			+ "  vTexCoord = aTexCoord;\n"
			+ "}\n";

	private static final String FRAGMENT_SHADER =
			"precision mediump float;\n"
			+ "varying vec2 vTexCoord;\n"
			+ "uniform sampler2D tex_y;\n"
			+ "uniform sampler2D tex_u;\n"
			+ "uniform sampler2D tex_v;\n"
			+ "void main() {\n"
			+ "  float y = 1.164 * (texture2D(tex_y, vTexCoord).r - 0.0625);\n"
			+ "  float u = texture2D(tex_u, vTexCoord).r - 0.5;\n"
			+ "  float v = texture2D(tex_v, vTexCoord).r - 0.5;\n"
			+ "  gl_FragColor = vec4(y + 1.596 * v, y - 0.391 * u - 0.813 * v, y + 2.018 * u, 1.0);\n"
			+ "}\n";

	// A triangle strip over the whole view, and the texture corner for each vertex.
	private static final float[] VERTICES = { -1f, -1f, 1f, -1f, -1f, 1f, 1f, 1f };
	/**
	 * Texture V is flipped against clip-space Y: the bottom-left vertex (-1, -1) samples (0, 1),
	 * the plane's last row, so the frame's first row lands at the top of the view.
	 */
	private static final float[] TEX_COORDS = { 0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f };

	private int mProgram = 0;
	private boolean mBuilt = false;
	private int mPositionHandle;
	private int mTexCoordHandle;
	private final int[] mSamplerHandles = new int[3];
	private int[] mTextures = null;
	private int mWidth = -1;
	private int mHeight = -1;
	private final FloatBuffer mVertexBuffer = asFloatBuffer(VERTICES);
	private final FloatBuffer mTexCoordBuffer = asFloatBuffer(TEX_COORDS);

	public boolean isProgramBuilt() {
		return mBuilt;
	}

	public void buildProgram() {
		int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER);
		int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER);
		mProgram = GLES20.glCreateProgram();
		GLES20.glAttachShader(mProgram, vertexShader);
		GLES20.glAttachShader(mProgram, fragmentShader);
		GLES20.glLinkProgram(mProgram);
		int[] status = new int[1];
		GLES20.glGetProgramiv(mProgram, GLES20.GL_LINK_STATUS, status, 0);
		// On a failed link the program is deleted and the handles stay unset, so isProgramBuilt
		// must be checked before drawing.
		mBuilt = status[0] == GLES20.GL_TRUE;
		if (!mBuilt) {
			GLES20.glDeleteProgram(mProgram);
			mProgram = 0;
			return;
		}
		mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
		mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
		mSamplerHandles[0] = GLES20.glGetUniformLocation(mProgram, "tex_y");
		mSamplerHandles[1] = GLES20.glGetUniformLocation(mProgram, "tex_u");
		mSamplerHandles[2] = GLES20.glGetUniformLocation(mProgram, "tex_v");
	}

	/**
	 * Uploads the three planes: Y at width x height, U and V at half of each. The textures are
	 * made on first use and made again when the size changes.
	 */
	public void buildTextures(ByteBuffer y, ByteBuffer u, ByteBuffer v, int width, int height) {
		if (mTextures == null || width != mWidth || height != mHeight) {
			if (mTextures != null) {
				// Old textures are released before new names are made, so each size change, say
				// 352x288 to 720x576, does not leave three textures behind.
				GLES20.glDeleteTextures(3, mTextures, 0);
			}
			mTextures = new int[3];
			GLES20.glGenTextures(3, mTextures, 0);
			mWidth = width;
			mHeight = height;
		}
		uploadPlane(mTextures[0], y, width, height);
		// Chroma sizes use integer division: a 352x288 frame gives 176x144 U and V planes, and a
		// width of 353 also gives 176.
		uploadPlane(mTextures[1], u, width / 2, height / 2);
		uploadPlane(mTextures[2], v, width / 2, height / 2);
	}

	public void drawFrame() {
		GLES20.glUseProgram(mProgram);
		// Stride 8 is two floats of four bytes, one x,y pair per vertex.
		GLES20.glVertexAttribPointer(mPositionHandle, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
		GLES20.glEnableVertexAttribArray(mPositionHandle);
		GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 8, mTexCoordBuffer);
		GLES20.glEnableVertexAttribArray(mTexCoordHandle);
		for (int i = 0; i < 3; i++) {
			GLES20.glActiveTexture(GLES20.GL_TEXTURE0 + i);
			GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[i]);
			// Sampler i is pointed at unit i, so tex_y, tex_u and tex_v meet the textures in the
			// order buildTextures fills them.
			GLES20.glUniform1i(mSamplerHandles[i], i);
		}
		GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
		GLES20.glDisableVertexAttribArray(mPositionHandle);
		GLES20.glDisableVertexAttribArray(mTexCoordHandle);
	}

	private void uploadPlane(int texture, ByteBuffer plane, int width, int height) {
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
		GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
		// Rows are read tightly packed; with the default alignment of 4, a plane whose width is
		// not a multiple of 4, such as a chroma width of 45, would be read skewed.
		GLES20.glPixelStorei(GLES20.GL_UNPACK_ALIGNMENT, 1);
		GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_LUMINANCE, width, height, 0,
				GLES20.GL_LUMINANCE, GLES20.GL_UNSIGNED_BYTE, plane);
	}

	private static int loadShader(int type, String source) {
		int shader = GLES20.glCreateShader(type);
		GLES20.glShaderSource(shader, source);
		GLES20.glCompileShader(shader);
		return shader;
	}

	private static FloatBuffer asFloatBuffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4)
				.order(ByteOrder.nativeOrder()).asFloatBuffer();
		// GL reads direct memory in native order; rewinding to position 0 makes
		// glVertexAttribPointer start at the first value.
		buffer.put(values).position(0);
		return buffer;
	}
}
