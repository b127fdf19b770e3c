/*
 * Holds one paragraph's parts as text, exactly as parsed. A part absent from the reply stays null,
 * as in a paragraph given only its text.
 */
package com.bravizo.reader.model.docSrc;

/**
 * A paragraph numbered n: the heading h it stands under, its text p, and the e, w and l entries
 * the server sends with it.
 */
public class DocParagraph {
    public String n;
    /**
     * Holds the heading's text, not its number n.
     */
    public String h;
    public String p;
    public String e;
    public String w;
    public String l;

    public void setN(String n) {
        this.n = n;
    }

    public void setH(String h) {
        this.h = h;
    }

    public void setP(String p) {
        this.p = p;
    }

    public void setE(String e) {
        this.e = e;
    }

    public void setW(String w) {
        this.w = w;
    }

    public void setL(String l) {
        this.l = l;
    }
}
