package com.neusoft.testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

/** Waits for work the app does off the main thread (HTTP, sockets), running the main looper meanwhile. */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, Callable<Boolean> condition) throws Exception {
        // Times out after 15 seconds of real time with an AssertionError naming what was awaited.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Runs what is due now on the main looper, such as answers that HTTP or socket threads
            // posted to it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Runs what was posted along with the result the condition saw, before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper's clock run on by ms (delayed posts such as the welcome screen's switch). */
    public static void forMillis(long ms) {
        // Moves the looper clock on and runs every post that falls due meanwhile.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
    }
}
