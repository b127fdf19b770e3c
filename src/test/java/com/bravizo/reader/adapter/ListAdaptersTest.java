/*
 * Checks the app's list adapters by binding them in a real RecyclerView or ListView inside a
 * Robolectric activity, then reading the views of the laid-out rows. show and the helpers text,
 * background and iconColor turn a row into a value to compare. centerColor renders a drawable into
 * a small bitmap, so image resources can be compared by a single pixel. Row lookups by
 * getChildAt(i) need every row to fit on screen, which is why the lists stay short. The page-list
 * test drives click, long click and check-box click in order, because selection mode changes what
 * a click does.
 */
package com.bravizo.reader.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravizo.reader.TestSupport;
import com.bravizo.reader.core.OutlineItem;
import com.bravizo.reader.model.PaintSettingsBean;
import com.bravizo.reader.model.TextSelection;
import com.bravizo.reader.model.db.Bookmark;
import com.bravizo.reader.model.db.EpubIndex;
import com.bravizo.reader.model.db.TextPage;
import com.bravizo.reader.model.db.TxtIndex;
import com.bravizo.reader.txt.TxtPage;
import com.doc88reader.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ListAdaptersTest {
    /**
     * Full ARGB values, since ColorDrawable.getColor returns the colour with its alpha.
     */
    private static final int GRAY = 0xFFEEEEEE;
    private static final int WHITE = 0xFFFFFFFF;

    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Each call replaces the activity's content view, so only the newest list is attached; idling
     * the main looper lets layout run, so getChildAt returns bound rows.
     */
    private RecyclerView show(RecyclerView.Adapter<?> adapter) {
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();
        return list;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int background(View row) {
        // The background is read from mark_parent and cast to ColorDrawable, so a row with any
        // other kind of background fails the cast.
        return ((ColorDrawable) row.findViewById(R.id.mark_parent).getBackground()).getColor();
    }

    /** The colour at the middle of a drawable: each placeholder image is one solid shape there. */
    private static int centerColor(Drawable drawable) {
        // Drawing into a 32 by 32 bitmap and reading pixel (16, 16) samples the centre; masking
        // with 0xFFFFFF drops alpha, so the value compares as plain RGB.
        Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, 32, 32);
        drawable.draw(new Canvas(bitmap));
        return bitmap.getPixel(16, 16) & 0xFFFFFF;
    }

    private static int iconColor(View row) {
        ImageView image = row.findViewById(R.id.image);
        // The image may be set after the first layout, so this waits for a drawable before
        // sampling it.
        TestSupport.await(() -> image.getDrawable() != null);
        return centerColor(image.getDrawable());
    }

    @Test
    public void catalogListsShowTheirTextAndGrayOnlyTheHighlightedRow() {
        // Highlighted index 1 grays only the second row; the other rows stay white.
        RecyclerView outline = show(new OutlineAdapter(activity,
                Arrays.asList(new OutlineItem("一"), new OutlineItem("二"), new OutlineItem("三")), 1));
        assertEquals("二", text(outline.getChildAt(1), R.id.mark_name));
        assertEquals(Arrays.asList(WHITE, GRAY, WHITE),
                Arrays.asList(background(outline.getChildAt(0)), background(outline.getChildAt(1)), background(outline.getChildAt(2))));

        // Index 0 grays the first row, and that row only.
        RecyclerView bookmarks = show(new BookmarkAdapter(activity, Arrays.asList(new EpubIndex("封面"), new EpubIndex("目录")), 0));
        assertEquals("目录", text(bookmarks.getChildAt(1), R.id.mark_name));
        assertEquals(GRAY, background(bookmarks.getChildAt(0)));
        assertEquals(WHITE, background(bookmarks.getChildAt(1)));

        // Index -1 highlights no row, and the shown name is trimmed, so "  第一章  " becomes "第一章".
        RecyclerView notes = show(new NoteMarkAdapter(activity, Arrays.asList(new TxtIndex("  第一章  "), new TxtIndex("第二章")), -1));
        assertEquals("第一章", text(notes.getChildAt(0), R.id.mark_name));
        assertEquals(WHITE, background(notes.getChildAt(0)));
        assertEquals(WHITE, background(notes.getChildAt(1)));
    }

    @Test
    public void pageListOpensPagesAndSelectsInSelectionMode() {
        List<String> calls = new ArrayList<>();
        PageListAdapter.OnItemActionListener listener = new PageListAdapter.OnItemActionListener() {
            @Override
            public void onPageClicked(int page) {
                calls.add("page " + page);
            }

            @Override
            public void onSelectionModeStarted() {
                calls.add("selection");
            }
        };
        Bookmark first = new Bookmark(0, "甲");
        Bookmark second = new Bookmark(4, "乙");
        List<Bookmark> selected = new ArrayList<>();
        PageListAdapter adapter = new PageListAdapter(activity, Arrays.asList(first, second), listener, selected);
        ListView list = new ListView(activity);
        list.setAdapter(adapter);
        activity.setContentView(list);
        ShadowLooper.idleMainLooper();

        // The row shows the bookmark's page plus one, so page 4 reads as 第5页; outside selection
        // mode the check box is invisible.
        assertEquals("第5页", text(list.getChildAt(1), R.id.mark_name));
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.mark_checked).getVisibility());
        // A plain click reports the bookmark's stored page, 4, not the number shown.
        list.getChildAt(1).performClick();
        assertEquals(Collections.singletonList("page 4"), calls);

        // A long click turns on selection mode and reports it once; idling afterwards lets the
        // rows rebind with their check boxes visible.
        list.getChildAt(1).performLongClick();
        assertTrue(adapter.isSelecter);
        assertEquals("selection", calls.get(1));
        ShadowLooper.idleMainLooper();
        View row = list.getChildAt(1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.mark_checked).getVisibility());
        // In selection mode a click toggles the row's bookmark in the shared selected list instead
        // of opening the page, which is why calls stays at two entries below. The check drawable's
        // centre is 0x1976D2 while the row is selected and 0x9E9E9E once it is not.
        row.performClick();
        assertEquals(Collections.singletonList(second), selected);
        ImageView check = row.findViewById(R.id.mark_checked);
        assertEquals(0x1976D2, centerColor(check.getDrawable()));
        row.performClick();
        assertTrue(selected.isEmpty());
        assertEquals(0x9E9E9E, centerColor(check.getDrawable()));

        // The check box toggles its item too.
        list.getChildAt(0).findViewById(R.id.mark_checked).performClick();
        assertEquals(Collections.singletonList(first), selected);
        assertEquals(2, calls.size());

        // This form takes a flag and a page total, and its label is the share read: (49 + 1) / 200
        // gives 25.00％. The bookmark's own text shows in mark_content.
        PageListAdapter book = new PageListAdapter(activity, Collections.singletonList(new Bookmark(49, "读到这里")), listener, true, 200);
        list.setAdapter(book);
        ShadowLooper.idleMainLooper();
        View bookRow = list.getChildAt(0);
        assertEquals("已读25.00％", text(bookRow, R.id.mark_name));
        assertEquals("读到这里", text(bookRow, R.id.mark_content));
        assertEquals(View.VISIBLE, bookRow.findViewById(R.id.mark_content).getVisibility());
        // The text-book form selects too, in a list of its own.
        bookRow.performLongClick();
        ImageView bookCheck = bookRow.findViewById(R.id.mark_checked);
        bookCheck.performClick();
        assertEquals(0x1976D2, centerColor(bookCheck.getDrawable()));
    }

    private static PaintSettingsBean bean(String color, String type, boolean select) {
        PaintSettingsBean bean = new PaintSettingsBean();
        bean.setColor(color);
        bean.setType(type);
        bean.setSelect(select);
        return bean;
    }

    @Test
    public void paintPickersShowColourShapeAndStyleOfEachEntry() {
        // Colour strings without alpha become opaque card colours, so "#4ED785" gives 0xFF4ED785;
        // only the selected entry shows its image.
        RecyclerView colors = show(new PaintColorAdapter(Arrays.asList(bean("#4ED785", null, false), bean("#FF8000", null, true))));
        assertEquals(0xFF4ED785, ((CardView) colors.getChildAt(0).findViewById(R.id.bgCV)).getCardBackgroundColor().getDefaultColor());
        assertEquals(View.GONE, colors.getChildAt(0).findViewById(R.id.image).getVisibility());
        assertEquals(View.VISIBLE, colors.getChildAt(1).findViewById(R.id.image).getVisibility());

        String[] shapes = {"shapePencil", "circle", "square", "line", "indicate_line"};
        // Each shape type has its own placeholder icon, and the icons are told apart by the colour
        // at their centre.
        int[] shapeColors = {0x7B1FA2, 0xF57C00, 0x388E3C, 0xD32F2F, 0x00796B};
        List<PaintSettingsBean> shapeBeans = new ArrayList<>();
        for (String shape : shapes) {
            // Only "circle", at index 1, is selected, so only its row shows bgCV.
            shapeBeans.add(bean("#000000", shape, shape.equals("circle")));
        }
        RecyclerView shapeList = show(new PaintShapeAdapter(shapeBeans));
        for (int i = 0; i < shapes.length; i++) {
            assertEquals(shapes[i], shapeColors[i], iconColor(shapeList.getChildAt(i)));
            assertEquals(i == 1 ? View.VISIBLE : View.GONE, shapeList.getChildAt(i).findViewById(R.id.bgCV).getVisibility());
        }

        String[] styles = {"strikeout", "underline", "highlight", "shapePencil", "squiggly"};
        String[] labels = {"删除线", "下划线", "高亮", "画笔", "波浪线"};
        int[] styleColors = {0xC2185B, 0x303F9F, 0xFBC02D, 0x5D4037, 0x0097A7};
        List<PaintSettingsBean> styleBeans = new ArrayList<>();
        for (String style : styles) {
            // Only "highlight", at index 2, is selected; it alone shows bgCV and roundLl, and its
            // bgRound card takes the bean colour with full alpha.
            styleBeans.add(bean("#FF3029", style, style.equals("highlight")));
        }
        RecyclerView styleList = show(new PostilStyleAdapter(styleBeans));
        for (int i = 0; i < styles.length; i++) {
            View row = styleList.getChildAt(i);
            assertEquals(labels[i], text(row, R.id.textTv));
            assertEquals(styles[i], styleColors[i], iconColor(row));
            int shown = i == 2 ? View.VISIBLE : View.GONE;
            assertEquals(shown, row.findViewById(R.id.bgCV).getVisibility());
            assertEquals(shown, row.findViewById(R.id.roundLl).getVisibility());
        }
        assertEquals(0xFFFF3029, ((CardView) styleList.getChildAt(2).findViewById(R.id.bgRound)).getCardBackgroundColor().getDefaultColor());
    }

    @Test
    public void txtVerticalRowsNoteTheirOwnPagesLinesJoined() {
        List<TextPage> pages = Arrays.asList(new TextPage(Arrays.asList(new TextSelection("第一行"), new TextSelection("第二行"))),
                new TextPage(Collections.singletonList(new TextSelection("第三行"))), new TextPage(new ArrayList<>()));
        // Binding happens during show's layout, and binding is what writes each page's note: the
        // texts of its selections joined with no separator, or an empty string for a page with
        // none.
        show(new TxtVerticalAdapter(pages, new TxtPage(100, 50)));
        assertEquals("第一行第二行", pages.get(0).getNote());
        assertEquals("第三行", pages.get(1).getNote());
        assertEquals("", pages.get(2).getNote());
    }
}
