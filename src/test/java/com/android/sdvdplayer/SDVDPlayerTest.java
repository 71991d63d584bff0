package com.android.sdvdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
		Discs.removeDrive();
	}

	private SDVDPlayer launch() {
		SDVDPlayer player = Robolectric.buildActivity(SDVDPlayer.class).setup().get();
		Discs.idle(1000);
		return player;
	}

	private static String versionLabel(SDVDPlayer player) {
		ViewGroup parent = (ViewGroup) player.findViewById(R.id.loadProgressBar).getParent();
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
		assertEquals(2, (int) mainUI.modes.get(mainUI.modes.size() - 1));
		assertEquals("Version:SUN51HAO 1.02", versionLabel(player));
		assertTrue(player.isFinishing());
	}
}
