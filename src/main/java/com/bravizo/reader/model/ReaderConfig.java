/*
 * Holds reader feature settings for one configuration: permission checks, network use, saving,
 * printing, and copying text and images. Values arrive either positionally through the long
 * constructor or from a JSON object through setValues, which overwrites every field except
 * ownerId. Nearly all settings are ints, the two print pixel ratios are doubles, and ownerId and
 * configId are boxed Longs, so they stay null until a value is set.
 */
package com.bravizo.reader.model;

import com.bravizo.doc88lib.util.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class ReaderConfig {

    /**
     * Leaves the ints at 0, the doubles at 0.0 and both Long ids null; fill the object through
     * setValues or by assigning the public fields.
     */
    public ReaderConfig(){}

    /**
     * Takes ownerId and configId first, then every setting in the order the fields are declared.
     * Swapping two of the many int parameters still compiles, so check callers against this order
     * when adding or moving a setting.
     */
    public ReaderConfig(
            Long ownerId,
            Long configId,
            int enablePerm,
            int showPerm,
            int updateXmlAsync,
            int checkPerm,
            int checkPermAlt,
            int checkPermExtra,
            int netEnabled,
            int saveAsXdf4,
            int saveXdfUseOldId,
            int saveXdfUseOldUid,
            int saveXdfUseOldT,
            int saveXdfSendLog,
            int savePT,
            int savePU,
            int saveXdfMp,
            int saveXdfMpState,
            int allowSaveXdf,
            int saveXdfBtnEnable,
            int saveXdfShowVipPage,
            int allowPrintYbs,
            int allowPrintXdf,
            int printBtnEnable,
            int printShowVipPage,
            int allowVirtualPrinter,
            double virtualPrintYbsPixelsRatio,
            double virtualPrintXdfPixelsRatio,
            int virtualPrintYbsPixelsRatioState,
            int virtualPrintXdfPixelsRatioState,
            int printPage,
            int printPageState,
            int allowCopyText,
            int copyTextBtnEnable,
            int copyTextShowVipPage,
            int copyTextMaxChar,
            int copyTextTooLongShowVipPage,
            int copyTextMaxCharState,
            int allowCopyImage,
            int copyImageBtnEnable,
            int copyImageShowVipPage,
            int allowSaveImage,
            int saveImageBtnEnable,
            int saveImageShowVipPage
    ) {
        // Each parameter is copied into the field of the same name, with no range checks or
        // clamping.
        this.ownerId = ownerId;
            this.configId = configId;
            this.enablePerm = enablePerm;
            this.showPerm = showPerm;
            this.updateXmlAsync = updateXmlAsync;
            this.checkPerm = checkPerm;
            this.checkPermAlt = checkPermAlt;
            this.checkPermExtra = checkPermExtra;
            this.netEnabled = netEnabled;
            this.saveAsXdf4 = saveAsXdf4;
            this.saveXdfUseOldId = saveXdfUseOldId;
            this.saveXdfUseOldUid = saveXdfUseOldUid;
            this.saveXdfUseOldT = saveXdfUseOldT;
            this.saveXdfSendLog = saveXdfSendLog;
            this.savePT = savePT;
            this.savePU = savePU;
            this.saveXdfMp = saveXdfMp;
            this.saveXdfMpState = saveXdfMpState;
            this.allowSaveXdf = allowSaveXdf;
            this.saveXdfBtnEnable = saveXdfBtnEnable;
            this.saveXdfShowVipPage = saveXdfShowVipPage;
            this.allowPrintYbs = allowPrintYbs;
            this.allowPrintXdf = allowPrintXdf;
            this.printBtnEnable = printBtnEnable;
            this.printShowVipPage = printShowVipPage;
            this.allowVirtualPrinter = allowVirtualPrinter;
            this.virtualPrintYbsPixelsRatio = virtualPrintYbsPixelsRatio;
            this.virtualPrintXdfPixelsRatio = virtualPrintXdfPixelsRatio;
            this.virtualPrintYbsPixelsRatioState = virtualPrintYbsPixelsRatioState;
            this.virtualPrintXdfPixelsRatioState = virtualPrintXdfPixelsRatioState;
            this.printPage = printPage;
            this.printPageState = printPageState;
            this.allowCopyText = allowCopyText;
            this.copyTextBtnEnable = copyTextBtnEnable;
            this.copyTextShowVipPage = copyTextShowVipPage;
            this.copyTextMaxChar = copyTextMaxChar;
            this.copyTextTooLongShowVipPage = copyTextTooLongShowVipPage;
            this.copyTextMaxCharState = copyTextMaxCharState;
            this.allowCopyImage = allowCopyImage;
            this.copyImageBtnEnable = copyImageBtnEnable;
            this.copyImageShowVipPage = copyImageShowVipPage;
            this.allowSaveImage = allowSaveImage;
            this.saveImageBtnEnable = saveImageBtnEnable;
            this.saveImageShowVipPage = saveImageShowVipPage;
    }


    /**
     * The JSON key for each of these flags is fixed only in setValues, and several of those keys
     * differ from the field names.
     */
    public int enablePerm      ;
    public int showPerm        ;
    public int updateXmlAsync  ;
    public int checkPerm       ;
    public int checkPermAlt    ;
    public int checkPermExtra  ;
    /**
     * Read from the JSON key "net".
     */
    public int netEnabled      ;
    public int saveAsXdf4      ;
    public int saveXdfUseOldId ;
    public int saveXdfUseOldUid;
    public int saveXdfUseOldT  ;
    public int saveXdfSendLog  ;
    public int savePT          ;
    public int savePU          ;
    public int saveXdfMp       ;
    /**
     * Like the other fields here whose names end in State, this one sits beside the value field it
     * shares a name with, and it is read from its own key.
     */
    public int saveXdfMpState  ;

    // Save and Print configs
    public int allowSaveXdf;
    public int saveXdfBtnEnable;
    public int saveXdfShowVipPage;
    public int allowPrintYbs;
    public int allowPrintXdf;
    public int printBtnEnable;
    public int printShowVipPage;
    public int allowVirtualPrinter;
    /**
     * The two pixel ratios are the only double settings and are read with JsonUtils.getDouble;
     * every other setting is read with getInt.
     */
    public double virtualPrintYbsPixelsRatio;
    public double virtualPrintXdfPixelsRatio;
    public int virtualPrintYbsPixelsRatioState;
    public int virtualPrintXdfPixelsRatioState;
    public int printPage;
    public int printPageState;

    // copy text and copy images params
    public int allowCopyText;
    public int copyTextBtnEnable;
    public int copyTextShowVipPage;
    public int copyTextMaxChar;
    public int copyTextTooLongShowVipPage;
    public int copyTextMaxCharState;
    public int allowCopyImage;
    public int copyImageBtnEnable;
    public int copyImageShowVipPage;
    public int allowSaveImage;
    public int saveImageBtnEnable;
    public int saveImageShowVipPage;

    /**
     * Only the full constructor or a direct assignment sets ownerId, because setValues leaves it
     * unchanged; a config refreshed from JSON keeps its owner.
     */
    public Long ownerId;
    /**
     * setValues reads this from the JSON key "id".
     */
    public Long configId;

    /**
     * Overwrites configId and every setting from data, one JsonUtils lookup per field. If a lookup
     * throws, the JSONException reaches the caller, and the fields assigned before it keep their
     * new values, so the object can end up partly old and partly new.
     */
    public void setValues(JSONObject data) throws JSONException {
        configId = JsonUtils.getLong(data, "id");
        enablePerm = JsonUtils.getInt(data, "enable_perm");
        // These three keys do not follow the field names and must be kept exactly as written,
        // since each lookup uses its literal key.
        showPerm = JsonUtils.getInt(data, "show_per_0O0OOO0000OO0O00");
        updateXmlAsync = JsonUtils.getInt(data, "update_xml_async");
        checkPerm = JsonUtils.getInt(data, "check_per_00O000O0OOOO0OOO");
        checkPermAlt = JsonUtils.getInt(data, "check_per_0000O0OOOO00O0OO");
        checkPermExtra = JsonUtils.getInt(data, "check_per_0O00OOO0O000OOO0");
        netEnabled = JsonUtils.getInt(data, "net");
        saveAsXdf4 = JsonUtils.getInt(data, "save_as_xdf4");
        saveXdfUseOldId = JsonUtils.getInt(data, "save_xdf_use_old_id");
        saveXdfUseOldUid = JsonUtils.getInt(data, "save_xdf_use_old_uid");
        saveXdfUseOldT = JsonUtils.getInt(data, "save_xdf_use_old_t");
        saveXdfSendLog = JsonUtils.getInt(data, "save_xdf_send_log");
        savePT = JsonUtils.getInt(data, "save_p_t");
        savePU = JsonUtils.getInt(data, "save_p_u");
        saveXdfMp = JsonUtils.getInt(data, "save_xdf_mp");
        saveXdfMpState = JsonUtils.getInt(data, "save_xdf_mp_state");

        // The save, print, copy and save-image settings follow in the same order as their field
        // declarations.
        allowSaveXdf = JsonUtils.getInt(data, "allow_save_xdf");
        saveXdfBtnEnable = JsonUtils.getInt(data, "save_xdf_btn_enable");
        saveXdfShowVipPage = JsonUtils.getInt(data, "save_xdf_show_vip_page");
        allowPrintYbs = JsonUtils.getInt(data, "allow_print_ybs");
        allowPrintXdf = JsonUtils.getInt(data, "allow_print_xdf");
        printBtnEnable = JsonUtils.getInt(data, "print_btn_enable");
        printShowVipPage = JsonUtils.getInt(data, "print_show_vip_page");
        allowVirtualPrinter = JsonUtils.getInt(data, "allow_virtual_printer");
        virtualPrintYbsPixelsRatio = JsonUtils.getDouble(data, "virtual_print_ybs_pixels_ratio");
        virtualPrintXdfPixelsRatio = JsonUtils.getDouble(data, "virtual_print_xdf_pixels_ratio");
        virtualPrintYbsPixelsRatioState = JsonUtils.getInt(data, "virtual_print_ybs_pixels_ratio_state");
        virtualPrintXdfPixelsRatioState = JsonUtils.getInt(data, "virtual_print_xdf_pixels_ratio_state");
        printPage = JsonUtils.getInt(data, "print_page");
        printPageState = JsonUtils.getInt(data, "print_page_state");
        allowCopyText = JsonUtils.getInt(data, "allow_copy_text");
        copyTextBtnEnable = JsonUtils.getInt(data, "copy_text_btn_enable");
        copyTextShowVipPage = JsonUtils.getInt(data, "copy_text_show_vip_page");
        copyTextMaxChar = JsonUtils.getInt(data, "copy_text_max_char");
        copyTextTooLongShowVipPage = JsonUtils.getInt(data, "copy_text_too_long_show_vip_page");
        copyTextMaxCharState = JsonUtils.getInt(data, "copy_text_max_char_state");
        allowCopyImage = JsonUtils.getInt(data, "allow_copy_image");
        copyImageBtnEnable = JsonUtils.getInt(data, "copy_image_btn_enable");
        copyImageShowVipPage = JsonUtils.getInt(data, "copy_image_show_vip_page");
        allowSaveImage = JsonUtils.getInt(data, "allow_save_image");
        saveImageBtnEnable = JsonUtils.getInt(data, "save_image_btn_enable");
        saveImageShowVipPage = JsonUtils.getInt(data, "save_image_show_vip_page");
    }

}
