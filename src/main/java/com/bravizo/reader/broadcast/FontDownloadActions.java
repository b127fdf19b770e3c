/*
 * Action strings for font-download broadcasts. Senders and receivers must use these same
 * constants, since intents are matched on the exact strings.
 */
package com.bravizo.reader.broadcast;

/**
 * Broadcast actions of a font download; the intent carries the font in its "font_style" extra.
 */
public class FontDownloadActions {
    public static final String SET_DOWNLOAD_FONT_PROGRESS = "com.bravizo.reader.action.SET_DOWNLOAD_FONT_PROGRESS";
    public static final String DOWNLOAD_FONT_FINISH = "com.bravizo.reader.action.DOWNLOAD_FONT_FINISH";
    public static final String DOWNLOAD_FONT_ERROR = "com.bravizo.reader.action.DOWNLOAD_FONT_ERROR";
}
