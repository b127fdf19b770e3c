package com.bravizo.reader.model.db;

/**
 * One chapter entry of an EPUB's table of contents.
 */
public class EpubIndex {
    private String title;

    public EpubIndex(String title) {
        this.title = title;
    }

    public String getTitleValue() {
        return title;
    }
}
