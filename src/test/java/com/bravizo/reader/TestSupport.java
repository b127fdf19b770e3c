/*
 * Gives the tests a running DocServer with the app's saved base_url and token pointed at it, a
 * ready-made annotation and a polling wait. startServer must run before any API call, since the
 * calls read those settings. await is what lets tests see results that arrive later: it idles the
 * Robolectric main looper so posted callbacks run, then sleeps briefly so background threads can
 * make progress.
 */
package com.bravizo.reader;

import static org.junit.Assert.assertTrue;

import com.bravizo.docserver.DocServer;
import com.bravizo.reader.model.db.PostilDetail;
import com.bravizo.reader.util.AnnotationSync;

import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Helpers shared by the tests: the document server stand-in with the app pointed at it, an
 * annotation, and waiting for work that ends on the main thread.
 */
public class TestSupport {

    public static DocServer startServer() throws Exception {
        DocServer server = new DocServer().start();
        // commit writes the settings synchronously, so calls made right after this method returns
        // already read the new base URL and token.
        ReaderApp.getInstance().getSettings().edit().putString("base_url", server.getBaseUrl())
                .putString("token", "token-1").commit();
        ReaderApp.isOnline = true;
        return server;
    }

    /** An annotation on page 1 of document D1001, over the rects given, created and changed at time. */
    public static PostilDetail annotation(String uuid, String type, String rects, long time) {
        PostilDetail item = new PostilDetail();
        item.setDbId(uuid);
        item.setPCode("D1001");
        item.setPage("1");
        item.setType(type);
        item.setColor("#FF3029");
        item.setOpacity("0.5");
        item.setSw(2);
        item.setRect(rects);
        // The same string is kept raw in rect and parsed into rects, so both forms start out
        // agreeing.
        item.setRects(AnnotationSync.parseRects(rects));
        item.setCreateTime("" + time);
        item.setUpdateTime("" + time);
        return item;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            try {
                // The short sleep gives background threads time between checks; an interrupt
                // becomes a test failure rather than being swallowed.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
