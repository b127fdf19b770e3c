/*
 * Runs ReaderActivity in Robolectric with native graphics against a DocServer started fresh for
 * each test, with the app's settings pointing at document D1001. Tests drive the UI as a user
 * would: long-pressing a line, choosing popup buttons and picking menu items. They then wait with
 * TestSupport.await, because server replies arrive later on the main thread. Checks look at both
 * sides of a change: the server's annotations for page 1, the rows of the local table, and the
 * count shown on screen. Printing goes through ShadowPrintService so the test can lay out and
 * write the page itself.
 */
package com.bravizo.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravizo.docserver.DocServer;
import com.bravizo.reader.api.DocumentApi;
import com.bravizo.reader.model.db.PostilDetail;
import com.bravizo.reader.util.ok.ResultCallback;
import com.bravizo.reader.util.db.DaoManager;
import com.doc88reader.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;

import okhttp3.Request;

/**
 * The reader as a user runs it, against the document server stand-in. The launch test also saves
 * the screen to target/reader-screen.png; it is the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ReaderActivityTest.ShadowPrintService.class)
public class ReaderActivityTest {
    /**
     * Started in setUp and stopped in tearDown, so each test begins with the server state that
     * startServer builds.
     */
    private DocServer server;

    /** Stands in for the device's print service, the host's part: keeps the adapter handed to it. */
    @Implements(PrintManager.class)
    public static class ShadowPrintService {
        /**
         * Static because Robolectric creates the shadow, not the test; print sets it and the print
         * test reads it back.
         */
        public static PrintDocumentAdapter adapter;

        @Implementation
        protected PrintJob print(String printJobName, PrintDocumentAdapter documentAdapter, PrintAttributes attributes) {
            adapter = documentAdapter;
            // No print job is made; only the adapter is needed.
            return null;
        }
    }

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        // commit writes synchronously, so the document code is in place before any test launches
        // the reader.
        ReaderApp.getInstance().getSettings().edit().putString("doc_code", "D1001").commit();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Starts the reader as the launcher does and waits for the document to show. */
    private static ReaderActivity launch() {
        // The same intent the launcher sends, so the activity starts through its normal entry
        // path.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), ReaderActivity.class.getName());
        // setup() moves the activity through create, start, resume and visible.
        ReaderActivity activity = Robolectric.buildActivity(ReaderActivity.class, launcher).setup().get();
        // Waits for the annotation count label to get text, which is taken as the sign that the
        // document has loaded.
        TestSupport.await(() -> countText(activity).length() > 0);
        return activity;
    }

    private static String countText(ReaderActivity activity) {
        // Reads the label as shown, for example "批注：1 条" for one annotation.
        return ((TextView) activity.findViewById(R.id.annotation_count)).getText().toString();
    }

    private static View firstLine(ReaderActivity activity) {
        // The page's first line is child 0 of the page_lines layout.
        return ((LinearLayout) activity.findViewById(R.id.page_lines)).getChildAt(0);
    }

    private static PopupWindow latestPopup() {
        // The popup most recently shown anywhere in the app, so callers read it right after the
        // click that opens it.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static List<PostilDetail> localItems() {
        // Every row of t_postil_detail, whatever document or page it belongs to.
        return DaoManager.getSessionInstance().getPostilDetailDao().loadAll();
    }

    @Test
    public void launchShowsDocumentNameAndOutline() throws Exception {
        // Added directly through DocumentApi before launch, so the annotation is on the server
        // when the reader starts. The callbacks stay empty because the wait below checks the
        // server itself.
        DocumentApi.addAnnotation(TestSupport.annotation("seen", "highlight", "0,0,50,20", 5000), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(Exception e, Request request) {
            }
        });
        TestSupport.await(() -> server.annotationsOf("D1001", "1").size() == 1);
        ReaderActivity activity = launch();
        assertEquals("示例文档", ((TextView) activity.findViewById(R.id.doc_name)).getText().toString());
        RecyclerView outline = activity.findViewById(R.id.outline_list);
        // Outline rows are bound after layout, so the test waits for the rows of both headings.
        TestSupport.await(() -> outline.getChildCount() == 2);
        assertEquals("第二章 继续", ((TextView) outline.getChildAt(1).findViewById(R.id.mark_name)).getText().toString());
        assertEquals("这是第一段文字。", ((TextView) firstLine(activity)).getText().toString());
        // The page's annotations come from the server, as the document's annotate_time is newer.
        TestSupport.await(() -> countText(activity).equals("批注：1 条"));

        // Draws the whole window into a bitmap the size of the decor view and saves it as a
        // full-quality PNG.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or opening the stream throws.
        try (FileOutputStream out = new FileOutputStream("target/reader-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Long-presses the first line, picks the colour swatch at colorIndex and the style button. */
    private static void annotateFirstLine(ReaderActivity activity, int colorIndex, int styleId) {
        // The long-press opens the line popup, and postilLl shows the colour list. Its five
        // swatches appear only after the RecyclerView lays them out, hence the wait.
        firstLine(activity).performLongClick();
        View popup = latestPopup().getContentView();
        popup.findViewById(R.id.postilLl).performClick();
        TestSupport.await(() -> ((RecyclerView) popup.findViewById(R.id.colorRv)).getChildCount() == 5);
        ((RecyclerView) popup.findViewById(R.id.colorRv)).getChildAt(colorIndex).performClick();
        popup.findViewById(styleId).performClick();
    }

    @Test
    public void lineStyleSavesAnAnnotationOnServerAndInTable() throws Exception {
        ReaderActivity activity = launch();
        annotateFirstLine(activity, 1, R.id.postilBL);
        // Saving reaches the server and the table at different times, so the wait needs both.
        TestSupport.await(() -> server.annotationsOf("D1001", "1").size() == 1 && localItems().size() == 1);

        // The server record keeps the style as a JSON string in its content field, which is parsed
        // to read st and ss.
        JSONObject content = new JSONObject(server.annotationsOf("D1001", "1").get(0).get("content").getAsString());
        assertEquals("wavyline", content.getString("st"));
        assertEquals("#4ED785", content.getString("ss"));
        PostilDetail stored = localItems().get(0);
        // The table names the same style differently from the server: "squiggly" here, "wavyline"
        // there.
        assertEquals("squiggly", stored.getType());
        View line = firstLine(activity);
        // The stored rect is the line view's bounds in "l,t,r,b" form.
        assertEquals(line.getLeft() + "," + line.getTop() + "," + line.getRight() + "," + line.getBottom(), stored.getRect());
        assertEquals("批注：1 条", countText(activity));
    }

    @Test
    public void pointDeleteRemovesTheAnnotationFromServerAndTable() {
        ReaderActivity activity = launch();
        annotateFirstLine(activity, 0, R.id.postilGL);
        TestSupport.await(() -> server.annotationsOf("D1001", "1").size() == 1 && localItems().size() == 1);
        // Remembered so the wait below can tell when the click has shown a new popup.
        PopupWindow linePopup = latestPopup();

        // Tapping a line that carries an annotation opens a popup whose point-delete button must
        // be visible.
        firstLine(activity).performClick();
        TestSupport.await(() -> latestPopup() != linePopup);
        View pointDelete = latestPopup().getContentView().findViewById(R.id.pointDeleteCv);
        assertEquals(View.VISIBLE, pointDelete.getVisibility());
        pointDelete.performClick();
        // Deleting must clear both the server's page and the local table; the count then reads 0.
        TestSupport.await(() -> server.annotationsOf("D1001", "1").isEmpty() && localItems().isEmpty());
        assertEquals("批注：0 条", countText(activity));
    }

    @Test
    public void menuPrintWritesThePageAsPdf() throws Exception {
        ReaderActivity activity = launch();
        activity.findViewById(R.id.more_button).performClick();
        // Opening the more menu dims the window to alpha 0.6; the 0.001 tolerance absorbs float
        // rounding.
        assertEquals(0.6f, activity.getWindow().getAttributes().alpha, 0.001f);
        latestPopup().getContentView().findViewById(R.id.popup_reader_more_menu_print).performClick();
        // The menu closes and the window is bright again.
        assertEquals(1f, activity.getWindow().getAttributes().alpha, 0.001f);

        PrintDocumentAdapter adapter = ShadowPrintService.adapter;
        PrintDocumentInfo[] info = new PrintDocumentInfo[1];
        // Old attributes and extras are passed as null; the layout callback must report one page.
        adapter.onLayout(null, new PrintAttributes.Builder().build(), new CancellationSignal(),
                new PrintDocumentAdapter.LayoutResultCallback() {
                    @Override
                    public void onLayoutFinished(PrintDocumentInfo documentInfo, boolean changed) {
                        info[0] = documentInfo;
                    }
                }, null);
        assertEquals(1, info[0].getPageCount());

        File pdf = new File("target/page.pdf");
        boolean[] written = new boolean[1];
        // Opened read-write and created if absent; the descriptor closes when the block ends.
        try (ParcelFileDescriptor out = ParcelFileDescriptor.open(pdf, ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
            adapter.onWrite(new PageRange[]{PageRange.ALL_PAGES}, out, new CancellationSignal(),
                    new PrintDocumentAdapter.WriteResultCallback() {
                        @Override
                        public void onWriteFinished(PageRange[] pages) {
                            written[0] = true;
                        }
                    });
        }
        // written is checked right after onWrite returns, so the adapter must finish the write and
        // call back before returning.
        assertTrue(written[0]);
        // ISO-8859-1 maps each byte to one char, so the file's first bytes can be compared with
        // the PDF header text.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));
    }

    @Test
    public void menuChangeDirectionFlipsTheOrientation() {
        ReaderActivity activity = launch();
        activity.findViewById(R.id.more_button).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_reader_more_menu_change_screen_direction).performClick();
        // The first choice turns portrait into landscape and the second turns it back.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        activity.findViewById(R.id.more_button).performClick();
        latestPopup().getContentView().findViewById(R.id.popup_reader_more_menu_change_screen_direction).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
