/*
 * Unit checks for small model and receiver classes: the font download receiver's dispatch,
 * ReaderConfig's JSON mapping, PageInitStatus's comma lists, ChapterInitInfo's reset and CacheKey
 * equality. The ReaderConfig check is driven by a table. INT_KEYS pairs each JSON key with a
 * public int field, every key gets a distinct value, and reflection reads the fields back, so a
 * key wired to the wrong field shows up as a mismatch named after that field.
 */
package com.bravizo.reader.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.bravizo.reader.broadcast.FontDownloadActions;
import com.bravizo.reader.model.initFile.ChapterInitInfo;
import com.bravizo.reader.model.initFile.PageInitStatus;
import com.bravizo.reader.receiver.FontDownloadReceiver;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ModelsTest {

    @Test
    public void fontReceiverPassesEachActionToItsListenerMethod() {
        List<String> calls = new ArrayList<>();
        FontDownloadReceiver receiver = new FontDownloadReceiver(new FontDownloadReceiver.FontDownloadListener() {
            @Override
            public void onFontProgress(String style) {
                calls.add("progress " + style);
            }

            @Override
            public void onFontFinish(String style) {
                calls.add("finish " + style);
            }

            @Override
            public void onFontError(String style) {
                calls.add("error " + style);
            }
        });
        // The unknown action and the null action produce no calls; only the three known actions
        // reach the listener.
        for (String action : new String[]{FontDownloadActions.SET_DOWNLOAD_FONT_PROGRESS, FontDownloadActions.DOWNLOAD_FONT_FINISH,
                FontDownloadActions.DOWNLOAD_FONT_ERROR, "other.action", null}) {
            receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(action).putExtra("font_style", "kai"));
        }
        // With no font_style extra, the listener gets a null style.
        receiver.onReceive(RuntimeEnvironment.getApplication(), new Intent(FontDownloadActions.DOWNLOAD_FONT_FINISH));
        assertEquals(Arrays.asList("progress kai", "finish kai", "error kai", "finish null"), calls);
    }

    /** Each JSON key of ReaderConfig.setValues and the int field it fills. */
    private static final String[][] INT_KEYS = {
            {"enable_perm", "enablePerm"}, {"show_per_0O0OOO0000OO0O00", "showPerm"}, {"update_xml_async", "updateXmlAsync"},
            {"check_per_00O000O0OOOO0OOO", "checkPerm"}, {"check_per_0000O0OOOO00O0OO", "checkPermAlt"},
            {"check_per_0O00OOO0O000OOO0", "checkPermExtra"}, {"net", "netEnabled"}, {"save_as_xdf4", "saveAsXdf4"},
            {"save_xdf_use_old_id", "saveXdfUseOldId"}, {"save_xdf_use_old_uid", "saveXdfUseOldUid"},
            {"save_xdf_use_old_t", "saveXdfUseOldT"}, {"save_xdf_send_log", "saveXdfSendLog"}, {"save_p_t", "savePT"},
            {"save_p_u", "savePU"}, {"save_xdf_mp", "saveXdfMp"}, {"save_xdf_mp_state", "saveXdfMpState"},
            {"allow_save_xdf", "allowSaveXdf"}, {"save_xdf_btn_enable", "saveXdfBtnEnable"},
            {"save_xdf_show_vip_page", "saveXdfShowVipPage"}, {"allow_print_ybs", "allowPrintYbs"},
            {"allow_print_xdf", "allowPrintXdf"}, {"print_btn_enable", "printBtnEnable"},
            {"print_show_vip_page", "printShowVipPage"}, {"allow_virtual_printer", "allowVirtualPrinter"},
            {"virtual_print_ybs_pixels_ratio_state", "virtualPrintYbsPixelsRatioState"},
            {"virtual_print_xdf_pixels_ratio_state", "virtualPrintXdfPixelsRatioState"}, {"print_page", "printPage"},
            {"print_page_state", "printPageState"}, {"allow_copy_text", "allowCopyText"},
            {"copy_text_btn_enable", "copyTextBtnEnable"}, {"copy_text_show_vip_page", "copyTextShowVipPage"},
            {"copy_text_max_char", "copyTextMaxChar"}, {"copy_text_too_long_show_vip_page", "copyTextTooLongShowVipPage"},
            {"copy_text_max_char_state", "copyTextMaxCharState"}, {"allow_copy_image", "allowCopyImage"},
            {"copy_image_btn_enable", "copyImageBtnEnable"}, {"copy_image_show_vip_page", "copyImageShowVipPage"},
            {"allow_save_image", "allowSaveImage"}, {"save_image_btn_enable", "saveImageBtnEnable"},
            {"save_image_show_vip_page", "saveImageShowVipPage"}};

    @Test
    public void readerConfigMapsEachKeyToItsField() throws Exception {
        JSONObject data = new JSONObject().put("id", 77L)
                .put("virtual_print_ybs_pixels_ratio", 1.5).put("virtual_print_xdf_pixels_ratio", 2.25);
        for (int i = 0; i < INT_KEYS.length; i++) {
            // The values 1, 2, 3 and so on differ per key, so a swapped mapping fails on the
            // field's name.
            data.put(INT_KEYS[i][0], i + 1);
        }
        ReaderConfig config = new ReaderConfig();
        config.setValues(data);
        for (int i = 0; i < INT_KEYS.length; i++) {
            // getField finds only public fields, so each field named in the table must be public
            // for this lookup to work.
            assertEquals(INT_KEYS[i][1], i + 1, ReaderConfig.class.getField(INT_KEYS[i][1]).getInt(config));
        }
        // The id goes to configId as a Long; ownerId has no key in the data and stays null.
        assertEquals(Long.valueOf(77), config.configId);
        assertNull(config.ownerId);
        // A delta of 0 means an exact comparison, which holds because 1.5 and 2.25 are exactly
        // representable as doubles.
        assertEquals(1.5, config.virtualPrintYbsPixelsRatio, 0);
        assertEquals(2.25, config.virtualPrintXdfPixelsRatio, 0);

        // A missing key reads as 0; a value of the wrong type stops the read part way.
        ReaderConfig partial = new ReaderConfig();
        partial.saveImageShowVipPage = 9;
        // net holds a string here rather than an int, so setValues throws.
        assertThrows(JSONException.class, () -> partial.setValues(new JSONObject().put("net", "on")));
        assertEquals(0, partial.showPerm);
        assertEquals(9, partial.saveImageShowVipPage);
    }

    @Test
    public void pageInitStatusParsesCommaListsAndPrintsThem() {
        PageInitStatus status = new PageInitStatus();
        // Outer spaces are trimmed before the split, so " 1,0,2 " parses.
        status.setIsHeadOk(" 1,0,2 ");
        status.setIsPageOk("3,1");
        assertArrayEquals(new int[]{1, 0, 2}, status.getIsHeadOk());
        assertArrayEquals(new int[]{3, 1}, status.getIsPageOk());
        status.setIsPageOk(0, 4);
        assertEquals("0,0,2;\n4,0", status.toString());
        // Spaces inside the list are not trimmed, so "1, 0" fails on " 0", and an empty string
        // fails as a number too.
        assertThrows(NumberFormatException.class, () -> status.setIsHeadOk("1, 0"));
        assertThrows(NumberFormatException.class, () -> status.setIsPageOk(""));
    }

    @Test
    public void chapterInitInfoStartsEveryChapterAtZero() {
        ChapterInitInfo info = new ChapterInitInfo();
        info.setIsChapterOk(new int[]{1, 1});
        // init replaces any earlier array with a new zeroed one of the given length, so a negative
        // length throws.
        info.init(3);
        assertArrayEquals(new int[]{0, 0, 0}, info.getIsChapterOk());
        assertThrows(NegativeArraySizeException.class, () -> info.init(-1));
    }

    private static CacheKey key(String key, long created, long modified) {
        CacheKey cacheKey = new CacheKey();
        cacheKey.setKey(key);
        cacheKey.setCreatedDate(created);
        cacheKey.setModifiedDate(modified);
        return cacheKey;
    }

    @Test
    public void cacheKeysAreEqualOnKeyAndBothTimes() {
        // Equality uses the key and both dates, and hashCode agrees with it, so an equal key is
        // found in a HashSet.
        assertTrue(key("a", 1, 2).equals(key("a", 1, 2)));
        assertTrue(new HashSet<>(Arrays.asList(key("a", 1, 2))).contains(key("a", 1, 2)));
        assertFalse(key("a", 1, 2).equals(key("b", 1, 2)));
        assertFalse(key("a", 1, 2).equals(key("a", 1, 3)));
        assertFalse(key("a", 1, 2).equals(key("a", 5, 2)));
        // Keys whose key string is null never compare equal, even to each other, and an object of
        // another type is never equal.
        assertFalse(key(null, 1, 2).equals(key(null, 1, 2)));
        assertFalse(key("a", 1, 2).equals("a"));
        CacheKey undated = new CacheKey();
        undated.setKey("a");
        assertThrows(NullPointerException.class, () -> key("a", 1, 2).equals(undated));
    }
}
