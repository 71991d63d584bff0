/*
 * Binds SDvdplayerService under Robolectric and checks that its remote interface answers from the
 * disc a Video screen has opened: counts, ids, times in milliseconds and play status, plus
 * commands that move chapters, titles, streams and playback. Each test writes a fake disc into a
 * fresh temporary mount with Discs and opens Video before asking the service, so the answers
 * depend on that order.
 */
package com.android.sdvdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SDvdplayerServiceTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File mount;
	private IsdvdService service;

	@Before
	public void setUp() throws Exception {
		mount = tmp.newFolder("cdfs");
		Discs.prepare(mount);
		SDvdplayerService host = Robolectric.buildService(SDvdplayerService.class).create().get();
		// Calls go through the interface returned for the bound binder, as a client would make
		// them.
		service = IsdvdService.Stub.asInterface(host.onBind(new Intent()));
	}

	@Test
	public void dvdAnswersAndCommands() throws Exception {
		File ifo = Discs.dvd(mount, false, 2, 3, new int[] { 12, 3 }, new int[] { 5445, 300 });
		Video video = Discs.openVideo(ifo, Globals.DiscTypeDvd);

		assertEquals(2, service.getTitleCount());
		assertEquals(1, service.getTitleId());
		assertEquals(12, service.getChapterCount());
		// Title lengths are written in seconds, so 5445 s comes back as 5445000 ms.
		assertEquals(5445000, service.getTotalTime());
		assertEquals(3, service.getSubTitleCount());
		assertEquals(2, service.getAudioChannleCount());
		assertEquals(1, service.getPlayStatus());

		service.seekTime(100);
		assertEquals(100000, service.getCurrentTime());
		// Seeking to 5445 s, the title's full length, is ignored and the position stays at 100 s.
		service.seekTime(5445);
		assertEquals(100000, service.getCurrentTime());

		service.pause();
		assertEquals(2, service.getPlayStatus());
		service.play();
		assertEquals(1, service.getPlayStatus());
		service.playPause();
		assertEquals(2, service.getPlayStatus());
		service.next();
		assertEquals(1, service.getPlayStatus());
		assertEquals(2, service.getChapterId());
		service.prev();
		assertEquals(1, service.getChapterId());
		// Chapter setters take zero-based numbers while getters report one-based ones: 11 selects
		// chapter 12, and 12, past the last chapter, leaves it there.
		service.setChapter(11);
		assertEquals(12, service.getChapterId());
		service.setChapter(12);
		assertEquals(12, service.getChapterId());
		service.setSubtitle(2);
		assertEquals(2, service.getSubTitleId());
		service.setAudioChannel(1);
		assertEquals(1, service.getAudioChannleId());
		assertEquals(2, service.getSubTitleId());

		// Selecting the second title reloads its chapter count and length and restarts at 0 ms.
		service.setTitle(1);
		assertEquals(2, service.getTitleId());
		assertEquals(3, service.getChapterCount());
		assertEquals(300000, service.getTotalTime());
		assertEquals(0, service.getCurrentTime());

		service.exit();
		Discs.idle(10);
		assertTrue(video.isFinishing());
	}

	@Test
	public void vcdHasNoTitlesAndDataDiscsGetNeutralAnswers() throws Exception {
		Discs.openVideo(Discs.vcd(mount, 4), Globals.DiscTypeVcd);
		assertEquals(0, service.getTitleCount());
		assertEquals(5, service.getChapterCount());
		assertEquals(0, service.getTotalTime());
		service.next();
		assertEquals(2, service.getChapterId());

		// Setting the disc type directly, with the VCD still open, shows that a data disc gets
		// neutral answers: -1 for total time, 0 for status, null names, and pause leaves
		// Globals.pausing at 0.
		SDVDPlayer.DiscType = Globals.DiscTypeData;
		assertEquals(0, service.getChapterCount());
		assertEquals(-1, service.getTotalTime());
		assertEquals(0, service.getPlayStatus());
		assertNull(service.getAudioChannelName());
		service.pause();
		assertEquals(0, Globals.pausing);
	}
}
