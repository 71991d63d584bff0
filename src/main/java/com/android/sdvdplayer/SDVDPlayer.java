/*
 * Drives a disc-loading screen that polls for an optical drive block device and its mount
 * directory, spins a progress image, and classifies the mounted disc as DVD, VCD, audio CD or data
 * disc from marker files. The result is written to Globals and the static DiscType, then start()
 * either opens the Video activity or broadcasts a scan-finish action that this activity's own
 * receiver turns into a launch of an external box activity. The polling runs as a Runnable
 * re-posted on the static Shandler, and its progress is kept in discAnalyseState, which the eject
 * broadcast resets. Because DiscType and several Globals flags are static, a later onCreate routes
 * straight to the player without polling again.
 */
package com.android.sdvdplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.os.SystemProperties;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ts.main.common.ITsCommon;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.StringTokenizer;

/**
 * The item-click listener is declared but does nothing, so any adapter wired to this activity gets
 * no click behaviour.
 */
public class SDVDPlayer extends Activity implements AdapterView.OnItemClickListener {
	
	static int temp_i = 0;
	private File devCddaFile;
	private TextView version;
	
	/**
	 * Values for discAnalyseState; fall-through between states follows the order of the cases in
	 * the switch, not these numbers, so DISC_ANALYSE_CHECK_DISC_EXIST (3) is handled first.
	 */
	private static final int DISC_ANALYSE_CHECK_EXIST = 0;
	private static final int DISC_ANALYSE_CHECK_READABLE = 1;
	private static final int DISC_ANALYSE_GET_DISC_TYPE = 2;
	private static final int DISC_ANALYSE_CHECK_DISC_EXIST = 3;
	
	/**
	 * Static, so the drive version read through the native library is cached across activity
	 * instances and only queried again while it lacks the expected tag.
	 */
	private static String mDvdRomVersion;
	
	/**
	 * With WithDriver at 1, onCreate forces AutoPlay to 1, which starts disc polling when the
	 * activity is not opened by a VIEW intent.
	 */
	private static int WithDriver = 1;
	private static int AutoPlay = 1;
	private ImageView loadProgressBar;
	private static int discStatus = 0;
	/**
	 * Stays non-zero after a disc is classified, which makes later onCreate calls skip the loading
	 * screen and reroute at once.
	 */
	public static int DiscType = 0;
	
	private File devFile;
	private File file2, file3;
	private File devMountDir;
	private TextView ReadingMsg, ReadingMsg1;
	private static boolean isHoochiPlayer = false;

	static {
		System.loadLibrary("SunoddTool");
	}
	
	private Button buttonMsg;
	private AlertDialog dialogMsg;
	
	Context mContext;
	private List<StorageInfo> StorageList = new ArrayList<StorageInfo>();
	public native String getDvdRomVersion(String dvdRoot);
	
	private final String MEDIA_SCAN_ACTION = "action.DVD_SCAN_STATUS";
    private final String MEDIA_SCAN_FINISH_ACTION = "action.ENTER_DVD_BOX";
	private final String ACTION_DISC_EJECT = "com.android.sdvdplayer.DiscEject";
			
