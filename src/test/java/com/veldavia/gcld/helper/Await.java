package com.veldavia.gcld.helper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * Waits for what the program finishes on its own threads: runs the main looper and checks again,
 * 20 ms apart, for about 20 s. The waits are real and counted: the sandbox's clock is the
 * device's, which the code under test may move.
 */
public final class Await {

	private Await() {
	}

	/**
	 * Idles the main looper before each check, so work the program posted there runs before done
	 * is asked. Returns true at the first success, or false after 1000 tries of 20 ms each.
	 */
	public static boolean until(BooleanSupplier done) {
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return true;
			}
			try {
				// Nobody counts this latch down, so it always waits the full 20 ms of real time.
				// The device clock, which tests may advance, is not used.
				new CountDownLatch(1).await(20, TimeUnit.MILLISECONDS);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return false;
	}
}
