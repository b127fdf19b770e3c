/*
 * Robolectric tests drive three reader popups through their real views: GroupTipPopup,
 * ReaderMoreMenuPopup and ReaderMoreTaskMenuPopup. Each test builds a live activity and opens the
 * popup with show or showPopupWindow. ShadowLooper then runs queued main-thread work before the
 * test clicks views or dispatches raw touch events. Checks cover view visibility, whether the
 * popup is showing, requested orientation, toasts and print calls. Every listener callback is
 * appended to the shared calls list, and whole-list assertions pin both which events fire and
 * their order.
 */
package com.bravizo.reader.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.bravizo.doc88lib.BaseActivity;
import com.bravizo.docserver.DocServer;
import com.bravizo.reader.ReaderActivity;
import com.bravizo.reader.ReaderActivityTest;
import com.bravizo.reader.TestSupport;
import com.doc88reader.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Print clicks reach ReaderActivityTest.ShadowPrintService. The tests clear its static adapter
 * field just before a print click, so a non-null value afterwards shows the click reached the
 * print path.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ReaderActivityTest.ShadowPrintService.class)
public class PopupsTest {
    /**
     * Each test gets its own server from TestSupport.startServer, and tearDown stops it again.
     */
    private DocServer server;
    /**
     * Listener events in the order they fired. JUnit makes a new test instance per method, so the
     * list starts empty in every test, and assertions compare the whole list so extra or missing
     * events fail.
     */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * A fresh BaseActivity hosts every popup, so popups built in one test share no host. The four
     * flags go straight to the constructor. The listener records fixed names for dismiss, copy,
     * share and delete, but the postil type or colour string itself, so assertions also check the
     * argument.
     */
    private GroupTipPopup tipPopup(boolean isPostil, String color, boolean showPostilDelete, boolean isPointDelete) {
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // setOnDialogListener is chained here, so it hands back the popup it was called on.
        return new GroupTipPopup(activity, isPostil, color, showPostilDelete, isPointDelete).setOnDialogListener(new GroupTipPopup.DialogStutas() {
            @Override
            public void dismiss() {
                calls.add("dismiss");
            }

            @Override
            public void copy() {
                calls.add("copy");
            }

            @Override
            public void share() {
                calls.add("share");
            }

            @Override
            public void postil(String postilType) {
                calls.add(postilType);
            }

            @Override
            public void delete() {
                calls.add("delete");
            }

            @Override
            public void selectColor(String color) {
                calls.add(color);
            }
        });
    }

    /**
     * findViewById gives null for an id missing from the layout, and getVisibility on it then
     * throws, so a wrong id fails the test loudly.
     */
    private static int visibility(View root, int id) {
        return root.findViewById(id).getVisibility();
    }

    /**
     * The three flag sets select three layouts. isPointDelete alone shows only the point-delete
     * card. isPostil with showPostilDelete shows the postil row and its delete button. No flags
     * shows the group card without either.
     */
    @Test
    public void tipPopupShowsTheViewsOfEachMode() {
        View pointDelete = tipPopup(false, null, false, true).getContentView();
        assertEquals(View.VISIBLE, visibility(pointDelete, R.id.pointDeleteCv));
        assertEquals(View.GONE, visibility(pointDelete, R.id.groupCv));
        assertEquals(View.GONE, visibility(pointDelete, R.id.postilCv));

        View full = tipPopup(true, null, true, false).getContentView();
        assertEquals(View.VISIBLE, visibility(full, R.id.postilLl));
        assertEquals(View.VISIBLE, visibility(full, R.id.postilDelete));
        assertEquals(View.GONE, visibility(full, R.id.pointDeleteCv));

        View plain = tipPopup(false, null, false, false).getContentView();
        assertEquals(View.GONE, visibility(plain, R.id.postilLl));
        assertEquals(View.GONE, visibility(plain, R.id.postilDelete));
        assertEquals(View.VISIBLE, visibility(plain, R.id.groupCv));
    }

