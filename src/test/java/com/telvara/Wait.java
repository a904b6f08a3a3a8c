/*
 * Advances the main looper in steps and checks a condition after each one, so tests can wait for
 * results that arrive later.
 */
package com.telvara;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the main looper until the screen shows what a test waits for. */
public final class Wait {

    private Wait() {
    }

    public static void until(String what, BooleanSupplier condition) throws InterruptedException {
        // Runs up to 100 rounds. Each round moves looper time on by 50 ms and then sleeps 50 ms of
        // real time so that other threads can post their results.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("Timed out waiting for " + what);
    }
}
