/*
 * Holds one heading: its number n as text and its title text in content.
 */
package com.bravizo.reader.model.docSrc;

/**
 * A heading of the document, numbered n.
 */
public class DocHeading {
    public String n;
    public String content;

    public void setN(String n) {
        this.n = n;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
