/*
 * Holds one outline title; ReaderActivity builds one for each document heading.
 */
package com.bravizo.reader.core;

/**
 * One entry of a document's outline.
 */
public class OutlineItem {
    public String title;

    public OutlineItem(String title) {
        this.title = title;
    }
}
