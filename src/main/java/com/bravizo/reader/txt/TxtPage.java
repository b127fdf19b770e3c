package com.bravizo.reader.txt;

import com.bravizo.reader.model.TextSelection;

import java.util.List;

/**
 * One laid-out page of a text book: its lines and its size in pixels.
 */
public class TxtPage {
    private List<TextSelection> lines;
    private int width;
    private int height;

    public TxtPage(List<TextSelection> lines, int width, int height) {
        this.lines = lines;
        this.width = width;
        this.height = height;
    }

    public List<TextSelection> getLines() {
        return lines;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
