/*
 * Each test takes an object out of a freshly opened playback screen, by view id or by private
 * field, and checks its results call by call.
 */
package com.android.sdvdplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;

/** The Java side that the native engine calls, on the objects that Video creates. */
@RunWith(RobolectricTestRunner.class)
public class EngineCallbacksTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Video video;

	@Before
	public void setUp() throws Exception {
		File mount = tmp.newFolder("cdfs");
		Discs.prepare(mount);
		video = Discs.openVideo(Discs.dvd(mount, false, 2, 3, new int[] { 12 }, new int[] { 5445 }), Globals.DiscTypeDvd);
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, so the field must be declared
		// there and not in a superclass.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void audioThreadKeepsOneTrack() throws Exception {
		AudioThread audio = (AudioThread) field(video, "mAudioThread");
		assertEquals(0, audio.pauseAudioPlayback());
		// The second initAudio, with different parameters, still returns 4096, so the track
		// already set up is kept rather than rebuilt.
		assertEquals(4096, audio.initAudio(44100, 2, 1, 4096));
		assertEquals(4096, audio.initAudio(22050, 1, 0, 100));
		assertTrue(audio.getBuffer().length >= 4096);
		assertEquals(1, audio.fillBuffer());
		assertEquals(1, audio.pauseAudioPlayback());
		assertEquals(1, audio.resumeAudioPlayback());
		assertEquals(1, audio.deinitAudio());
		assertNull(audio.getBuffer());
		// After deinitAudio the buffer is gone and resume reports 0 again, as it did before the
		// first initAudio.
		assertEquals(0, audio.resumeAudioPlayback());
	}

	@Test
	public void hwSurfaceDecodesToTheSurface() throws Exception {
		HWsurface surface = (HWsurface) video.findViewById(R.id.surfaceView1);
		// A path with no file behind it makes the init return 0.
		assertEquals(0, surface.HWdecoderInit(new File(tmp.getRoot(), "missing.mpg").getPath(), 720, 480));

		String path = tmp.newFile("title.mpg").getPath();
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_MPEG2, 720, 576);
		// Registers one MPEG-2 track for the file and a decoder whose output is a copy of its
		// input, so decoding needs no real stream.
		ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, new byte[64]);
		ShadowMediaCodec.addDecoder(MediaFormat.MIMETYPE_VIDEO_MPEG2,
				new ShadowMediaCodec.CodecConfig(1024, 1024, (in, out) -> out.put(in)));
		// Gives the view its surface size before the decoder is set up.
		surface.surfaceChanged(surface.getHolder(), 0, 720, 576);

		assertTrue(surface.HWdecoderInit(path, 720, 576) > 0);
		assertEquals(720, Globals.VideoX);
		assertEquals(576, Globals.VideoY);
		int flags = 0;
		// Feeds one 16-byte chunk per try, at most five times, until bit 0x01 appears in the
		// returned flags.
		for (int i = 0; i < 5 && (flags & 0x01) == 0; i++) {
			surface.HWgetBuffer()[0] = 1;
			flags = surface.HWdecodeData(16);
		}
		assertEquals(0x01, flags);
		surface.HWdecoderFlush();
		surface.HWdecoderUninit();
		assertNull(surface.HWgetBuffer());
	}

	@Test
	public void rendererUploadsAndDrawsOnlyWithBuffers() throws Exception {
		VideoView view = (VideoView) video.findViewById(R.id.VideoView);
		MyGLRenderer renderer = (MyGLRenderer) field(view, "mRenderer");
		GLProgram program = (GLProgram) field(renderer, "prog");
		renderer.onSurfaceCreated(null, null);
		assertTrue(program.isProgramBuilt());

		renderer.updateVideoSize(352, 288);
		renderer.onDrawFrame(null);
		// A size alone, with no plane buffers, draws without creating any textures.
		assertNull(field(program, "mTextures"));

		renderer.updateBufferPoint(plane(352 * 288), plane(176 * 144), plane(176 * 144));
		renderer.onDrawFrame(null);
		int[] first = (int[]) field(program, "mTextures");
		assertNotNull(first);

		// An invalid size of 0 by -1 leaves the stored 352x288 untouched but drops the current Y
		// buffer.
		renderer.updateVideoSize(0, -1);
		assertEquals(352, Globals.VideoX);
		assertEquals(288, Globals.VideoY);
		assertNull(renderer.sScreenBuff_y);

		renderer.updateVideoSize(720, 576);
		renderer.updateBufferPoint(plane(720 * 576), plane(360 * 288), plane(360 * 288));
		renderer.onDrawFrame(null);
		// A size change replaces the texture array instead of reusing it.
		assertFalse(first == field(program, "mTextures"));
		assertEquals(720, field(program, "mWidth"));
	}

	private static ByteBuffer plane(int size) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(size);
		// Each plane is handed over with its position left at the middle.
		buffer.position(size / 2);
		return buffer;
	}

	@Test
	public void videoViewMapsTouchesInBothScreenModes() {
		VideoView view = (VideoView) video.findViewById(R.id.VideoView);
		Globals.VideoX = 720;
		Globals.VideoY = 480;
		int w = Globals.ScreenX;
		int h = Globals.ScreenY;
		Point pt = new Point();

		view.translatPosition(touch(w / 2, h / 2), pt);
		assertEquals(new Point(360, 240), pt);

		view.toggleScrMode();
		// Fit mode scales by the larger ratio: on a 1024x600 screen, max(0.703, 0.8) = 0.8 gives a
		// 900x600 view.
		float rate = Math.max(720f / w, 480f / h);
		assertEquals((int) (720 / rate), view.getLayoutParams().width);
		assertEquals((int) (480 / rate), view.getLayoutParams().height);
		int top = (h - view.getLayoutParams().height) / 2;
		view.translatPosition(touch(w / 2, top - 1), pt);
		// A touch one pixel above the scaled picture maps to (-1, -1).
		assertEquals(new Point(-1, -1), pt);
		view.translatPosition(touch(w / 2, top + view.getLayoutParams().height / 2), pt);
		assertEquals(new Point(360, 480 * (view.getLayoutParams().height / 2) / view.getLayoutParams().height), pt);

		view.toggleScrMode();
		// -1 is MATCH_PARENT, so a second toggle returns the view to full screen.
		assertEquals(-1, view.getLayoutParams().width);
		assertEquals(-1, view.getLayoutParams().height);
	}

	private static MotionEvent touch(int x, int y) {
		return MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0);
	}
}