    /**
     * Eight clicks must give eight events in this order; both postilDelete and pointDeleteCv end
     * in delete, so "delete" appears twice. The postil buttons pass their type label to postil().
     */
    @Test
    public void tipPopupButtonsReachTheListenerAndSwapTheCards() {
        GroupTipPopup popup = tipPopup(true, null, true, false);
        View root = popup.getContentView();
        for (int id : new int[]{R.id.copyTv, R.id.shareTv, R.id.postilGL, R.id.postilXH, R.id.postilBL, R.id.postilSC,
                R.id.postilDelete, R.id.pointDeleteCv}) {
            root.findViewById(id).performClick();
        }
        assertEquals(Arrays.asList("copy", "share", "高亮", "下划线", "波浪线", "删除线", "delete", "delete"), calls);

        // Opening the postil row replaces groupCv with postilCv, and backIm restores groupCv. Both
        // cards are checked each time, so a state with both or neither showing fails.
        root.findViewById(R.id.postilLl).performClick();
        assertEquals(View.GONE, visibility(root, R.id.groupCv));
        assertEquals(View.VISIBLE, visibility(root, R.id.postilCv));
        root.findViewById(R.id.backIm).performClick();
        assertEquals(View.VISIBLE, visibility(root, R.id.groupCv));
        assertEquals(View.GONE, visibility(root, R.id.postilCv));

        // The popup is shown and queued work run before dismiss, so the last recorded event comes
        // from that dismiss.
        popup.showPopupWindow();
        ShadowLooper.idleMainLooper();
        popup.dismiss();
        assertEquals("dismiss", calls.get(calls.size() - 1));
    }

