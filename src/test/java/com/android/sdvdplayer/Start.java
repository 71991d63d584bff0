/*
 * Drives one full start of SDVDPlayer against a disc folder on this machine and prints the texts
 * it shows and the screen it opens, with the engine's counts when that screen is Video. The drive
 * text, when given, is inserted before the activity starts and is removed afterwards even if a
 * step throws.
 */
package com.android.sdvdplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.main.common.MainUIStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/**
 * The app's start on this machine: mvn -q test -Dtest=Start -Ddisc=DIR -Ddrive="TEXT". It does the
 * host's part (the MainUI stand-in, the stand-in drive, the disc mount) and prints what the app
 * shows and opens. Plain "mvn test" does not pick it up.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String drive = System.getProperty("drive");
		// Without -Ddisc the mount defaults to /storage/cdfs.
		MainUIStandIn mainUI = Discs.prepare(new File(System.getProperty("disc", "/storage/cdfs")));
		try {
			if (drive != null) {
				Discs.insertDrive(drive);
			}
			ActivityController<SDVDPlayer> controller = Robolectric.buildActivity(SDVDPlayer.class).setup();
			SDVDPlayer player = controller.get();
			Intent opened = shadowOf(player).getNextStartedActivity();
			// Polls at most 120 times with 200 ms of idle each, about 24 s, stopping as soon as a
			// screen was opened or the player finished.
			for (int tick = 0; tick < 120 && opened == null && !player.isFinishing(); tick++) {
				Discs.idle(200);
				opened = shadowOf(player).getNextStartedActivity();
			}
			printTexts(player.findViewById(android.R.id.content));
			System.out.println("disc type: " + SDVDPlayer.DiscType + ", MainUI modes: " + mainUI.modes);
			if (opened == null) {
				System.out.println("opened: nothing" + (player.isFinishing() ? ", the screen finished" : ""));
				return;
			}
			System.out.println("opened: " + opened.getComponent().getClassName() + " " + opened.getExtras());
			// Only a Video launch is built and run; any other opened screen is just printed.
			if (opened.getComponent().getClassName().equals(Video.class.getName())) {
				Video video = Robolectric.buildActivity(Video.class, opened).setup().get();
				System.out.println("engine: " + Globals.fname + (video.isFinishing() ? " (unsupported, finished)" : "")
						+ ", titles " + Video.titleCnt + ", chapters " + Video.chapterCnt
						+ ", total time " + Video.Totaltime + " s, subtitles " + Video.subtitleCnt
						+ ", audio streams " + Video.audio_channelCnt);
			}
		} finally {
			Discs.removeDrive();
		}
	}

	/**
	 * Walks the view tree depth first; a view that is not visible is skipped together with all its
	 * children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		} else if (view instanceof TextView) {
			System.out.println("screen: \"" + ((TextView) view).getText() + "\"");
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
