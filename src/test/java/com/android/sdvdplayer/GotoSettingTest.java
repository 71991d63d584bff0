/*
 * Opens the go-to dialog from the playback screen and presses its keys by tag or id. After each
 * sequence it reads back the info line to check title, chapter and time entry, and what OK sends.
 */
package com.android.sdvdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class GotoSettingTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File mount;
	private GotoSetting dialog;

	@Before
	public void setUp() throws Exception {
		mount = tmp.newFolder("cdfs");
		Discs.prepare(mount);
	}

	private void open(File discFile, int discType) {
		Video video = Discs.openVideo(discFile, discType);
		video.findViewById(R.id.btn_goto).performClick();
		dialog = (GotoSetting) ShadowDialog.getLatestDialog();
		// Cleared after opening so that the value checked at the end comes only from the dialog's
		// own actions.
		Video.GotoSettingRunning = 0;
	}

	private void openDvd() throws Exception {
		open(Discs.dvd(mount, false, 2, 3, new int[] { 12, 3 }, new int[] { 5445, 300 }), Globals.DiscTypeDvd);
	}

	private String press(String... keys) {
		for (String key : keys) {
			View view = dialog.findViewById(android.R.id.content).findViewWithTag(key);
			if (view == null) {
				// Keys with no tag fall back to fixed ids: del, ok, and anything else maps to the
				// mode key.
				view = dialog.findViewById(key.equals("del") ? R.id.dvd_goto_btn_delete
						: key.equals("ok") ? R.id.dvd_goto_btn_ok : R.id.dvd_popup_type);
			}
			view.performClick();
		}
		return ((TextView) dialog.findViewById(R.id.dvd_goto_showinfo)).getText().toString();
	}

	@Test
	public void titleDigitsPastTheTotalAreRefusedAndDeleteTakesOneBack() throws Exception {
		openDvd();
		// The disc has 2 titles, so typing 3 is refused and the entry stays 0.
		assertEquals("0/2", press("3"));
		assertEquals("2/2", press("2"));
		assertEquals("/2", press("del"));
		press("2", "ok");
		assertEquals(2, Video.titleId);
		assertEquals(3, Video.chapterCnt);
		assertFalse(dialog.isShowing());
		assertEquals(0x02, Video.GotoSettingRunning);
	}

	@Test
	public void modeCycleForDvdAndChapterJump() throws Exception {
		openDvd();
		// Each type press moves to the next mode: chapters of title 1 (12), then time of title 1
		// (5445 s is 01:30:45), then titles again.
		assertEquals("/12", press("type"));
		assertEquals("/01:30:45", press("type"));
		assertEquals("/2", press("type"));
		press("type", "7", "ok");
		assertEquals(7, Video.chapterId);
	}

	@Test
	public void vcdStartsWithChaptersAndCyclesWithTime() throws Exception {
		open(Discs.vcd(mount, 4), Globals.DiscTypeVcd);
		// A VCD opens in chapter mode, with one chapter per entry, 4 here.
		assertEquals("/4", press());
		assertEquals("00:00:00/00:00:00", press("type"));
		assertEquals("/4", press("type"));
	}

	@Test
	public void typedTimeIsFormattedAndSought() throws Exception {
		openDvd();
		press("type", "type");
		assertEquals("00:00:01/01:30:45", press("1"));
		assertEquals("00:10:00/01:30:45", press("0", "0"));
		// A fifth digit would make ten hours, past the title's time: it is dropped.
		assertEquals("00:10:00/01:30:45", press("0", "0"));
		press("ok");
		// OK seeks to the typed time, 10 minutes or 600 seconds.
		assertEquals(600, Video.Curtime);
	}

	@Test
	public void okWithNothingTypedOnlyCloses() throws Exception {
		openDvd();
		press("ok");
		assertFalse(dialog.isShowing());
		// With nothing typed, title and time keep the values they had when the dialog opened.
		assertEquals(1, Video.titleId);
		assertEquals(0, Video.Curtime);
	}
}
