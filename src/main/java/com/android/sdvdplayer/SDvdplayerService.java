/*
 * Serves the disc player's state and transport controls to bound clients through the IsdvdService
 * AIDL stub, and listens for storage-media broadcasts while the service is alive. Each stub call
 * reads or writes static state in Video, Globals and SDVDPlayer, so every bound client sees the
 * same player. Getters return a fallback of 0, or -1 for total time, unless SDVDPlayer.DiscType is
 * DVD or VCD, and title calls answer only for DVD. Setters range-check the id and then hand it to
 * Video, usually after Video.exec_play(). Out-of-range ids are ignored and 0 is still returned.
 * exit() only broadcasts a control intent.
 */
package com.android.sdvdplayer;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public class SDvdplayerService extends Service {
	
	private SDvdStub mBinder = null;
	/**
	 * Created with the service, registered in onCreate and unregistered in onDestroy. Android
	 * throws IllegalArgumentException when a receiver that was never registered is unregistered,
	 * so these two calls must stay paired.
	 */
	private BroadcastReceiver mDiscEjectReciver = new DiscEjectReciver();
	
	public SDvdplayerService() {
	}
	
	@Override
	public void onCreate() {
		Log.d("sdvdplayer", "SDvdplayerService onCreate");
		registerMediaBroadCast();
		super.onCreate();
	}
	
	@Override
	public void onDestroy() {
		unregisterReceiver(mDiscEjectReciver);
		super.onDestroy();
	}

	private void registerMediaBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_SHARED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		// Media broadcasts carry a file: URI for the mount point. An IntentFilter with no data
		// scheme matches only intents that carry no data, so without this line none of the actions
		// above would be delivered.
		filter.addDataScheme("file");
        registerReceiver(mDiscEjectReciver, filter);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		Log.d("sdvdplayer", "SDvdplayerService onBind");
		// mBinder stays null within this class, so each bind gets a new SDvdStub. Because every
		// stub reads the same static state, they all behave alike.
		return (mBinder == null ? new SDvdStub() : mBinder);
	}
	
	private boolean isVideoDisc() {
		return (Globals.DiscTypeDvd == SDVDPlayer.DiscType || Globals.DiscTypeVcd == SDVDPlayer.DiscType);
	}
	
	
	public class SDvdStub extends IsdvdService.Stub {

		@Override
		public int getCurrentTime() throws RemoteException {
			// Scaled by 1000 from Video.Curtime, so a Curtime of 95 is reported as 95000.
			return (isVideoDisc() ? Video.Curtime * 1000 : 0);
		}

		@Override
		public int getTotalTime() throws RemoteException {
			// Non-video discs give -1 here, unlike the 0 that getCurrentTime returns.
			return (isVideoDisc() ? Video.Totaltime * 1000 : -1);
		}

		@Override
		public int getChapterCount() throws RemoteException {
			return (isVideoDisc() ? Video.chapterCnt : 0);
		}

		@Override
		public int getChapterId() throws RemoteException {
			return (isVideoDisc() ? Video.chapterId : 0);
		}

		@Override
		public int getTitleCount() throws RemoteException {
			return (Globals.DiscTypeDvd == SDVDPlayer.DiscType ? Video.titleCnt : 0);
		}

		@Override
		public int getTitleId() throws RemoteException {
			return (Globals.DiscTypeDvd == SDVDPlayer.DiscType ? Video.titleId : 0);
		}

		@Override
		public int getSubTitleCount() throws RemoteException {
			return (isVideoDisc() ? Video.subtitleCnt : 0);
		}

		@Override
		public int getSubTitleId() throws RemoteException {
			return (isVideoDisc() ? Video.subtitleId : 0);
		}

		@Override
		public int getAudioChannleCount() throws RemoteException {
			return (isVideoDisc() ? Video.audio_channelCnt : 0);
		}

		@Override
		public int getAudioChannleId() throws RemoteException {
			return (isVideoDisc() ? Video.audio_channel : 0);
		}

		@Override
		public int getPlayStatus() throws RemoteException {
			// Codes are 0 for a non-video disc, 1 for playing at speed 1, 2 for paused at speed 1,
			// 3 for any other non-negative speed including 0, and 4 for a negative speed. Speed -2
			// gives 4 even while pausing is 1, because the pause flag is checked only at speed 1.
			int status = 0 ;
			if (isVideoDisc()) {
				if (Video.playback_speed == 1) {
					status = (Globals.pausing == 1 ? 2 : 1);
				} else {
					status = (Video.playback_speed < 0 ? 4 : 3);
				}
			}
			return status;
		}

		@Override
		public String getAudioChannelName() throws RemoteException {
			return null;
		}

		@Override
		public int seekTime(int time) throws RemoteException {
			// time is compared with the raw Video.Totaltime, not the ×1000 value that getTotalTime
			// reports, and both ends are excluded. With Totaltime 3600, seekTime(1800) is sent,
			// while seekTime(0) and seekTime(3600) are dropped.
			if(isVideoDisc() && time > 0 && Video.Totaltime > 0 && time < Video.Totaltime) {
				Video.exec_play();
				Video.nativeCommand(2, 2, time);
			}
			return 0;
		}

		@Override
		public int setChapter(int id) throws RemoteException {
			// Ids are zero-based, 0..chapterCnt-1; the engine counts from 1 and takes 0 as a query.
			// Out-of-range ids are dropped silently and 0 is still returned.
			if (isVideoDisc() && id >= 0 && id < Video.chapterCnt) {
				Video.exec_play();
				Video.setChapterNumber(id + 1);
			}
			return 0;
		}

		@Override
		public int setTitle(int id) throws RemoteException {
			// Uses the same zero-based to one-based shift as setChapter, but only on DVD; the call
			// is ignored for every other disc type.
			if (Globals.DiscTypeDvd == SDVDPlayer.DiscType && id >= 0 && id < Video.titleCnt) {
				Video.exec_play();
				Video.setTitleNumber(id + 1);
			}
			return 0;
		}

		@Override
		public int setSubtitle(int id) throws RemoteException {
			// The id is passed unchanged and without exec_play, and only on DVD, even though
			// getSubTitleCount also answers for VCD.
			if (Globals.DiscTypeDvd == SDVDPlayer.DiscType && id >= 0 && id < Video.subtitleCnt) {
				Video.setNewSubT(id);
			}
			return 0;
		}

		@Override
		public int setAudioChannel(int id) throws RemoteException {
			if (Globals.DiscTypeDvd == SDVDPlayer.DiscType) {
				if (id >= 0 && id < Video.audio_channelCnt) {
					Video.setNewAudio(id);
				}
			} else if(Globals.DiscTypeVcd == SDVDPlayer.DiscType && id >= 0 && id < 3) {
				Video.setNewAudio(id);
			}
			
			return 0;
		}

		@Override
		public void pause() throws RemoteException {
			// pause, play and playPause all send the same native command. Globals.pausing is
			// updated first, and it guards pause() and play() so the command is sent only when the
			// state actually flips.
			if (isVideoDisc() && Globals.pausing != 1) {
				Globals.pausing = 1;
				Video.nativeCommand(1, 0, 0);
			}
		}

		@Override
		public void play() throws RemoteException {
			if (isVideoDisc() && Globals.pausing == 1) {
				Globals.pausing = 0;
				Video.nativeCommand(1, 0, 0);
			}
		}

		@Override
		public void playPause() throws RemoteException {
			if (isVideoDisc()) {
				if (Globals.pausing == 1) {
					Globals.pausing = 0;
					Video.nativeCommand(1, 0, 0);
				} else {
					Globals.pausing = 1;
					Video.nativeCommand(1, 0, 0);
				}
			}
		}

		@Override
		public void next() throws RemoteException {
			if (isVideoDisc()) Video.playNext();
		}

		@Override
		public void prev() throws RemoteException {
			if (isVideoDisc()) Video.playPrev();
		}

		@Override
		public void exit() throws RemoteException {
			// Neither the service nor the player is stopped here; the component that receives this
			// action with the extra control=exit handles it.
			Intent exitIntent = new Intent("com.android.sdvdplayer.control");
			exitIntent.putExtra("control", "exit");
			sendBroadcast(exitIntent);
		}

	}
}
