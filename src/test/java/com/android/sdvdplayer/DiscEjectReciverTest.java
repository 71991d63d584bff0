/*
 * Sends media-eject broadcasts while a disc is prepared on a temporary mount. It checks that the
 * receiver announces the eject and clears the disc globals, and that it deletes the two memory
 * files unless the mcustate broadcast has set state 4.
 */
package com.android.sdvdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class DiscEjectReciverTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static final File DATA = new File("/data/data/com.android.sdvdplayer");
	private File made;
	private Application app;
	private File mount;
	private File memory;
	private File memoryBack;

	@Before
	public void setUp() throws Exception {
		mount = tmp.newFolder("cdfs");
		Discs.prepare(mount);
		made = DATA;
		// Climbs to the highest missing ancestor of DATA. made ends as that folder, or null when
		// DATA already exists, so tearDown removes only folders this test created.
		while (!made.getParentFile().exists()) {
			made = made.getParentFile();
		}
		made = made.exists() ? null : made;
		DATA.mkdirs();
		memory = new File(DATA, Globals.MemoryFile);
		memoryBack = new File(DATA, Globals.MemoryBackFile);
		memory.createNewFile();
		memoryBack.createNewFile();
		app = RuntimeEnvironment.getApplication();
		Robolectric.buildService(SDvdplayerService.class).create();
		SDVDPlayer.DiscType = Globals.DiscTypeDvd;
		Globals.isCDDA = true;
	}

	@After
	public void tearDown() {
		// Puts the state back to 0 so that a state 4 left by accOffKeepsTheMemoryFiles does not
		// reach the next test.
		mcuState(0);
		memory.delete();
		memoryBack.delete();
		// Deletes from DATA upward and stops when a delete fails, as for a folder that still holds
		// other files, or once made itself is gone.
		for (File dir = DATA; made != null && dir.delete() && !dir.equals(made); dir = dir.getParentFile()) {
		}
	}

	private void mcuState(int state) {
		app.sendBroadcast(new Intent("com.ts.main.mcustate").putExtra("mcustate", state));
		Discs.idle(0);
	}

	private boolean eject(File volume) {
		// Earlier broadcasts are cleared so that only a DiscEject sent for this volume counts.
		shadowOf(app).clearBroadcastIntents();
		app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.fromFile(volume)));
		Discs.idle(0);
		return shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.android.sdvdplayer.DiscEject".equals(i.getAction()));
	}

	@Test
	public void ejectOfTheDiscClearsMemoryAndGlobals() {
		assertTrue(eject(mount));
		assertFalse(memory.exists());
		assertFalse(memoryBack.exists());
		assertEquals(0, SDVDPlayer.DiscType);
		assertFalse(Globals.isCDDA);
	}

	@Test
	public void accOffKeepsTheMemoryFiles() {
		mcuState(4);
		assertTrue(eject(mount));
		assertTrue(memory.exists());
		assertTrue(memoryBack.exists());
		assertEquals(0, SDVDPlayer.DiscType);
	}

	@Test
	public void ejectOfAnotherVolumeChangesNothing() throws Exception {
		assertFalse(eject(tmp.newFolder("usb")));
		assertTrue(memory.exists());
		assertEquals(Globals.DiscTypeDvd, SDVDPlayer.DiscType);
	}
}
