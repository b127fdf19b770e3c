/*
 * Holds the pixel width and height of one laid-out text page; both are set once and never change.
 */
package com.bravizo.reader.txt;

/**
 * One laid-out page of a text book: its size in pixels.
 */
public class TxtPage {
    private int width;
    private int height;

    public TxtPage(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
