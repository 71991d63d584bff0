/*
 * Shared setup for the Robolectric tests: it binds the MainUI service component to a
 * MainUIStandIn, resets the static state of Globals, SDVDPlayer and DiscEjectReciver, and writes
 * small disc folders under a mount path. insertDrive and removeDrive work as a pair that creates
 * and removes the drive node only when it was absent. idle advances the main looper so that
 * delayed work posted by the app runs.
 */
package com.android.sdvdplayer;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;

import com.ts.main.common.MainUIStandIn;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/**
 * The host's part for tests and the start: the stand-in drive node, disc folders with the small
 * IFO / VCD files the stand-in engine reads, the MainUI stand-in bind, and a clean static state.
 */
final class Discs {

	static final File DRIVE = new File("/dev/block/sr0");
	private static boolean driveMade;
	private static boolean folderMade;

	private Discs() {
	}

	/** Writes the stand-in drive with its identification text when no such node exists. */
	static void insertDrive(String text) throws IOException {
		if (!DRIVE.exists()) {
			// mkdirs returns true only when it created the folder, so folderMade tells removeDrive
			// whether the parent is also this class's to delete.
			folderMade = DRIVE.getParentFile().mkdirs();
			Files.write(DRIVE.toPath(), (text + "\n").getBytes("UTF-8"));
			driveMade = true;
		}
	}

	static void removeDrive() {
		// Only a node made by insertDrive is deleted; an existing node is never touched.
		if (driveMade) {
			DRIVE.delete();
			if (folderMade) {
				DRIVE.getParentFile().delete();
			}
			driveMade = folderMade = false;
		}
	}

	/** Hands Robolectric the MainUI stand-in and clears what earlier runs left in the statics. */
	static MainUIStandIn prepare(File mount) throws Exception {
		MainUIStandIn mainUI = new MainUIStandIn();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.ts.MainUI", "com.ts.MainUI.MainUIService"), mainUI);
		DiscEjectReciver.resetGlobals();
		Globals.devMountPath = mount.getPath();
		Globals.fname = "";
		Globals.pausing = 0;
		// These fields are private to SDVDPlayer, so reflection sets them directly.
		setStatic("mDvdRomVersion", null);
		setStatic("isHoochiPlayer", false);
		return mainUI;
	}

	private static void setStatic(String name, Object value) throws Exception {
		Field field = SDVDPlayer.class.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** Opens the playback screen on a disc file, as SDVDPlayer does after detecting its type. */
	static Video openVideo(File discFile, int discType) {
		SDVDPlayer.DiscType = discType;
		Globals.fname = discFile.getAbsolutePath();
		return Robolectric.buildActivity(Video.class).setup().get();
	}

	static void idle(long millis) {
		// Advances the paused main looper's clock and runs every task due by then, including
		// delayed posts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * A DVD: titles of the given chapter counts and seconds, all in title set 1, with the given
	 * audio and subpicture stream counts. Names are upper case unless lower is set.
	 */
	static File dvd(File mount, boolean lower, int audio, int subpictures, int[] chapters, int[] seconds)
			throws IOException {
		File dir = new File(mount, name("VIDEO_TS", lower));
		dir.mkdirs();
		File vmg = new File(dir, name("VIDEO_TS.IFO", lower));
		try (RandomAccessFile f = new RandomAccessFile(vmg, "rw")) {
			f.write("DVDVIDEO-VMG".getBytes("US-ASCII"));
			at(f, 0xC4).writeInt(1);
			at(f, 2048).writeShort(chapters.length);
			for (int i = 0; i < chapters.length; i++) {
				// Each title takes a 12-byte entry after the first 8 bytes at 2048: with chapters
				// {12, 3}, the counts go to 2058 and 2070.
				at(f, 2048 + 8 + 12 * i + 2).writeShort(chapters[i]);
				at(f, 2048 + 8 + 12 * i + 6).write(new byte[] { 1, (byte) (i + 1) });
			}
			f.setLength(4096);
		}
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, name("VTS_01_0.IFO", lower)), "rw")) {
			f.write("DVDVIDEO-VTS".getBytes("US-ASCII"));
			at(f, 0xCC).writeInt(1);
			at(f, 0x202).writeShort(audio);
			at(f, 0x254).writeShort(subpictures);
			for (int j = 0; j < seconds.length; j++) {
				int pgc = 0x100 + 0x100 * j;
				at(f, 2048 + 8 + 8 * j + 4).writeInt(pgc);
				int s = seconds[j];
				// The time goes in as three BCD bytes: 5445 s is 1 h 30 min 45 s, written as 0x01,
				// 0x30, 0x45.
				at(f, 2048 + pgc + 4).write(new byte[] { bcd(s / 3600), bcd(s / 60 % 60), bcd(s % 60) });
			}
			// Long enough to hold the last time record: one title gives 2048 + 0x200 = 2560 bytes.
			f.setLength(2048 + 0x100 * (seconds.length + 1));
		}
		return vmg;
	}

	/** A VCD with the given number of entries. */
	static File vcd(File mount, int entries) throws IOException {
		File dir = new File(mount, "VCD");
		dir.mkdirs();
		File info = new File(dir, "INFO.VCD");
		Files.write(info.toPath(), "VIDEO_CD".getBytes("US-ASCII"));
		try (RandomAccessFile f = new RandomAccessFile(new File(dir, "ENTRIES.VCD"), "rw")) {
			f.write("ENTRYVCD".getBytes("US-ASCII"));
			at(f, 10).writeShort(entries);
			f.setLength(2048);
		}
		return info;
	}

	private static RandomAccessFile at(RandomAccessFile f, long offset) throws IOException {
		f.seek(offset);
		return f;
	}

	private static byte bcd(int value) {
		// Tens go in the high nibble and units in the low one, so values must be 0 to 99; 45
		// becomes 0x45.
		return (byte) ((value / 10) << 4 | value % 10);
	}

	private static String name(String name, boolean lower) {
		return lower ? name.toLowerCase() : name;
	}
}
