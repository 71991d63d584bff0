/*
 * Checks the language-name lookup and how SDVDPlayer lists and names storage volumes.
 */
package com.android.sdvdplayer;

import static org.junit.Assert.assertEquals;

import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

	@Test
	public void languageNames() {
		assertEquals("German", Utils.getLanguageName("de"));
		// An unknown code comes back unchanged and null gives an empty string.
		assertEquals("xx", Utils.getLanguageName("xx"));
		assertEquals("", Utils.getLanguageName(null));
	}

	@Test
	public void storageListStartsWithTheDefaultStorage() {
		// Read-only and removable shadow states make the default storage show as "SD card (Read
		// only)"; the entries after it are numbered from 2.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED_READ_ONLY);
		ShadowEnvironment.setExternalStorageRemovable(Environment.getExternalStorageDirectory(), true);

		List<SDVDPlayer.StorageInfo> list = SDVDPlayer.getStorageList();

		assertEquals(Environment.getExternalStorageDirectory().getPath(), list.get(0).path);
		assertEquals("SD card (Read only)", list.get(0).getDisplayName());
		for (int i = 1; i < list.size(); i++) {
			assertEquals(i + 1, list.get(i).number);
		}
	}

	@Test
	public void storageDisplayNames() {
		// A non-removable volume is "Internal SD card" whatever its number; removable number 1
		// gets no suffix, higher numbers are appended, and read-only adds "(Read only)".
		assertEquals("Internal SD card", new SDVDPlayer.StorageInfo("/sdcard", false, false, -1).getDisplayName());
		assertEquals("SD card", new SDVDPlayer.StorageInfo("/mnt/a", false, true, 1).getDisplayName());
		assertEquals("SD card 2", new SDVDPlayer.StorageInfo("/mnt/b", false, true, 2).getDisplayName());
		assertEquals("SD card 2 (Read only)", new SDVDPlayer.StorageInfo("/mnt/b", true, true, 2).getDisplayName());
	}
}
