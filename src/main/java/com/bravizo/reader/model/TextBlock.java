/*
 * Pairs a text string with one RectF bounding box.
 */
package com.bravizo.reader.model;

import android.graphics.RectF;

public class TextBlock {
	public String text;
	public RectF bounds;
}
