/*
 * Handles two broadcasts. A state broadcast sets a static flag when its mcustate extra is 2 or 4
 * and clears it otherwise. A media-eject broadcast for the disc mount path re-broadcasts a
 * disc-eject intent. Unless the flag is set, it also deletes both saved memory files, and in every
 * case it resets the disc globals.
 */
package com.android.sdvdplayer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.io.File;

public class DiscEjectReciver extends BroadcastReceiver {

	private final static String TAG = "DiscEjectReciver";
	
	/**
	 * Static, so the value from the last state broadcast carries over to later eject broadcasts
	 * handled by other receiver instances.
	 */
	private static boolean bACC_Off = false;
	
	@Override
	public void onReceive(Context context, Intent intent) {	
		int mcuState = 0;
		
		String action = intent.getAction();   
             
        if (action != null) {
        	Log.d(TAG,"DiscEjectReciver action = " + action);
        	
        	if(action.equals("com.ts.main.mcustate")) {        		
        		// A missing extra yields -1, which clears the flag.
        		mcuState = intent.getIntExtra("mcustate", -1);
        		Log.d(TAG,"mcuState ============ " + mcuState);
        		if((mcuState == 2) ||(mcuState == 4)) {
        			bACC_Off = true;
        			return;
        		} else {
        			bACC_Off = false;
        		}
        		
        	} else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
        		
        		Uri uri = intent.getData();
        		// Assumes the eject intent carries a data URI; the path is compared exactly with
        		// Globals.devMountPath, so ejects at other mount points do nothing.
        		String path = uri.getPath();
        		
        		Log.d(TAG,"ACTION_MEDIA_EJECT path = " + path);
        		
        		if(path.equals(Globals.devMountPath)) {
        			
        			Intent mIntent = new Intent("com.android.sdvdplayer.DiscEject");
    				context.sendBroadcast(mIntent);
    				
        			if(!bACC_Off) {
    	    			Log.d(TAG,"!#############!!!! ++ clear disc memory ============= !");

    	    			String dirpath = "/data/data/com.android.sdvdplayer/";
    	    			File file = new File(dirpath + Globals.MemoryFile);
    	    	    	// Each file is deleted only if it exists as a regular file, so a missing
    	    	    	// file is skipped without error.
    	    	    	if (file.isFile() && file.exists()) {
    	    	    		file.delete();
    	    	    	}
    	    	    	
    	    	    	File file2 = new File(dirpath + Globals.MemoryBackFile);
    	    	    	if (file2.isFile() && file2.exists()) {
    	    	    		file2.delete();
    	    	    	}
    	    		}
    				
    				resetGlobals();
        		}
        	}
        }        
	}

	
	/**
	 * Clears the data-disc and CDDA flags and sets DiscType to 0, a value that matches none of the
	 * Globals disc-type codes 1 to 5.
	 */
	public static void resetGlobals() {		
		
		Globals.isCDDA = false;
		Globals.isDataDisc = false;
		Globals.isRunningDataDiscAudio = false;
		Globals.isRunningDataDiscVideo = false;
		SDVDPlayer.DiscType = 0;
		
		Log.d(TAG,"resetGlobals");
	}

}