	public static final String ACTION_MEDIA_AUTHOR
			= "com.ts.dvdplayer.ACTION_MEDIA_AUTHOR";
	public static final String ACTION_GET_MEDIA_AUTHOR
	        = "com.ts.dvdplayer.ACTION_GET_MEDIA_AUTHOR";
	private ITsCommon mCommService = null;
	private ServiceConnection commSconn = new ServiceConnection(){
		public void onServiceDisconnected(ComponentName name){
			mCommService = null;
		}
		// Binding only reports the service as connected; mode 2 is also requested again in start()
		// when the video path is taken.
		public void onServiceConnected(ComponentName name, IBinder service){
			mCommService = ITsCommon.Stub.asInterface(service);
			try{
				mCommService.EnterMode(2);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Shandler = new MyHandler(this);
		startService(new Intent(this, SDvdplayerService.class));
		bindCommService();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mContext = this ;
		
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

		// Early routing happens before setContentView, so loadProgressBar and ReadingMsg1 stay
		// null on these paths; bindCommService has already run, so onDestroy's unbind and
		// unregister still pair up. If a CD or data disc is known but its audio is not running,
		// creation falls through to a fresh analysis.
		if(DiscType != 0 && (Globals.isCDDA || Globals.isDataDisc)){
			if (Globals.isRunningDataDiscAudio) {
					Log.d("SDvdplayer", "Globals.isCDDA or Globals.isDataDisc start DvdBoxActivity");
					Intent i = new Intent();
					ComponentName cm = new ComponentName("com.ts.dvdplayer", "com.ts.dvdplayer.DvdBoxActivity");
					i.setComponent(cm);
					Bundle bundle = new Bundle();
					bundle.putString("Path",Globals.devMountPath);
					i.putExtras(bundle);
					i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					startActivity(i);
					overridePendingTransition(0,0);
					finish();
					overridePendingTransition(0,0);
					return;
			}

		}else if(DiscType != 0 && !Globals.isCDDA && !Globals.isDataDisc){
			
			// A reload extra marks bReload so onResume does not restart polling while this
			// instance finishes, and the Video activity is started in a cleared task.
			if (getIntent().getBooleanExtra("reload", false)==true){
				bReload=true;
				Log.d("SDVDVideo", "reload = ==== restart()");
				Intent newintent = new Intent(SDVDPlayer.this,Video.class);
				newintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(newintent);
				overridePendingTransition(0,0);
				finish();
				overridePendingTransition(0,0);			
				return;
			}
			
			Intent dvdVideo = new Intent(SDVDPlayer.this,Video.class);
			dvdVideo.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
			startActivity(dvdVideo);
			overridePendingTransition(0,0);
			finish();
			overridePendingTransition(0,0);
			return;
		}

		Log.d("SDVDVideo","Normal Create");
		
		setContentView(R.layout.loaddisc);
			
		// Clears any pending poll before a new analysis; the flags reset below make checkDataDisc
		// and start() work from a known state.
		Shandler.removeCallbacks(showReadingMsg);
		
		loadProgressBar = findViewById(R.id.loadProgressBar);
		ReadingMsg1 = findViewById(R.id.progressHint);
		
		Globals.isCDDA = false;
		Globals.isUpdateDisc = false;
		Globals.isDataDisc = false;
		Globals.ejectbutton = false;
		if(WithDriver == 1) {
			AutoPlay = 1;
		}
		
		// The version label is added to the progress image's parent, so that parent must be a
		// RelativeLayout or the cast fails.
		version = new TextView(this);
		RelativeLayout.LayoutParams rll = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rll.bottomMargin = 10;
		rll.rightMargin = 10;
		rll.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rll.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		((RelativeLayout)loadProgressBar.getParent()).addView(version, rll);	
		getDVDRomVersion();
	 	
		devFile = new File(Globals.devPath);
		devCddaFile = new File(Globals.devCddaPath);
		devMountDir = new File(Globals.devMountPath);
		// A VIEW intent plays the given URI path directly and skips the disc analysis entirely.
		if(Intent.ACTION_VIEW.equals(getIntent().getAction())) {
			Uri uri = getIntent().getData();
			Globals.fname = uri.getPath();
			start();
		}else if(AutoPlay == 1){
			Shandler.postDelayed(showReadingMsg, 10);
		}	
	}

	private void getDVDRomVersion() {
		if (mDvdRomVersion == null || !mDvdRomVersion.contains("SUN51HAO")) {
			// The property picks the sr index; "NONE" maps to 0, so a property of 2 gives
			// /dev/block/sr2 as the device queried and stored in Globals.devPath.
			String sr = SystemProperties.get("forfan.usbdvd.index","0");
			if (sr.equals("NONE")) {
				sr = "0";
			}
			Globals.devPath = "/dev/block/sr" + sr;
			mDvdRomVersion = getDvdRomVersion(Globals.devPath);
		}
		// Only the part of the version string from the tag onward is shown, in 10-unit white text.
		if (mDvdRomVersion != null && mDvdRomVersion.contains("SUN51HAO")) {
			int idx = mDvdRomVersion.indexOf("SUN51HAO");			
			version.setText("Version:"+mDvdRomVersion.substring(idx));
			version.setTextSize(10);
			version.setTextColor(Color.WHITE);
		}
	}

	private void bindCommService() {
		Intent it = new Intent("android.intent.action.MAIN_UI");
		it.setPackage("com.ts.MainUI");
		// Flags 0 means no auto-create, so the connection callback fires only while the target
		// service is running.
		bindService(it, commSconn, 0);

		IntentFilter filter = new IntentFilter();
		      
		filter.addAction(ACTION_MEDIA_AUTHOR);
		filter.addAction(MEDIA_SCAN_FINISH_ACTION);
		filter.addAction(ACTION_DISC_EJECT);
		
		// The receiver is registered before the request broadcast below, so an ACTION_MEDIA_AUTHOR
		// broadcast that follows it can be received.
		registerReceiver(mDvdReceiver, filter);
        
        Intent i = new Intent(ACTION_GET_MEDIA_AUTHOR);
        sendBroadcast(i);
	}
	
	/**
	 * Scans sr0 through sr8 and stops at the first device node found.
	 */
	private boolean checkSrDeviceExists() {
		boolean bFoundSr = false;
		String prefix = "/dev/block/sr";
		for (int i = 0; i < 9; i++) {
			File dev = new File(prefix+i);
			if (dev.exists()) {
				bFoundSr = true;
				break;
			}
		}
		return bFoundSr;
	}


	public void onItemClick(AdapterView arg0, View arg1, int arg2, long arg3) { 
	}
	
	/**
	 * Routes on the flags set by the analysis: audio and data discs go through the scan-finish
	 * broadcast handled in mDvdReceiver, everything else opens Video in a cleared task.
	 */
	public void start() {
	    Intent videoIntent = null;
	   
	    Globals.isRunningDataDiscAudio = false;
		if (devCddaFile.exists()) {
			Log.d("SDVDPlayer_debug", "It is AVmode!");
			Globals.isAVmode = true;
		} else {
			Globals.isAVmode = false;
		}
		
		if(Globals.isCDDA || Globals.isDataDisc) {
			// When isHoochiPlayer is set, the scan action is broadcast and mDiscScanRunnable spins
			// for about five seconds before sending the finish action; otherwise the finish action
			// is sent at once.
			if (isHoochiPlayer) {
				sendBroadcast(new Intent(MEDIA_SCAN_ACTION));
				loadCount = 0;
				Shandler.post(mDiscScanRunnable);
			} else {
				sendBroadcast(new Intent(MEDIA_SCAN_FINISH_ACTION));
			}
		} else {
			if (mCommService != null) 
				try {
					mCommService.EnterMode(2);
				} catch (RemoteException e) {	
					e.printStackTrace();
				}
			videoIntent = new Intent(SDVDPlayer.this, Video.class);
	    	videoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);			
		}
		if (videoIntent != null) {
			loadProgressBar.setVisibility(View.INVISIBLE);
			ReadingMsg1.setVisibility(View.INVISIBLE);			
			startActivity(videoIntent);
			overridePendingTransition(0,0);
			finish();
			overridePendingTransition(0,0);
		}
    }
 	
	/**
	 * Back is always consumed while the activity is not finishing; the activity closes only
	 * through the dialog's positive button.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rc = true;
		switch(keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if(!isFinishing()) {
					new  AlertDialog.Builder(SDVDPlayer.this)
						.setTitle(android.R.string.dialog_alert_title)
						.setMessage(R.string.exit)
						.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								SDVDPlayer.this.finish();
							}
						})
						.setNegativeButton(android.R.string.no, null)
						.setCancelable(false)
						.show();
				} else {
					rc = super.onKeyDown(keyCode, event);
				}
				break;
			default:
				rc = super.onKeyDown(keyCode, event);
				break;	
		}
		return rc;
	}
	
	@Override
    protected void onPause() {
        super.onPause();
		Shandler.removeCallbacks(showReadingMsg);
		Log.d("SDVDVideo","onPause");
    }
	
    @Override
    protected void onResume() {
        super.onResume(); 
	   	 // onResume and the delayed post in onCreate can both queue the poll; run() removes its
	   	 // own callbacks first, so only one chain keeps going.
	   	 if (bReload == false){
			Shandler.post(showReadingMsg);
		 }
        Log.d("SDVDVideo","onResume");
    }

	@Override
	protected void onStart() {   
		super.onStart();		
	}   
	
    
	protected void onStop() {
		super.onStop();
		Log.d("SDVDVideo","onStop");
	}
	
	/**
	 * Resetting discStatus here affects every instance because the field is static.
	 */
	protected void onDestroy() {
		super.onDestroy();
		unbindService(commSconn);
		unregisterReceiver(mDvdReceiver); 
		discStatus = 0;
		Log.d("SDVDVideo","onDestroy");
	}
	
	/**
	 * Appended to Globals.devMountPath; checkDiscType also tries the lowercased form of each.
	 */
	protected final String DISC_DVD_FOLDER_FLAG = "/VIDEO_TS/VIDEO_TS.IFO";
	protected final String DISC_VCD_FOLDER_FLAG = "/VCD/INFO.VCD";
	protected final String DISC_CDDA_FOLDER_FLAG = "/Track01.WAV";
	
	private boolean bReload = false;
	
	/**
	 * Starts at the device-existence check and is returned there when an eject broadcast arrives.
	 */
	private int discAnalyseState = DISC_ANALYSE_CHECK_DISC_EXIST;
	
	private static Handler Shandler;
	/**
	 * Each tick advances the state machine as far as it can by falling through cases, then
	 * re-posts itself every 200 ms unless it started playback or showed the read error. detectCnt
	 * and readWaitCnt live in this single Runnable, so they carry across ticks and activity
	 * events.
	 */
	private Runnable showReadingMsg = new Runnable() {
		private int detectCnt = 0;
		private int readWaitCnt = 0;
		public void run() {
			Shandler.removeCallbacks(showReadingMsg);
			
			Log.d("wcb", "discAnalyseState === " + discAnalyseState);
			
			switch (discAnalyseState){
				// With no sr device, tick 10 (about 2 s) shows the no-disc hint and tick 20 (about
				// 4 s) calls finish(). When a device is found this state is never left explicitly;
				// it falls through and is rechecked next tick.
				case DISC_ANALYSE_CHECK_DISC_EXIST:
					if (!checkSrDeviceExists()) {
						detectCnt++;
						if (detectCnt >= 20) {
							finish();
							break;
						} else if (detectCnt >= 10) {
							showDiscStatusHint(R.string.no_disk);
						}
                        break;
					}
				case DISC_ANALYSE_CHECK_EXIST:
					// Re-reads the drive version on every tick until the mount directory appears,
					// then resets both counters.
					getDVDRomVersion();
					if (!devMountDir.exists()) {
						detectCnt++;
						break;
					}
					detectCnt = 0;
					readWaitCnt = 0;
					discAnalyseState = DISC_ANALYSE_CHECK_READABLE;
				case DISC_ANALYSE_CHECK_READABLE:
					File[] theFiles = devMountDir.listFiles();
					if (theFiles == null) {
						readWaitCnt++;
						Log.d("wcb", "readWaitCnt === " + readWaitCnt);
						// listFiles() returning null means the mount is not readable yet; after 51
						// null results, about 10 s, the spinner is hidden and the read-error
						// dialog replaces the polling, which is not re-posted.
						if (readWaitCnt > 50) {
							loadProgressBar.setVisibility(View.INVISIBLE);
							ReadingMsg1.setVisibility(View.INVISIBLE);
							showErrorMsg(R.string.read_error);
							return;
						}
						break;
					}
					discAnalyseState = DISC_ANALYSE_GET_DISC_TYPE;
				// The DVD marker wins over the VCD marker; with neither, the root listing decides
				// between an audio CD and a data disc. An unreadable listing here sends the
				// machine back to the mount check.
				case DISC_ANALYSE_GET_DISC_TYPE:
					String path = checkDiscType(DISC_DVD_FOLDER_FLAG);
					
					if (path != null) {
						DiscType = Globals.DiscTypeDvd;
					} else {
						path = checkDiscType(DISC_VCD_FOLDER_FLAG);
						if (path != null) {
							DiscType = Globals.DiscTypeVcd;
						} else {
							theFiles = devMountDir.listFiles();
							if (theFiles == null) {
								discAnalyseState = DISC_ANALYSE_CHECK_EXIST;
								break;
							}
							path = checkDataDisc(path, theFiles);
						}
					}
        			Globals.fname = path;
					start();
					return;
			}
			// Reached only after a break; at 90 counts the no-disc hint replaces the rotation
			// step.
			if (detectCnt == 90) {
				showDiscStatusHint(R.string.no_disk);
			} else {
				loadProgressBar.setRotation(loadProgressBar.getRotation() + 10);
			}
			Shandler.postDelayed(this, 200);
		}
		
		// Walks the root listing: TRACK*.WAV files mark an audio CD and continue, the first other
		// regular file marks a data disc and becomes the path, and the first non-hidden directory
		// ends the walk. With TRACK01.WAV and TRACK02.WAV only, isCDDA stays true and the Track01
		// marker decides. If that marker is missing, isCDDA is cleared, the returned path is null
		// and DiscType is left unchanged.
		private String checkDataDisc(String path, File[] theFiles) {
			for(File file : theFiles) {
				if(!file.isDirectory()) {
					String fileName = file.getName().toUpperCase();
					if(fileName.startsWith("TRACK") && fileName.endsWith(".WAV")) {
						Globals.isCDDA = true;
					} else {
						Globals.isCDDA = false;		
						path = file.getAbsolutePath();
						break;
					}
				} else {
					if (!file.isHidden())
						break;
				}
			}
			if(Globals.isCDDA) {
				path = checkDiscType(DISC_CDDA_FOLDER_FLAG);
				if(path == null) {
					Globals.isCDDA = false;	
				} else {
					DiscType = Globals.DiscTypeCdda;
					Globals.isDataDisc = true;
				}
			} else {
				DiscType = Globals.DiscTypeData;
				Globals.isDataDisc = true;
			}
			return path;
		}
		
		// For "/VCD/INFO.VCD" it tries that path under the mount directory, then "/vcd/info.vcd",
		// returning the first that exists or null.
		private String checkDiscType(String discFlag) {
			String path = null;
			File disc = new File(Globals.devMountPath+ discFlag);
			if (disc.exists()) {				
				path = disc.getAbsolutePath();
			} else {
				disc = new File(Globals.devMountPath+ discFlag.toLowerCase());
				if (disc.exists()) {
					path = disc.getAbsolutePath();
				}
			}
			return path;
		}
		
		// The dialog is built once and reused with a new message; its positive button ends the
		// whole process.
		private void showErrorMsg(int resId) {
			if (dialogMsg == null) {
				dialogMsg = new AlertDialog.Builder(SDVDPlayer.this) 
				.setTitle(android.R.string.dialog_alert_title) 
				.setMessage(resId)
				.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) { 
						dialogMsg.dismiss();
						System.exit(0);
					}
				}) 
				.setNegativeButton(android.R.string.no, null) 
				.setCancelable(false)
				.show();
			} else {
				String message = getResources().getString(resId);
				dialogMsg.setMessage(message);
				dialogMsg.show();
			}
		}
	};
	
	/**
	 * Swaps the spinner image and shows the hint text. loadProgressBar is null when onCreate
	 * routed away before setContentView.
	 */
	private void showDiscStatusHint(int resId) {
		if (loadProgressBar != null) {
			loadProgressBar.setBackgroundResource(R.drawable.disc_02);
			ReadingMsg1.setText(resId);
			ReadingMsg1.setVisibility(View.VISIBLE);
		}
	}
	

	
	public int loadCount = 0;
	/**
	 * Counts to 50 at 100 ms per step before sending the finish action; the receiver removes this
	 * callback when the action arrives earlier.
	 */
	private Runnable mDiscScanRunnable = new Runnable() {
		public void run() {
			if(loadCount < 50) {
				loadCount++;
				if(loadProgressBar != null) {
					loadProgressBar.setRotation(loadProgressBar.getRotation() + 10);
				}
				Shandler.postDelayed(this, 100);
			} else {
				sendBroadcast(new Intent(MEDIA_SCAN_FINISH_ACTION));
			}
		}
	};
	
	
	private BroadcastReceiver mDvdReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			
			// Sets isRunningDataDiscAudio before launching, which is what makes the next onCreate
			// route audio and data discs straight to the box activity.
			if (action.equals(MEDIA_SCAN_FINISH_ACTION)) {
				Shandler.removeCallbacks(mDiscScanRunnable);
				if (loadProgressBar != null) {
					loadProgressBar.setVisibility(View.INVISIBLE);
					ReadingMsg1.setVisibility(View.INVISIBLE);
				}
	        	Intent i = new Intent();
	        	ComponentName cm = new ComponentName("com.ts.dvdplayer", "com.ts.dvdplayer.DvdBoxActivity");
	            i.setComponent(cm);
	            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Bundle bundle = new Bundle();
				bundle.putString("Path",Globals.devMountPath);
	            i.putExtras(bundle);
	            Globals.isRunningDataDiscAudio = true;
	            startActivity(i);
	            overridePendingTransition(0,0);
	            finish();
	            overridePendingTransition(0,0);
			} else if (ACTION_MEDIA_AUTHOR.equals(action)) {
	        	String base_msg = intent.getStringExtra("author");
	        	// Only the segment before the first underscore is compared; a match sets the
	        	// static isHoochiPlayer for every later start().
	        	String msgs[] = base_msg.split("_");
	        	if (msgs[0].equals("HOOCCHI")) {
	        		isHoochiPlayer = true;
	        	}
	        } else if (action.equals(ACTION_DISC_EJECT)) {
	        	showDiscStatusHint(R.string.eject_disc);
	        	discAnalyseState = DISC_ANALYSE_CHECK_DISC_EXIST;
	        }
        }
    };
    
    /**
     * Holds the activity weakly so queued messages do not keep a finished activity alive; it is
     * skipped if already collected.
     */
    @SuppressLint("HandlerLeak") 
	static class MyHandler extends Handler {

		WeakReference<Activity> mActivity;

		MyHandler(Activity activity) {
			mActivity = new WeakReference<Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			Activity theActivity = mActivity.get();

			if (theActivity != null) {
				switch (msg.what) {
				// A message with what 4613 restarts Video in a cleared task, the same route as the
				// reload extra in onCreate.
				case 4613:
					Log.d("SDVDVideo", "reload = ==== restart()");
					Intent newIntent = new Intent(theActivity,Video.class);
					newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
					theActivity.startActivity(newIntent);
					theActivity.overridePendingTransition(0,0);
					theActivity.finish();
					theActivity.overridePendingTransition(0,0);
					break;
				}
			}
			super.handleMessage(msg);
		}

	}
	public static class StorageInfo {
		public final String path;
		public final boolean readonly;
		public final boolean removable;
		public final int number;
		
		StorageInfo(String path, boolean readonly, boolean removable, int number) {
			this.path = path;
			this.readonly = readonly;
			this.removable = removable;
			this.number = number;
		}

		/**
		 * A removable card numbered 2 and mounted read-only reads "SD card 2 (Read only)"; a
		 * non-removable one reads "Internal SD card".
		 */
		public String getDisplayName() {
			StringBuilder res = new StringBuilder();
			if (!removable) {
				res.append("Internal SD card");
			} else if (number > 1) {
				res.append("SD card " + number);
			} else {
				res.append("SD card");
			}
			if (readonly) {
				res.append(" (Read only)");
			}
			return res.toString();
		}
	}

	/**
	 * Lists the default external storage first when mounted, then extra mounts from /proc/mounts;
	 * read errors are printed and the entries found so far are returned.
	 */
	public static List<StorageInfo> getStorageList() {

		
		List<StorageInfo> list = new ArrayList<StorageInfo>();
		String def_path = Environment.getExternalStorageDirectory().getPath();
		
		boolean def_path_removable = Environment.isExternalStorageRemovable();
		String def_path_state = Environment.getExternalStorageState();
		boolean def_path_available =
				def_path_state.equals(Environment.MEDIA_MOUNTED)
				|| def_path_state.equals(Environment.MEDIA_MOUNTED_READ_ONLY);
		boolean def_path_readonly =
				Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED_READ_ONLY);

		HashSet<String> paths = new HashSet<String>();
		int cur_removable_number = 1;
		// A non-removable default path gets number -1; a removable one takes 1, so the first extra
		// mount gets 2.
		if (def_path_available) {
			paths.add(def_path);
			int number = -1;
			if (def_path_removable) {
				number = cur_removable_number++;
			}
			list.add(0, new StorageInfo(def_path, def_path_readonly, def_path_removable, number));
		}

		BufferedReader buf_reader = null;
		try {
			buf_reader = new BufferedReader(new FileReader("/proc/mounts"));
			Log.d("StorageUtils", "/proc/mounts");
			String line;
			while ((line = buf_reader.readLine()) != null) {
				Log.d("StorageUtils", line);
				// Lines are split on spaces as device, mount point, file system and options; mount
				// points already listed are skipped.
				if (line.contains("vfat") || line.contains("/mnt")){
					StringTokenizer tokens = new StringTokenizer(line, " ");
					tokens.nextToken(); //device

					String mount_point = tokens.nextToken();
					Log.d("StorageUtils", mount_point);
					if (paths.contains(mount_point)) {
						continue;
					}

					tokens.nextToken(); //file system
					List<String> flags = Arrays.asList(tokens.nextToken().split(","));//flags
					boolean readonly = flags.contains("ro");

					// Only vold-backed block mounts are kept, excluding secure, asec, obb,
					// device-mapper and tmpfs lines; each is treated as removable and numbered in
					// order.
					if (line.contains("/dev/block/vold")
							&& !line.contains("/mnt/secure")
							&& !line.contains("/mnt/asec")
							&& !line.contains("/mnt/obb")
							&& !line.contains("/dev/mapper")
							&& !line.contains("tmpfs")) {
						paths.add(mount_point);
						list.add(new StorageInfo(mount_point, readonly, true, cur_removable_number++));
					}
				}
			}

		} catch (FileNotFoundException fnfe) {
			fnfe.printStackTrace();
		} catch (IOException ioe) {
			ioe.printStackTrace();
		} finally {
			if (buf_reader != null) {
				try {
					buf_reader.close();
				} catch (IOException ex) {}
			}
		}

		return list;
	}
}
