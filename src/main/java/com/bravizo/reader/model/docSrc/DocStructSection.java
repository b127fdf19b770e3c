/*
 * Collects headings and paragraphs into two lists that start empty. There are no setters, so the
 * parser adds to the lists the getters return.
 */
package com.bravizo.reader.model.docSrc;

import java.util.ArrayList;
import java.util.List;

/**
 * A document's structure: its headings and its paragraphs, in document order.
 */
public class DocStructSection {
    private final List<DocHeading> hs = new ArrayList<>();
    private final List<DocParagraph> ps = new ArrayList<>();

    public List<DocHeading> getHs() {
        return hs;
    }

    public List<DocParagraph> getPs() {
        return ps;
    }
}
