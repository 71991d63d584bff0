/*
 * Draws video on an OpenGL ES 2.0 surface that MyGLRenderer renders only on request. The view
 * stores itself in a static field so that a static runnable can swap visibility between it and
 * HWsurface.mSurfaceView1. The constructor records the display size in Globals and in its own
 * fields. updateLayoutParams then sizes the view either to fill its parent or to the largest box
 * with the video's aspect ratio that fits the screen, and toggleScrMode switches between the two.
 * translatPosition uses the same sizes to convert a touch into video-pixel coordinates.
 */
package com.android.sdvdplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;

@TargetApi(19)
public class VideoView extends GLSurfaceView {
	
    private final MyGLRenderer mRenderer;
    /**
     * The no-argument Handler binds to the looper of whichever thread initializes the class, so
     * ShowSurface runs on that thread.
     */
    private static Handler Thandler = new Handler();
    static int OnOffSurfacef = 0;
    static GLSurfaceView mSurfaceView2 = null;
    
    private static Runnable ShowSurface = new Runnable() {
    	@Override
    	public void run() {
    		// Removes any other queued copies, so several quick ShowSurfaceCtl calls collapse into
    		// one run. OnOffSurfacef is read at run time, so the last value set wins.
    		Thandler.removeCallbacks(ShowSurface);  
    		if(OnOffSurfacef == 0) {
    			HWsurface.mSurfaceView1.setVisibility(GLSurfaceView.VISIBLE);
    			mSurfaceView2.setVisibility(GLSurfaceView.INVISIBLE);
    		} else {
    			HWsurface.mSurfaceView1.setVisibility(GLSurfaceView.INVISIBLE);
    			mSurfaceView2.setVisibility(GLSurfaceView.VISIBLE);
    		}
    	}
    	
    };   
    
    private int scrMode = 0;//0-fullscreen, 1-keepscreen
    private Context mContext;
    private int windowSizeX = 0;
    private int windowSizeY = 0;
    private boolean bParamsChanged = false;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setEGLContextClientVersion(2);
        mRenderer = new MyGLRenderer(this);
        setRenderer(mRenderer);
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        // Static and overwritten by every new VideoView, so ShowSurface always acts on the most
        // recently constructed view.
        mSurfaceView2 = VideoView.this;
        
        VideoViewInit();
       
        Thandler.removeCallbacks(ShowSurface);
        
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        Point pt = new Point();
        wm.getDefaultDisplay().getSize(pt);
        
        windowSizeX = Globals.ScreenX = pt.x;
        windowSizeY = Globals.ScreenY = pt.y;

    }
    
    public void updateLayoutParams() {  
    	// Layout must be changed on the main thread. From any other thread the call reposts itself
    	// through the Activity, and it does nothing if the context is not an Activity.
    	if(Looper.myLooper() != Looper.getMainLooper()) {
    		if (mContext instanceof Activity) {
    			((Activity)mContext).runOnUiThread(  
    				new Runnable() {
    					public void run() {
    						updateLayoutParams();
    					}
    				}  
    			);
    		}
    	    return;
    	}
    	
    	float rate = 0;
    	
    	ViewGroup.LayoutParams parms = getLayoutParams();
    	
    	if (windowSizeX != 0 && windowSizeY != 0) {
    		if (parms == null) {
    			return;
    		}
    		
    		if (scrMode == 0) {//full screen
    			parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
    			parms.height = ViewGroup.LayoutParams.MATCH_PARENT;
    		} else {
    			//keep screen resolution
    			rate = Math.max(((float)Globals.VideoX) / windowSizeX, ((float)Globals.VideoY) / windowSizeY);
    			if (rate != 0) {
	    			parms.width = (int)(Globals.VideoX/rate);
	    			parms.height = (int)(Globals.VideoY/rate);
    			}
    		}
    		
    		// parms is the view's own object and is edited in place either way. setLayoutParams,
    		// which requests a new layout, runs only once toggleScrMode has been called.
    		if (bParamsChanged) setLayoutParams(parms);
    	}
    }  
    
    public void toggleScrMode() {
    	bParamsChanged = true;
    	scrMode++;
    	scrMode %= 2;
    	updateLayoutParams();
    } 
    
    public native void VideoViewInit();
    
    public void ShowSurfaceCtl(int OnOff){
    	OnOffSurfacef = OnOff;
    	Thandler.postDelayed(ShowSurface, 1);
    }
    
    //translat touch position to video position
    public void translatPosition(MotionEvent event, Point pt) {
    	// Full-screen mapping multiplies before dividing to keep integer precision. For example, a
    	// touch at x 960 on a 1920-wide screen with VideoX 720 maps to 360.
    	pt.x = Globals.VideoX * (int)event.getX() / Globals.ScreenX;
    	pt.y = Globals.VideoY * (int)event.getY() / Globals.ScreenY;
    	
    	if (scrMode != 0) {
    		ViewGroup.LayoutParams parms = getLayoutParams();
    		// Assumes the fitted view is centred on the screen. A touch to the left of or above it
    		// yields (-1, -1); only those two edges are checked.
    		int startX = (windowSizeX - parms.width)/2;
        	int startY = (windowSizeY - parms.height)/2;
        	
    		if (event.getX() - startX < 0 || event.getY() - startY < 0) {
    			pt.x = -1;
    			pt.y = -1;
    		} else {
    			pt.x = Globals.VideoX * ((int)event.getX() - startX) / parms.width;
    	    	pt.y = Globals.VideoY * ((int)event.getY() - startY) / parms.height;
    		}	
		}
    }
}
