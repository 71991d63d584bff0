package com.android.sdvdplayer;

// Remote control of disc playback, served by SDvdplayerService.
interface IsdvdService {
	int getCurrentTime();
	int getTotalTime();
	int getChapterCount();
	int getChapterId();
	int getTitleCount();
	int getTitleId();
	int getSubTitleCount();
	int getSubTitleId();
	int getAudioChannleCount();
	int getAudioChannleId();
	int getPlayStatus();
	String getAudioChannelName();
	int seekTime(int time);
	int setChapter(int id);
	int setTitle(int id);
	int setSubtitle(int id);
	int setAudioChannel(int id);
	void pause();
	void play();
	void playPause();
	void next();
	void prev();
	void exit();
}
