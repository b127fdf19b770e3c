/*
 * Immutable once built: page and text are set only in the constructor and read through getPage and
 * getContentValue.
 */
package com.bravizo.reader.model.db;

/**
 * A bookmarked page, zero-based, with the text it was taken at.
 */
public class Bookmark {
    private int page;
    private String content;

    public Bookmark(int page, String content) {
        this.page = page;
        this.content = content;
    }

    public int getPage() {
        return page;
    }

    public String getContentValue() {
        return content;
    }
}
