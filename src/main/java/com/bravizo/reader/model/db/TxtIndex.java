/*
 * Holds the text of one table-of-contents entry, fixed at construction and read back with
 * getContentValue.
 */
package com.bravizo.reader.model.db;

/**
 * One chapter entry of a text book's table of contents.
 */
public class TxtIndex {
    private String content;

    public TxtIndex(String content) {
        this.content = content;
    }

    public String getContentValue() {
        return content;
    }
}
