package com.bravizo.reader.model;

/** Model class to hold parsed document file information. */
public class DocFileInfo {
    public String fileName = "";
    public String filePath = "";
    public int fileType = 0;
    public long fileSize = 0;
    public String mimeType = "";
    /**
     * ov starts at -1, while the other fields start at zero or empty.
     */
    public int ov = -1;
}
