/*
 * Checks that starting the application installs the crash handler and that the handler forwards to
 * the one it replaced, even when the start runs twice.
 */
package com.android.sdvdplayer;

import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/**
	 * Captured when the test object is built, before the test changes anything, and put back
	 * afterwards so later tests see the original handler.
	 */
	private final Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();

	@After
	public void restore() {
		Thread.setDefaultUncaughtExceptionHandler(saved);
	}

	@Test
	public void startInstallsCrashHandlerThatHandsExceptionsOn() {
		assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());

		final List<Throwable> handedOn = new ArrayList<Throwable>();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				handedOn.add(e);
			}
		});
		// This start installs the crash handler over the recording handler, which becomes the
		// handler it forwards to.
		RuntimeEnvironment.getApplication().onCreate();
		// A second start keeps the first handler it found, so nothing loops.
		RuntimeEnvironment.getApplication().onCreate();
		RuntimeException crash = new RuntimeException("crash");
		Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

		assertSame(crash, handedOn.get(0));
		assertSame(1, handedOn.size());
	}
}
