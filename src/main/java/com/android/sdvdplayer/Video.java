/*
 * Opens Globals.fname in the native engine on create and closes itself, with a toast, if the
 * engine refuses it. The screen wires up a go-to dialog, a screen-mode toggle and touch forwarding
 * to the engine. It mirrors output on the first presentation display if one exists, and it
 * finishes when a control broadcast asks it to exit. The static play helpers only send commands
 * and read the shared fields, so they need no Activity instance.
 */
package com.android.sdvdplayer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

/**
 * Playback screen. The native engine plays Globals.fname and keeps the static state below current;
 * GotoSetting and SDvdplayerService read it and command playback through the static methods.
 */
public class Video extends Activity {

	static {
		// Runs when the class is first loaded, before any native method below can be called.
		System.loadLibrary("SunoddTool");
	}

	/**
	 * Engine command code for a touch on the picture; its arguments are the point in video pixels.
	 */
	private static final int TOUCH_COMMAND = 3;

	public static int Curtime = 0;
	public static int Totaltime = 0;
	public static int chapterCnt = 0;
	public static int chapterId = 0;
	public static int titleCnt = 0;
	public static int titleId = 0;
	public static int subtitleCnt = 0;
	public static int subtitleId = 0;
	public static int audio_channelCnt = 0;
	public static int audio_channel = 0;
	public static int playback_speed = 1;
	public static int GotoSettingRunning = 0;

	private AudioThread mAudioThread;
	private VideoView mVideoView;
	private GotoSetting mGotoSetting;
	private RearPresentation mRearPresentation;

	public static native int nativeOpen(String path);
	public static native void nativeCommand(int cmd, int arg1, int arg2);
	public static native int setTitleNumber(int n);
	public static native int setChapterNumber(int n);
	public static native int getTimeInfo(int what);
	public static native void setNewSubT(int id);
	public static native void setNewAudio(int id);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_video);
		mAudioThread = new AudioThread(this);
		mVideoView = findViewById(R.id.VideoView);

		findViewById(R.id.btn_goto).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog is built on the first press and reused afterwards.
				if (mGotoSetting == null) {
					mGotoSetting = new GotoSetting(Video.this);
				}
				mGotoSetting.show();
			}
		});
		findViewById(R.id.btn_scrrate).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mVideoView.toggleScrMode();
			}
		});
		mVideoView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				Point pt = new Point();
				mVideoView.translatPosition(event, pt);
				// translatPosition reports a negative point when the touch misses the picture;
				// such touches are still consumed, but nothing is sent.
				if (pt.x >= 0 && pt.y >= 0) {
					nativeCommand(TOUCH_COMMAND, pt.x, pt.y);
				}
				return true;
			}
		});

		DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
		Display[] displays = displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION);
		if (displays.length > 0) {
			mRearPresentation = new RearPresentation(this, displays[0]);
			mRearPresentation.show();
		}

		// Registered before nativeOpen so that onDestroy, which also runs after the early finish
		// below, always has a receiver to unregister.
		registerReceiver(mControlReceiver, new IntentFilter("com.android.sdvdplayer.control"));

		// Cleared so that a pause flag left from an earlier session does not make exec_play send
		// its toggle.
		Globals.pausing = 0;
		if (nativeOpen(Globals.fname) != 0) {
			Toast.makeText(this, R.string.unsupport_disc, Toast.LENGTH_LONG).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mControlReceiver);
		if (mRearPresentation != null) {
			mRearPresentation.dismiss();
		}
		super.onDestroy();
	}

	private BroadcastReceiver mControlReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("exit".equals(intent.getStringExtra("control"))) {
				finish();
			}
		}
	};

	/**
	 * Resumes playback when paused; pause and resume are the same engine command.
	 */
	public static void exec_play() {
		if (Globals.pausing == 1) {
			Globals.pausing = 0;
			nativeCommand(1, 0, 0);
		}
	}

	public static void playNext() {
		exec_play();
		// Chapters run from 1 to chapterCnt: at chapter 12 of 12 nothing is sent, and at 11 the
		// engine is asked for 12.
		if (chapterId < chapterCnt) {
			setChapterNumber(chapterId + 1);
		}
	}

	public static void playPrev() {
		exec_play();
		// At chapter 1 nothing is sent.
		if (chapterId > 1) {
			setChapterNumber(chapterId - 1);
		}
	}
}
