/*
 * Draws video frames, held as separate Y, U and V byte buffers, onto a GLSurfaceView through
 * GLProgram. Buffers arrive through updateBufferPoint and updateImage asks the surface to render.
 * onDrawFrame then uploads the planes as textures sized Globals.VideoX by Globals.VideoY and draws
 * them, doing nothing while the Y buffer is null.
 */
package com.android.sdvdplayer;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import java.nio.Buffer;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MyGLRenderer implements GLSurfaceView.Renderer {
	private GLProgram prog = new GLProgram();
    private GLSurfaceView mTargetSurface;

    ByteBuffer sScreenBuff_y = null;
    ByteBuffer sScreenBuff_u;
    ByteBuffer sScreenBuff_v;
    public MyGLRenderer(GLSurfaceView surface) {
    	init();
        mTargetSurface = surface;
    }
	public native void copyBufferCmp();
    public native void init();
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
    	if(prog.isProgramBuilt() == false)
    		prog.buildProgram();
    }
    public void onSurfaceChanged(GL10 unused, int width, int height) {
    	GLES20.glViewport(0, 0, width, height);
    }
    public void onDrawFrame(GL10 unused) {
    	synchronized(this) {
    		// A null Y buffer means there is no frame to show, for example after updateVideoSize,
    		// so the clear and the draw are both skipped.
    		if(sScreenBuff_y != null) {
    			((Buffer) sScreenBuff_y).position(0);
    			((Buffer) sScreenBuff_u).position(0);
    			((Buffer) sScreenBuff_v).position(0);
    			// Each plane is rewound to position 0 just above, so this upload reads it from its
    			// first byte.
    			prog.buildTextures(sScreenBuff_y, sScreenBuff_u, sScreenBuff_v, Globals.VideoX, Globals.VideoY);
    			copyBufferCmp();
    			GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f); 
    			GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    			prog.drawFrame();
    		}
        } 
    }
    public void updateVideoSize(int w, int h) {
    	// Dropping the Y buffer stops drawing until updateBufferPoint supplies new buffers.
    	sScreenBuff_y = null;
    	// Non-positive sizes leave Globals unchanged, so 0 by 480 keeps the old size even though
    	// the buffer is still dropped.
    	if(w > 0 && h > 0) {
        	if(w != Globals.VideoX || h != Globals.VideoY) {
        		Globals.VideoX = w;
        		Globals.VideoY = h;
    		}
    	}
    	
        // Only a VideoView gets its layout updated for the new size.
        if (mTargetSurface instanceof VideoView) {
            ((VideoView) mTargetSurface).updateLayoutParams();
        }
    }
    /**
     * onDrawFrame reads these three fields while holding the renderer's lock.
     */
    void updateBufferPoint(ByteBuffer sScreenBuf_y, ByteBuffer sScreenBuf_u, ByteBuffer sScreenBuf_v) {
    	sScreenBuff_y = sScreenBuf_y;
    	sScreenBuff_u = sScreenBuf_u;
    	sScreenBuff_v = sScreenBuf_v;
    }
    public void updateImage() {
        mTargetSurface.requestRender();
    }
    
}
