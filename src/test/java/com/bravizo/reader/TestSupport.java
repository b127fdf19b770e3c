package com.bravizo.reader;

import static org.junit.Assert.assertTrue;

import com.bravizo.docserver.DocServer;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the tests: the document server stand-in with the app pointed at it, and
 * waiting for work that ends on the main thread.
 */
public class TestSupport {

    public static DocServer startServer() throws Exception {
        DocServer server = new DocServer().start();
        ReaderApp.getInstance().getSettings().edit().putString("base_url", server.getBaseUrl())
                .putString("token", "token-1").commit();
        ReaderApp.isOnline = true;
        return server;
    }

    /** Runs the main looper until the condition holds, failing after five seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
