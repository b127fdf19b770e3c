/*
 * Holds one run of text in a public, mutable field.
 */
package com.bravizo.reader.model;

/**
 * A run of text on a page, such as one line.
 */
public class TextSelection {
    public String text;

    public TextSelection(String text) {
        this.text = text;
    }
}
