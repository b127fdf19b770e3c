/*
 * The fields are filled by Gson through reflection, since there are no setters. An entry missing
 * from the JSON leaves its field null, or 0 for lmt and ct, and the getters hand the values back
 * unchanged.
 */
package com.bravizo.reader.model;

/**
 * The "content" JSON of a server annotation, as Gson reads it: type t and subtype st, stroke
 * colour ss, fill colour fs, bounding rect r, point list pl, and the modified and created times
 * lmt and ct in milliseconds.
 */
public class AnnotationContent {
    private String t;
    private String st;
    private String ss;
    private String fs;
    private String r;
    private String pl;
    private long lmt;
    private long ct;

    public String getT() {
        return t;
    }

    public String getSt() {
        return st;
    }

    public String getSs() {
        return ss;
    }

    public String getFs() {
        return fs;
    }

    public String getR() {
        return r;
    }

    public String getPl() {
        return pl;
    }

    public long getLmt() {
        return lmt;
    }

    public long getCt() {
        return ct;
    }
}
