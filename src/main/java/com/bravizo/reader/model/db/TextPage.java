package com.bravizo.reader.model.db;

/**
 * A page of a text book in the vertical list, with the note text bound to it.
 */
public class TextPage {
    private String note;

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
