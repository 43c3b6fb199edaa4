/*
 * Polls a condition up to 200 times, sleeping 25 ms and running pending main looper tasks each
 * round, which is roughly five seconds, before asserting it one last time.
 */
package in.alvotra.cakewithname;

import static org.junit.Assert.assertTrue;

import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** Waits for the app's background threads, running the main looper meanwhile. */
final class Waits {
    static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
