/*
 * Robolectric tests exercise AnnotationSync's fetch, add, delete, replace and hit-test calls and
 * its rect string helpers, against the server that TestSupport.startServer returns for each test.
 * Local state is a Postil page record plus PostilDetail rows read through DaoManager.
 * getLocalState is 0 for an item not yet on the server and 1 once it is; server state is read back
 * with annotationsOf. Callback results are collected by result or awaited with TestSupport.await,
 * while rows written off the main thread are polled with awaitBackground. Each test relies on
 * empty tables and an empty server at its start.
 */
package com.bravizo.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.RectF;

import com.bravizo.docserver.DocServer;
import com.bravizo.reader.ReaderApp;
import com.bravizo.reader.TestSupport;
import com.bravizo.reader.api.DocumentApi;
import com.bravizo.reader.model.db.Postil;
import com.bravizo.reader.model.db.PostilDetail;
import com.bravizo.reader.model.db.PostilDetailDao;
import com.bravizo.reader.util.db.DaoManager;
import com.bravizo.reader.util.ok.OkCallback;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AnnotationSyncTest {
    /**
     * D1001 is a document the server knows, so requests for it are accepted; D9999 below is not,
     * and the server refuses it.
     */
    private static final String PCODE = "D1001";
    private static final String PAGE = "1";
    /**
     * A marker distinct from every callback value, so a success that hands back null is told apart
     * from no callback yet.
     */
    private static final Object NONE = new Object();

    private DocServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        context = ReaderApp.getInstance().getContext();
    }

    @After
    public void tearDown() {
        server.stop();
        // isOnline is static, so an offline test would otherwise leave later tests offline.
        ReaderApp.isOnline = true;
    }

    /** Stores items as the app keeps them: a page record, then the items of the page. */
    private static void storeLocally(PostilDetail... items) {
        // Only the first call inserts the page record, with version "1". Later calls reuse it,
        // which is why the offline add can raise that same record to "2". Items go in with one
        // transaction.
        if (DaoManager.getSessionInstance().getPostilDao().count() == 0) {
            Postil postil = new Postil();
            postil.setPCodeValue(PCODE);
            postil.setPageValue(PAGE);
            postil.setVersionValue("1");
            DaoManager.getSessionInstance().getPostilDao().insert(postil);
        }
        DaoManager.getSessionInstance().getPostilDetailDao().insertInTx(items);
    }

    private static PostilDetail localItem(String uuid) {
        // unique() gives null when no row has that DbId, which the awaits use as "not stored yet".
        return DaoManager.getSessionInstance().getPostilDetailDao().queryBuilder()
                .where(PostilDetailDao.Properties.DbId.eq(uuid)).unique();
    }

    private static List<PostilDetail> localItems() {
        return DaoManager.getSessionInstance().getPostilDetailDao().loadAll();
    }

    /** Waits for work off the main thread without running the main looper. */
    private static void awaitBackground(BooleanSupplier condition) throws InterruptedException {
        // Deadline of 10 seconds. The condition is tested before each 5 ms sleep, so one already
        // true returns at once, and a timeout fails with "timed out".
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> T result(Consumer<AnnotationSync.AnnotationCallback<T>> call) {
        Object[] result = {NONE};
        call.accept(new AnnotationSync.AnnotationCallback<T>() {
            @Override
            public void onHandleSuccess(T value) {
                result[0] = value;
            }

            @Override
            public void onHandleFailure(T value) {
                result[0] = "failure";
            }
        });
        TestSupport.await(() -> result[0] != NONE);
        return (T) result[0];
    }

    /** Puts an item on the server, as another device of the user would have. */
    private void putOnServer(PostilDetail item) {
        // Sends through DocumentApi alone, so the item reaches the server but no local table.
        // Success is read from the count rising by one. A uuid already held for the page replaces
        // its entry, the count stays the same, and the await times out.
        int before = server.annotationsOf(PCODE, PAGE).size();
        DocumentApi.addAnnotation(item, new OkCallback<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(Exception e, Request request) {
            }
        });
        TestSupport.await(() -> server.annotationsOf(PCODE, PAGE).size() == before + 1);
    }

    private Postil fetch(long annotateTime) {
        return result(cb -> AnnotationSync.fetchAnnotations(context, PCODE, PAGE, annotateTime, cb));
    }

    @Test
    public void fetchOfflineOrWithoutCodeReadsTheLocalCopyOnly() {
        storeLocally(TestSupport.annotation("a", "highlight", "0,0,10,10", 1000));
        ReaderApp.isOnline = false;
        // Offline, fetch hands back the stored page even though the server has nothing.
        assertEquals("a", fetch(5).getItems().get(0).getDbId());

        ReaderApp.isOnline = true;
        // An empty document code gives a null success, and the server still holds no annotations
        // afterwards.
        assertNull(AnnotationSyncTest.<Postil>result(cb -> AnnotationSync.fetchAnnotations(context, "", PAGE, 5, cb)));
        assertEquals(0, server.annotationsOf(PCODE, PAGE).size());
    }

    @Test
    public void fetchWithZeroAnnotateTimeUploadsPendingItems() throws Exception {
        PostilDetail uploaded = TestSupport.annotation("u", "highlight", "0,20,10,30", 1000);
        uploaded.setLocalState(1);
        storeLocally(TestSupport.annotation("p", "underline", "0,0,10,10", 1000), uploaded);
        // syncUnuploadedItems sends at most once in 400 ms, counted across tests too.
        Thread.sleep(450);

        // Only the pending item "p" comes back; "u" is already flagged as uploaded. The await then
        // sees "p" on the server and flagged 1 locally.
        Postil pending = fetch(0);
        assertEquals(1, pending.getItems().size());
        assertEquals("p", pending.getItems().get(0).getDbId());
        TestSupport.await(() -> server.annotationsOf(PCODE, PAGE).size() == 1 && localItem("p").getLocalState() == 1);
        // With every item uploaded there is nothing pending to hand back.
        assertNull(fetch(0));
    }

    @Test
    public void fetchMergesTheServerCopyByAnnotateTime() throws Exception {
        putOnServer(TestSupport.annotation("r", "squiggly", "0,10,100,30", 5000));
        // No local copy: the server's is stored, as confirmed, in the local type names.
        assertEquals(1, fetch(5).getItems().size());
        PostilDetail stored = localItem("r");
        assertEquals("squiggly", stored.getType());
        assertEquals(1, stored.getLocalState());
        assertEquals(new RectF(0, 30, 100, 30), stored.getRects().get(0));

        // Local items no newer than annotate_time: the server's copy replaces them.
        storeLocally(TestSupport.annotation("o", "highlight", "0,40,10,50", 1000));
        assertEquals(1, fetch(5).getItems().size());
        // Only "r" is left; the older local "o" was dropped when the server copy replaced the
        // page.
        assertEquals(Arrays.asList("r"), Arrays.asList(localItems().get(0).getDbId()));
        assertEquals(1, localItems().size());

        // A local item newer than annotate_time: the local copy is kept and its pending item sent.
        storeLocally(TestSupport.annotation("m", "highlight", "0,40,10,50", 9000));
        // Waits out the same send interval as the zero annotate_time test, because "m" must be
        // uploaded here.
        Thread.sleep(450);
        // Both "r" and the newer local "m" come back.
        assertEquals(2, fetch(5).getItems().size());
        TestSupport.await(() -> server.annotationsOf(PCODE, PAGE).size() == 2 && localItem("m").getLocalState() == 1);
    }

    @Test
    public void fetchWithoutServerDataHandsBackTheLocalCopyAndReportsAFailedRequest() {
        storeLocally(TestSupport.annotation("o", "highlight", "0,40,10,50", 1000));
        assertEquals("o", fetch(5).getItems().get(0).getDbId());

        server.stop();
        Object outcome = AnnotationSyncTest.<Postil>result(cb -> AnnotationSync.fetchAnnotations(context, PCODE, PAGE, 5, cb));
        // With the server stopped the request fails, and result records "failure".
        assertEquals("failure", outcome);
    }

    @Test
    public void addAnnotationStoresTheItemAndUploadsIt() throws Exception {
        AnnotationSync.addAnnotation(context, TestSupport.annotation("d", "strikeout", "0,0,50,20", 1000));
        // The row is written off the main thread, so it is polled without the looper; the upload
        // flag is then awaited through TestSupport.await.
        awaitBackground(() -> localItem("d") != null);
        TestSupport.await(() -> localItem("d").getLocalState() == 1);
        JSONObject content = new JSONObject(server.annotationsOf(PCODE, PAGE).get(0).get("content").getAsString());
        // The local type "strikeout" reaches the server as "throughline" in the content's "st"
        // field.
        assertEquals("throughline", content.getString("st"));

        // Refused by the server: its message shows and the item stays pending.
        PostilDetail unknownDocument = TestSupport.annotation("f", "underline", "0,0,5,5", 3000);
        unknownDocument.setPCode("D9999");
        AnnotationSync.addAnnotation(context, unknownDocument);
        TestSupport.await(() -> "no such document page".equals(ShadowToast.getTextOfLatestToast()));
        awaitBackground(() -> localItem("f") != null);
        assertEquals(0, localItem("f").getLocalState());

        // Offline the item is stored as pending, the page record's version goes up, nothing is sent.
        ReaderApp.isOnline = false;
        AnnotationSync.addAnnotation(context, TestSupport.annotation("e", "underline", "0,30,50,40", 2000));
        awaitBackground(() -> localItem("e") != null);
        assertEquals(0, localItem("e").getLocalState());
        assertEquals("2", DaoManager.getSessionInstance().getPostilDao().loadAll().get(0).getVersionValue());
        // Still only "d": neither the refused "f" nor the offline "e" reached the server.
        assertEquals(1, server.annotationsOf(PCODE, PAGE).size());
    }

    @Test
    public void deleteRemoteAnnotationRemovesItFromServerAndTable() throws Exception {
        PostilDetail item = TestSupport.annotation("x", "highlight", "0,0,10,10", 1000);
        putOnServer(item);
        storeLocally(item);
        Object[] failed = {null};
        AnnotationSync.AnnotationCallback<PostilDetail> callback = new AnnotationSync.AnnotationCallback<PostilDetail>() {
            @Override
            public void onHandleSuccess(PostilDetail postil) {
            }

            @Override
            public void onHandleFailure(PostilDetail postil) {
                failed[0] = postil;
            }
        };
        AnnotationSync.deleteRemoteAnnotation(context, item, callback);
        // The item leaves both the server and the local table, and the failure callback never
        // runs.
        TestSupport.await(() -> server.annotationsOf(PCODE, PAGE).isEmpty() && localItem("x") == null);
        assertNull(failed[0]);

        // Refused by the server: the failure is reported and the item is written back as pending.
        PostilDetail unknown = TestSupport.annotation("y", "highlight", "0,0,10,10", 1000);
        // "y" was never sent, so the server answers "no such annotation". The failure callback
        // gets that same object, checked by identity, and the item is written to the table as
        // pending.
        AnnotationSync.deleteRemoteAnnotation(context, unknown, callback);
        TestSupport.await(() -> failed[0] == unknown);
        awaitBackground(() -> localItem("y") != null);
        assertEquals(0, localItem("y").getLocalState());
    }

    @Test
    public void replaceAnnotationReplacesItOnServerAndInTable() throws Exception {
        PostilDetail old = TestSupport.annotation("q", "highlight", "0,0,10,10", 1000);
        putOnServer(old);
        storeLocally(old);
        // The same uuid as old, so the server's update finds the existing entry.
        PostilDetail replacement = TestSupport.annotation("q", "underline", "5,5,20,20", 2000);

        assertSame(replacement, AnnotationSyncTest.<PostilDetail>result(cb -> AnnotationSync.replaceAnnotation(context, old, replacement, cb)));
        JSONObject content = new JSONObject(server.annotationsOf(PCODE, PAGE).get(0).get("content").getAsString());
        assertEquals("underline", content.getString("st"));
        // The single local row takes the new type, while getRect still reads the old item's rect
        // string.
        awaitBackground(() -> localItems().size() == 1 && "underline".equals(localItems().get(0).getType()));
        assertEquals("0,0,10,10", localItems().get(0).getRect());

        // The server can't be reached: the failure is reported.
        server.stop();
        // With the server stopped, replace reports a failure.
        Object outcome = AnnotationSyncTest.<PostilDetail>result(cb -> AnnotationSync.replaceAnnotation(context, replacement, old, cb));
        assertEquals("failure", outcome);
    }

    @Test
    public void findAnnotationAtHitsTheFirstItemWhoseRectHoldsThePoint() {
        // "a" spans y 0 to 20 and "b" spans y 10 to 40. At (50, 15) both hold the point and the
        // first stored, "a", wins. (100, 20) shows the right and bottom edges count. (50, 30) is
        // inside "b" only, and (150, 10) is in neither, which gives null.
        storeLocally(TestSupport.annotation("a", "highlight", "0,0,100,20", 1000), TestSupport.annotation("b", "underline", "0,10,100,40", 1000));
        assertEquals("a", find(50, 15).getDbId());
        assertEquals("a", find(100, 20).getDbId());
        assertEquals("b", find(50, 30).getDbId());
        assertNull(find(150, 10));
    }

    private PostilDetail find(float x, float y) {
        return AnnotationSyncTest.<PostilDetail>result(cb -> AnnotationSync.findAnnotationAt(x, y, PCODE, PAGE, cb));
    }

    @Test
    public void rectStringsParseAndFormat() {
        // Groups are split on "|", with four numbers for left, top, right, bottom. parsePointRects
        // turns "x,y" into a rect of zero size. parseLineRect reads the first two pairs as one
        // rect and ignores the rest: "50,2|10,4|99,99" gives (50, 2, 10, 4). In the adjusted
        // forms, "0,100,50,120" has its top moved from 100 to 84. formatRectsBottomLine copies
        // each bottom into the top, so 10 becomes 20. rectsToPoints keeps each left and top.
        assertEquals(Arrays.asList(new RectF(1, 2, 3, 4), new RectF(5, 6, 7, 8)), AnnotationSync.parseRects("1,2,3,4|5,6,7,8"));
        assertEquals(Arrays.asList(new RectF(10, 20, 10, 20), new RectF(30, 40, 30, 40)), AnnotationSync.parsePointRects("10,20|30,40"));
        assertEquals(Arrays.asList(new RectF(50, 2, 10, 4)), AnnotationSync.parseLineRect("50,2|10,4|99,99"));
        assertEquals(Arrays.asList(new RectF(0, 84, 50, 120)), AnnotationSync.parseRectsAdjusted("0,100,50,120"));
        assertEquals("0.0,84.0,50.0,120.0", AnnotationSync.formatRectsAdjusted("0,100,50,120"));
        assertEquals("0.0,20.0,50.0,20.0|1.0,4.0,3.0,4.0", AnnotationSync.formatRectsBottomLine("0,10,50,20|1,2,3,4"));
        assertEquals("1.0,2.0|5.0,6.0", DocumentApi.rectsToPoints(AnnotationSync.parseRects("1,2,3,4|5,6,7,8")));
    }
}
