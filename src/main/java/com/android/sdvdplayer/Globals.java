/*
 * Holds process-wide static state shared by the player classes. This includes device and mount
 * paths, names of the saved memory files, disc-type flags and codes, screen and video sizes, and
 * per-category file lists and counts. Classes read and assign these fields directly, for example
 * DiscEjectReciver on eject and HWsurface when a decoder starts.
 */
package com.android.sdvdplayer;

import java.util.ArrayList;

class Globals {
	public static String fname = "";
	public static String dirpath = "";
	public static String devPath = "/dev/block/sr0";
	public static String devCddaPath = "/dev/block/sda";
	/**
	 * DiscEjectReciver acts on an eject only when the ejected path equals this string exactly.
	 */
	public static String devMountPath = "/storage/cdfs";
	/**
	 * This file and MemoryFile are deleted by DiscEjectReciver when the disc is ejected while the
	 * state flag is clear.
	 */
	public static String MemoryBackFile = "time_stamp_1.bin";
	public static String MemoryFile = "time_stamp_0.bin";
	public static String driveModelName = "517AO";
	
	/**
	 * Boxed Booleans; DiscEjectReciver.resetGlobals sets isCDDA, isDataDisc and both
	 * isRunningDataDisc flags back to false.
	 */
	public static Boolean isCDDA = false;
	public static Boolean isUpdateDisc = false;
	public static Boolean isDataDisc = false;
	public static int  pausing = 0;
	public static int  repeat_mode = 0;	
	
	public static int ScreenX = 0;
	public static int ScreenY = 0;
	
	/**
	 * HWsurface.HWdecoderInit stores the width and height passed to it here.
	 */
	public static int VideoX = 0;
	public static int VideoY = 0;
	
	public static long MenuTimer = 0;
	
	public static long CDDASize = 0;

	/**
	 * Codes compared with SDVDPlayer.DiscType; GotoSetting uses the VCD and DVD codes to choose
	 * its modes, and 0 after a reset matches none of them.
	 */
	public static int DiscTypeCdda = 1;
	public static int DiscTypeVcd  = 2;
	public static int DiscTypeDvd = 3;
	public static int DiscTypeData = 4;
	public static int DiscTypeFirmware = 5;
	
	public static Boolean isAVmode = false;	
	
	/**
	 * The lists start as null, so code reading them must check for null before use.
	 */
	public static ArrayList<String> musicdata = null;
	public static ArrayList<String> musicname = null;
	public static ArrayList<String> musicnametrknum = null;
	public static ArrayList<String> musicfile = null;

	public static ArrayList<String> picturedata = null;
	public static ArrayList<String> picturename = null;
	public static ArrayList<String> picturenametrknum = null;
	public static ArrayList<String> picturefile = null;

	public static ArrayList<String> videodata = null;
	public static ArrayList<String> videoname = null;
	public static ArrayList<String> videonametrknum = null;
	public static ArrayList<String> videofile = null;

	public static ArrayList<String> Directoryname = null;
	public static ArrayList<String> Directoryfile = null;	
		
	public static int audiototaltracknum = 0;
	public static int picturetotaltracknum = 0;
	public static int videototaltracknum = 0;
	
	public static Boolean isRunningDataDiscAudio = false;
	public static Boolean isRunningDataDiscVideo = false;
	
	public static Boolean AutoRunDetectDisc = false;
	
	public static Boolean ejectbutton = false;
	
	public static Boolean MountDisc = false;
	
	protected static boolean testEject = true;
	
}
