/*
 * A SurfaceView that hosts a MediaCodec hardware video decoder rendering to its own surface.
 * HWdecoderInit opens a file and picks its first video track. It waits briefly for the surface,
 * then configures and starts the decoder and returns the input buffer count, or 0 on failure. The
 * caller fills the array from HWgetBuffer, and HWdecodeData(size) queues those bytes and renders
 * at most one frame per call. HWdecoderFlush and HWdecoderUninit reset or end decoding.
 */
package com.android.sdvdplayer;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.nio.ByteBuffer;

public class HWsurface extends SurfaceView implements SurfaceHolder.Callback {
	
	private MediaCodec Hwdecoder = null;
     private Surface mysurface = null;

	/**
	 * Reused for each dequeueOutputBuffer call.
	 */
	MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
	ByteBuffer[] inputBuffers;
	ByteBuffer[] outputBuffers;
	
	/**
	 * Staging array sized from input buffer 0; the size passed to HWdecodeData must not exceed it
	 * or the target buffer's capacity.
	 */
	byte [] InputData;
	/**
	 * Last output dequeue result, set to 0xFF after an error or uninit.
	 */
	int outIndex;

	public static SurfaceView mSurfaceView1;
	
	public HWsurface(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
		// Only the most recently constructed instance is published in this static field.
		mSurfaceView1 = this;
		nativeInit();
	}

	public void surfaceCreated(SurfaceHolder holder) {
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// The surface is captured here rather than in surfaceCreated, and HWdecoderInit waits on
		// it.
		mysurface = holder.getSurface();
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		 mysurface = null;
	}
	
	
	public int HWdecoderInit(String path, int w,int h) {
		
		int result = 0;
		Globals.VideoX = w;
		Globals.VideoY = h;	
        MediaExtractor extractor = new MediaExtractor();
        
        try {
			extractor.setDataSource(path);
		} catch (IOException e) {
			e.printStackTrace();
			return result;
		}
        // Only the first video track is used; every path inside the branch ends with break.
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            MediaFormat myformat = extractor.getTrackFormat(i);
            String mime = myformat.getString(MediaFormat.KEY_MIME);
            if (mime.startsWith("video/")) {
                try {
                  Hwdecoder = MediaCodec.createDecoderByType(mime);
                } catch (IOException e1) {
                    e1.printStackTrace();
                    break;
                  }

                // wait up to about one second for the surface to be ready
                int timeout = 100;
                 // Up to 100 × 10 ms, about one second; configure then runs with whatever
                 // mysurface holds, which may still be null.
                 while (mysurface == null && timeout > 0){
                   try {
							Thread.sleep(10);
  					   } catch (InterruptedException e) {
								e.printStackTrace();
  						}
					timeout--;
                   }
                try {
                    // A configure failure releases the decoder and leaves it null, so
                    // HWdecoderInit returns 0.
                    Hwdecoder.configure(myformat, mysurface , null, 0);
                } catch (IllegalStateException e) {
                   Hwdecoder.release();
                   Hwdecoder = null;
                   break;
                  } 
                catch (IllegalArgumentException e) {
                    Hwdecoder.release();
                    Hwdecoder = null;
                    break;
                   }
                break; 
                }//endif - mime.startwith
             }//endfor tracks
        extractor.release();

        if(Hwdecoder != null)
          {
           Hwdecoder.start();
           inputBuffers = Hwdecoder.getInputBuffers();
           outputBuffers = Hwdecoder.getOutputBuffers();
           
           InputData = new byte[inputBuffers[0].capacity()];
          
           result = inputBuffers.length; 
           
          }
		return result;
	}

	public void HWdecoderUninit() {
		// With no decoder only the fields below are reset.
		if (Hwdecoder != null) {
               Hwdecoder.stop();
               Hwdecoder.release();
               Hwdecoder = null;
		}
           InputData = null;
           outIndex = 0xFF;
	}

	public byte[] HWgetBuffer()
       {
           return InputData;
       }

     public int  HWdecodeData(int size)
   	{
        // Bit 0x80 means no input buffer was free within 100 ms and the data was not queued; bit
        // 0x01 means one frame was rendered. For example, a skipped input with a rendered frame
        // gives 0x81. An IllegalStateException returns 0xFF.
        int flags = 0;

		try{
            // Requires a successful HWdecoderInit, because the decoder is used without a null
            // check.
            int index = Hwdecoder.dequeueInputBuffer(100000);
              if (index < 0) {
                flags |= 0x80;
                }
		else {
			inputBuffers[index].rewind();
			inputBuffers[index].put(InputData, 0, size);
			
			// Each sample is queued with presentation time 0 and no flags.
			Hwdecoder.queueInputBuffer(index,0,size,0,0);
			}
		}
		catch (IllegalStateException e)
		{
			outIndex = 0xFF;
			return 0xFF;
		}
          
        try{
		// Waits up to 30 ms for decoded output.
		outIndex = Hwdecoder.dequeueOutputBuffer(info,30000);
      }
		catch (IllegalStateException e)
		{
			outIndex = 0xFF;
			return 0xFF;
		}
	
		switch (outIndex) {
		case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
			// The cached array must be refreshed after this signal, or later indices could point
			// into stale buffers.
			outputBuffers = Hwdecoder.getOutputBuffers();
			break;
		case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
			break;
		case MediaCodec.INFO_TRY_AGAIN_LATER:
			break;
		default:
				if (outIndex >=0)
                    { 
                    // Passing true renders the frame to the configured surface.
                    Hwdecoder.releaseOutputBuffer(outIndex,true);
                    flags |= 0x01;
                   }
			break;
		}

		return flags;
	   			
	}

    public void HWdecoderFlush() {
        if (Hwdecoder != null){
              Hwdecoder.flush();
           try {
					Thread.sleep(5);
               			}
               	catch (InterruptedException e) {
						e.printStackTrace();
                         }
               // The buffer arrays are fetched again after the flush so the cached references
               // match the decoder.
               inputBuffers = Hwdecoder.getInputBuffers();
               outputBuffers = Hwdecoder.getOutputBuffers();
           }
    }
    public native void nativeInit();
}
