/*
 * Connects native audio output to an Android AudioTrack. The constructor registers the Java
 * callbacks with native code. initAudio then builds and starts one streaming track and returns the
 * chunk size to use. fillBuffer writes the array returned by getBuffer to the track, and
 * deinitAudio tears the track down so a later initAudio can build a new one.
 */
package com.android.sdvdplayer;

import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

class AudioThread {

	private AudioTrack mAudio = null;

	private byte mAudioBuffer[] = null;
	/**
	 * The size the caller asked for; fillBuffer writes only this many bytes, even when the array
	 * and track were enlarged to the platform minimum.
	 */
	private int mVirtualBufSize;

	public AudioThread(Activity _parent) {
		// Registration happens before any other call, so native code can reach the callback
		// methods as soon as the object exists.
		nativeAudioInitJavaCallbacks();
	}

	// ============== Native-to-Java AudioThread callbacks
	// start ==========================
	public int fillBuffer() { // This function can be a native callback
		// Blocking write in stream mode; requires a prior initAudio, because mAudio and
		// mAudioBuffer are used without a null check.
		mAudio.write(mAudioBuffer, 0, mVirtualBufSize);
		return 1;
	}

	public int initAudio(int SampleRate, int Channels, int Format,
			int bufSize) {
		// Repeated calls while a track exists change nothing and return the size from the first
		// call.
		if (mAudio == null) {
			// Channels 1 selects mono and any other value stereo; Format 1 selects 16-bit PCM and
			// any other value 8-bit.
			int channels = (Channels == 1 ? AudioFormat.CHANNEL_OUT_MONO
					: AudioFormat.CHANNEL_OUT_STEREO);
			int format = (Format == 1 ? AudioFormat.ENCODING_PCM_16BIT
					: AudioFormat.ENCODING_PCM_8BIT);
			mVirtualBufSize = bufSize;
			// For example, with a request of 1024 and a minimum of 4096, the array and track get
			// 4096 bytes, but 1024 is returned and written per fillBuffer.
			if (AudioTrack.getMinBufferSize(SampleRate, channels, format) > bufSize)
				bufSize = AudioTrack.getMinBufferSize(SampleRate, channels,
						format);
			mAudioBuffer = new byte[bufSize];
			mAudio = new AudioTrack(AudioManager.STREAM_MUSIC, SampleRate,
					channels, format, bufSize, AudioTrack.MODE_STREAM);
			mAudio.play();
		}
		return mVirtualBufSize;
	}

	public byte[] getBuffer() {
		return mAudioBuffer;
	}

	public int deinitAudio() {
		synchronized (this) {
			if (mAudio != null) {
				// A playing track is paused and flushed first, so queued audio is dropped rather
				// than played out by stop.
				if (mAudio.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
					mAudio.pause();
					mAudio.flush();
				}
				if (mAudio.getPlayState() != AudioTrack.PLAYSTATE_STOPPED)
					mAudio.stop();
				mAudio.release();
				mAudio = null;
			}
			mAudioBuffer = null;
		}
		return 1;
	}

	public int initAudioThread() {
		return 1;
	}

	public int pauseAudioPlayback() {
		int ret = 0;
		if (mAudio != null) {
			mAudio.pause();
			ret = 1;
		}
		return ret;
	}

	public int resumeAudioPlayback() {
		int ret = 0;
		if (mAudio != null) {
			mAudio.play();
			ret = 1;
		}
		return ret;
	}

	// ============== Native-to-Java AudioThread callbacks end
	// ============================

	public native void nativeAudioInitJavaCallbacks();
}
