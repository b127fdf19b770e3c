/*
 * Pairs the lines shown for one page of a text book with a note text. The list is kept as passed
 * in, not copied, and the note stays null until setNote is called.
 */
package com.bravizo.reader.model.db;

import com.bravizo.reader.model.TextSelection;

import java.util.List;

/**
 * A page of a text book in the vertical list: its lines, and the note text bound to it.
 */
public class TextPage {
    private List<TextSelection> lines;
    private String note;

    public TextPage(List<TextSelection> lines) {
        this.lines = lines;
    }

    public List<TextSelection> getLines() {
        return lines;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