    @Test
    public void tipPopupColourListKeepsOneSwatchSelected() {
        // The colour passed in should mark the third of five swatches (index 2) once the postil
        // card is open and the popup shown.
        GroupTipPopup popup = tipPopup(true, "#CD96FF", false, false);
        popup.getContentView().findViewById(R.id.postilLl).performClick();
        popup.showPopupWindow();
        RecyclerView colors = popup.getContentView().findViewById(R.id.colorRv);
        // Waits until the list has laid out all five swatches, since reading earlier could see
        // fewer children.
        TestSupport.await(() -> colors.getChildCount() == 5);
        assertEquals(Arrays.asList(false, false, true, false, false), checks(colors));

        // Clicking the fourth swatch reports its colour through selectColor straight away; the
        // check marks are read again only after idleMainLooper has run queued work.
        colors.getChildAt(3).performClick();
        assertEquals(Arrays.asList("#FF8000"), calls);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(false, false, false, true, false), checks(colors));
    }

    /**
     * One entry per laid-out child, true when that child's R.id.image is visible. Child order
     * matches adapter order only while all five swatches are laid out, which the await above
     * ensures.
     */
    private static List<Boolean> checks(RecyclerView colors) {
        List<Boolean> checks = new ArrayList<>();
        for (int i = 0; i < colors.getChildCount(); i++) {
            checks.add(colors.getChildAt(i).findViewById(R.id.image).getVisibility() == View.VISIBLE);
        }
        return checks;
    }

    private ReaderActivity reader() {
        // setup() takes the activity through create, start and resume, so its window and decor
        // view exist for showAtLocation.
        return Robolectric.buildActivity(ReaderActivity.class).setup().get();
    }

    /**
     * Sorts what the dismiss listener gets into null, a view without an id ("root", such as the
     * popup's content root) or a view with an id ("view"). The task menu's cancel gives "view"
     * where the more menu's gives "null".
     */
    private View.OnClickListener recordDismiss() {
        return v -> calls.add(v == null ? "null" : v.getId() == View.NO_ID ? "root" : "view");
    }

    /**
     * Anchored at the bottom of the decor view; idling the main looper lets the show finish before
     * the test clicks or taps.
     */
    private static void show(PopupWindow popup, ReaderActivity activity) {
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    /**
     * Sends a single ACTION_UP at x 10 with no ACTION_DOWN before it, using the same uptime for
     * down and event time. The y value picks whether the tap lands on the board or above it.
     */
    private static void tapAt(View root, float y) {
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y, 0));
    }

    @Test
    public void moreMenuActsOnTheReaderAndCloses() {
        ReaderActivity activity = reader();
        ReaderMoreMenuPopup menu = new ReaderMoreMenuPopup(activity, true);
        View root = menu.getContentView();
        // Print stays hidden and direction inert until the print action is set up.
        assertEquals(View.GONE, visibility(root, R.id.popup_reader_more_menu_print));
        root.findViewById(R.id.popup_reader_more_menu_change_screen_direction).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());

        // After setupPrintAction, both the print click and the direction click reach the dismiss
        // listener with a null view, giving "null", "null".
        menu.setupPrintAction("D1001");
        menu.setDismissListener(recordDismiss());
        show(menu, activity);
        // The adapter field is static and survives earlier tests, so it is cleared here to tie a
        // non-null value to this click.
        ReaderActivityTest.ShadowPrintService.adapter = null;
        root.findViewById(R.id.popup_reader_more_menu_print).performClick();
        assertNotNull(ReaderActivityTest.ShadowPrintService.adapter);
        assertFalse(menu.isShowing());
        root.findViewById(R.id.popup_reader_more_menu_change_screen_direction).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(Arrays.asList("null", "null"), calls);

        calls.clear();
        show(menu, activity);
        root.findViewById(R.id.popup_reader_more_menu_cancel).performClick();
        assertFalse(menu.isShowing());
        show(menu, activity);
        // Five pixels below the board's top edge lies inside the board, and the menu stays open. y
        // 5 on the root lies above the board and closes it.
        tapAt(root, root.findViewById(R.id.popup_more_board).getTop() + 5);
        assertTrue(menu.isShowing());
        tapAt(root, 5);
        assertFalse(menu.isShowing());
        assertEquals(Arrays.asList("null", "root", "null"), calls);

        // hidePrintOption hides the print entry and shows its holder view in its place.
        menu.hidePrintOption();
        assertEquals(View.GONE, visibility(root, R.id.popup_reader_more_menu_print));
        assertEquals(View.VISIBLE, visibility(root, R.id.popup_reader_more_menu_print_holder));
    }

    @Test
    public void taskMenuDownloadsPrintsAndCloses() {
        ReaderActivity activity = reader();
        // The one-argument constructor leaves download hidden; the two-argument form with true is
        // used below to reach it.
        assertEquals(View.GONE, visibility(new ReaderMoreTaskMenuPopup(activity).getContentView(), R.id.popup_reader_more_menu_download));

        ReaderMoreTaskMenuPopup menu = new ReaderMoreTaskMenuPopup(activity, true);
        View root = menu.getContentView();
        menu.setDismissListener(recordDismiss());
        show(menu, activity);
        root.findViewById(R.id.popup_reader_more_menu_download).performClick();
        // The download click's outcome shows as this exact toast, and the menu closes.
        assertEquals("服务器无响应，请稍后再试！", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isShowing());

        show(menu, activity);
        root.findViewById(R.id.popup_reader_more_menu_cancel).performClick();
        assertFalse(menu.isShowing());
        show(menu, activity);
        tapAt(root, 5);
        assertFalse(menu.isShowing());
        assertEquals(Arrays.asList("null", "view", "null", "root", "null"), calls);

        calls.clear();
        show(menu, activity);
        // dismissPopup closes the menu without reaching the dismiss listener, unlike cancel or an
        // outside tap.
        menu.dismissPopup();
        assertFalse(menu.isShowing());
        assertTrue(calls.isEmpty());

        // The print image stays hidden until setupPrintAction, and hidePrintOption hides it again.
        assertEquals(View.GONE, visibility(root, R.id.popup_txt_reader_more_menu_print_image));
        menu.setupPrintAction("D1001");
        show(menu, activity);
        ReaderActivityTest.ShadowPrintService.adapter = null;
        root.findViewById(R.id.popup_txt_reader_more_menu_print_image).performClick();
        assertNotNull(ReaderActivityTest.ShadowPrintService.adapter);
        menu.hidePrintOption();
        assertEquals(View.GONE, visibility(root, R.id.popup_txt_reader_more_menu_print_image));
    }
}
