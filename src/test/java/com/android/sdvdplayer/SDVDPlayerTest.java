/*
 * Launches the disc-detection screen against the disc folders, drive node and intents built by
 * Discs. It checks which activity the screen opens, the disc type and Globals.fname it sets, the
 * hints and dialogs it shows after given delays, and the modes it reports to the MainUI binding.
 */
package com.android.sdvdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ts.main.common.MainUIStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SDVDPlayerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private File mount;
	private MainUIStandIn mainUI;

	@Before
	public void setUp() throws Exception {
		mount = tmp.newFolder("cdfs");
		mainUI = Discs.prepare(mount);
	}

	@After
	public void tearDown() {
		// Removes the drive node only if this test created it.
		Discs.removeDrive();
	}

	private SDVDPlayer launch() {
		SDVDPlayer player = Robolectric.buildActivity(SDVDPlayer.class).setup().get();
		// One second of looper time lets work the screen posts within its first second run before
		// the test inspects it.
		Discs.idle(1000);
		return player;
	}

	private static String versionLabel(SDVDPlayer player) {
		ViewGroup parent = (ViewGroup) player.findViewById(R.id.loadProgressBar).getParent();
		// The version text is read from the last child of the progress bar's parent.
		return ((TextView) parent.getChildAt(parent.getChildCount() - 1)).getText().toString();
	}

	@Test
	public void dvdFolderOpensVideoWithVersionLabel() throws Exception {
		Discs.insertDrive("HL-DT-ST SUN51HAO 1.02");
		File ifo = Discs.dvd(mount, false, 2, 3, new int[] { 12, 3 }, new int[] { 5445, 300 });

		SDVDPlayer player = launch();

		Intent opened = shadowOf(player).getNextStartedActivity();
		assertEquals(Video.class.getName(), opened.getComponent().getClassName());
		assertEquals(ifo.getAbsolutePath(), Globals.fname);
		assertEquals(Globals.DiscTypeDvd, SDVDPlayer.DiscType);
		// The last mode reported to the MainUI binding is expected to be 2.
		assertEquals(2, (int) mainUI.modes.get(mainUI.modes.size() - 1));
		assertEquals("Version:SUN51HAO 1.02", versionLabel(player));
		// The detection screen finishes itself once it has handed off to Video.
		assertTrue(player.isFinishing());
	}

	private static String opened(SDVDPlayer player) {
		Intent intent = shadowOf(player).getNextStartedActivity();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	private static String hint(SDVDPlayer player) {
		TextView hint = (TextView) player.findViewById(R.id.progressHint);
		return hint.getVisibility() == View.VISIBLE ? hint.getText().toString() : null;
	}

	@Test
	public void lowerCaseDvdAndVcdOpenVideo() throws Exception {
		Discs.insertDrive("SUN51HAO");
		File ifo = Discs.dvd(mount, true, 1, 1, new int[] { 4 }, new int[] { 60 });
		assertEquals(Video.class.getName(), opened(launch()));
		assertEquals(ifo.getAbsolutePath(), Globals.fname);

		// A fresh prepare binds a new MainUIStandIn and points the mount at a second folder, so
		// the VCD run sees none of the DVD's state.
		mainUI = Discs.prepare(mount = tmp.newFolder("vcd"));
		File info = Discs.vcd(mount, 3);
		assertEquals(Video.class.getName(), opened(launch()));
		assertEquals(info.getAbsolutePath(), Globals.fname);
		assertEquals(Globals.DiscTypeVcd, SDVDPlayer.DiscType);
		assertTrue(mainUI.modes.contains(2));
	}

	@Test
	public void audioAndDataDiscsOpenTheDvdBox() throws Exception {
		Discs.insertDrive("DRIVE");
		new File(mount, "Track01.WAV").createNewFile();
		// The mixed-case names Track01 and TRACK02 are both expected to count as audio tracks.
		new File(mount, "TRACK02.WAV").createNewFile();
		SDVDPlayer player = launch();
		Intent box = shadowOf(player).getNextStartedActivity();
		assertEquals("com.ts.dvdplayer.DvdBoxActivity", box.getComponent().getClassName());
		assertEquals(mount.getPath(), box.getStringExtra("Path"));
		assertEquals(Globals.DiscTypeCdda, SDVDPlayer.DiscType);

		// The drive node from the first half is kept; only the mount changes.
		Discs.prepare(mount = tmp.newFolder("data"));
		new File(mount, "notes.txt").createNewFile();
		assertEquals("com.ts.dvdplayer.DvdBoxActivity", opened(launch()));
		assertEquals(Globals.DiscTypeData, SDVDPlayer.DiscType);
	}

	@Test
	public void trackFilesWithoutTrack01AreNotCdda() throws Exception {
		Discs.insertDrive("DRIVE");
		new File(mount, "TRACK02.WAV").createNewFile();
		// Without Track01 the disc is taken as neither audio nor data, and it goes to Video.
		assertEquals(Video.class.getName(), opened(launch()));
		assertFalse(Globals.isCDDA);
		assertFalse(Globals.isDataDisc);
	}

	@Test
	public void hoocchiAuthorScansFirstThenOpensTheBox() throws Exception {
		Discs.insertDrive("DRIVE");
		new File(mount, "notes.txt").createNewFile();
		ActivityController<SDVDPlayer> controller = Robolectric.buildActivity(SDVDPlayer.class).create();
		// The author broadcast goes out after create but before start.
		RuntimeEnvironment.getApplication().sendBroadcast(
				new Intent(SDVDPlayer.ACTION_MEDIA_AUTHOR).putExtra("author", "HOOCCHI_2"));
		Discs.idle(0);
		SDVDPlayer player = controller.start().resume().visible().get();

		Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> "action.DVD_SCAN_STATUS".equals(i.getAction())).findFirst().orElse(null);
		assertTrue(scan != null);
		// Nothing is opened at once; the box activity is expected only after six more seconds.
		assertNull(opened(player));
		Discs.idle(6000);
		assertEquals("com.ts.dvdplayer.DvdBoxActivity", opened(player));
	}

	@Test
	public void noDriveShowsTheHintThenFinishes() {
		SDVDPlayer player = launch();
		// No drive node exists here; the hint is expected by 1.8 s, and the finish only after
		// another 3 s.
		Discs.idle(1800);
		assertEquals(player.getString(R.string.no_disk), hint(player));
		assertFalse(player.isFinishing());
		Discs.idle(3000);
		assertTrue(player.isFinishing());
	}

	@Test
	public void unreadableMountShowsTheReadError() throws Exception {
		Discs.insertDrive("DRIVE");
		// A plain file as the mount path makes the folder unreadable; the read-error dialog is
		// expected within 10.5 s.
		Globals.devMountPath = tmp.newFile("not-a-folder").getPath();
		SDVDPlayer player = launch();
		Discs.idle(10500);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals(player.getString(R.string.read_error), shadowOf(dialog).getMessage().toString());
	}

	@Test
	public void ejectDuringDetectionShowsTheEjectHint() throws Exception {
		Discs.insertDrive("DRIVE");
		// A missing mount folder keeps detection from completing, so the eject broadcast arrives
		// while detection is still pending.
		Globals.devMountPath = new File(mount, "absent").getPath();
		SDVDPlayer player = launch();
		player.sendBroadcast(new Intent("com.android.sdvdplayer.DiscEject"));
		Discs.idle(0);
		assertEquals(player.getString(R.string.eject_disc), hint(player));
	}

	@Test
	public void versionLabelStaysEmptyWithoutTheMarker() throws Exception {
		Discs.insertDrive("HL-DT-ST DVDRAM 1.00");
		Globals.devMountPath = new File(mount, "absent").getPath();
		assertEquals("", versionLabel(launch()));
	}

	@Test
	public void backAsksAndYesFinishes() throws Exception {
		Discs.insertDrive("DRIVE");
		Globals.devMountPath = new File(mount, "absent").getPath();
		SDVDPlayer player = launch();
		// Back is consumed and only opens a confirmation; the positive button finishes the screen.
		assertTrue(player.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(player.isFinishing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Discs.idle(0);
		assertTrue(player.isFinishing());
	}

	@Test
	public void relaunchWithAKnownVideoDiscGoesStraightToVideo() throws Exception {
		Discs.insertDrive("DRIVE");
		Discs.vcd(mount, 2);
		launch();
		// The second instance is only created, not started: it goes straight to Video using the
		// disc found by the first launch, without inflating its layout.
		SDVDPlayer again = Robolectric.buildActivity(SDVDPlayer.class).create().get();
		assertEquals(Video.class.getName(), opened(again));
		assertTrue(again.isFinishing());
		assertNull(again.findViewById(R.id.loadProgressBar));
	}

	@Test
	public void viewIntentPlaysTheFile() throws Exception {
		// No drive node is inserted: the VIEW intent's path alone is expected to reach Video.
		File ifo = Discs.dvd(mount, false, 1, 1, new int[] { 2 }, new int[] { 60 });
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(ifo));
		SDVDPlayer player = Robolectric.buildActivity(SDVDPlayer.class, view).setup().get();
		assertEquals(Video.class.getName(), opened(player));
		// The path of the file URI is used as it is for Globals.fname.
		assertEquals(ifo.getPath(), Globals.fname);
	}
}
