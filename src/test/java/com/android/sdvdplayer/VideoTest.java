/*
 * Opens Video on fake discs written into a temporary mount and checks the static counts it loads,
 * how it handles a file it cannot read, and the dialogs it shows.
 */
package com.android.sdvdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.hardware.display.DisplayManager;
import android.view.Display;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File mount;

	@Before
	public void setUp() throws Exception {
		mount = tmp.newFolder("cdfs");
		Discs.prepare(mount);
	}

	@Test
	public void dvdCountsAndTimesComeFromItsFilesAndGotoOpensTheDialog() throws Exception {
		File ifo = Discs.dvd(mount, false, 2, 3, new int[] { 12, 3 }, new int[] { 5445, 300 });
		Video video = Discs.openVideo(ifo, Globals.DiscTypeDvd);

		assertFalse(video.isFinishing());
		assertEquals(2, Video.titleCnt);
		assertEquals(1, Video.titleId);
		assertEquals(12, Video.chapterCnt);
		assertEquals(5445, Video.Totaltime);
		assertEquals(3, Video.subtitleCnt);
		assertEquals(2, Video.audio_channelCnt);
		// setTitleNumber(0) packs the title count into the low byte and the current title above
		// it: 2 | 1 << 8 = 258.
		assertEquals(2 | 1 << 8, Video.setTitleNumber(0));

		// A nonzero argument selects that title; title 2 has 3 chapters, and getTimeInfo(0) then
		// returns 300, its length in seconds.
		Video.setTitleNumber(2);
		assertEquals(3, Video.chapterCnt);
		assertEquals(300, Video.getTimeInfo(0));

		video.findViewById(R.id.btn_goto).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof GotoSetting);
		assertTrue(dialog.isShowing());
	}

	@Test
	public void ifoWithoutTheMarkIsUnsupported() throws Exception {
		// A zero-filled IFO without the mark Video looks for makes it toast unsupport_disc and
		// finish, after which setTitleNumber(0) answers -1.
		File dir = new File(mount, "VIDEO_TS");
		dir.mkdirs();
		File ifo = new File(dir, "VIDEO_TS.IFO");
		Files.write(ifo.toPath(), new byte[4096]);

		Video video = Discs.openVideo(ifo, Globals.DiscTypeDvd);

		assertEquals(video.getString(R.string.unsupport_disc), ShadowToast.getTextOfLatestToast());
		assertTrue(video.isFinishing());
		assertEquals(-1, Video.setTitleNumber(0));
	}

	@Test
	public void presentationDisplayGetsTheRearScreen() throws Exception {
		// An external display flagged for presentation is enough for Video to show a
		// RearPresentation dialog on opening, even for a VCD.
		int id = ShadowDisplayManager.addDisplay("w800dp-h480dp", Display.TYPE_EXTERNAL);
		DisplayManager displays = RuntimeEnvironment.getApplication().getSystemService(DisplayManager.class);
		shadowOf(displays.getDisplay(id)).setFlags(Display.FLAG_PRESENTATION);
		File ifo = Discs.vcd(mount, 4);

		Discs.openVideo(ifo, Globals.DiscTypeVcd);

		Dialog rear = ShadowDialog.getLatestDialog();
		assertTrue(rear instanceof RearPresentation);
		assertTrue(rear.isShowing());
	}
}
