/*
 * This class has no behaviour, and nothing in it keeps charCount, the length of text and the
 * length of charRects in step.
 */
package com.bravizo.reader.model;

import android.graphics.RectF;

/**
 * 页面中连续区域信息。 包含区域的文本内容、区域的包围框和每个字符的边框等信息。
 */
public class PageRegion {
    /** 区域中的字符文本内容。 */
    public String text;
    /** 区域中的所有字符的区域边框。 */
    public RectF[] charRects;
    /** 区域对应到页面字符串中的第一个字符的索引。 */
    public int charOffset;
    /** 区域中字符的个数。 */
    public int charCount;
    public long timestamp;
}
