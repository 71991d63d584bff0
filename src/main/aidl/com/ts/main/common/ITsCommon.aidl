package com.ts.main.common;

// The MainUI service of the head unit: the player tells it which mode is on.
interface ITsCommon {
	void EnterMode(int mode);
}
