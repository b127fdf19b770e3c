/*
 * Tracks four int status arrays and a code string. The head and page arrays can be replaced whole,
 * set one entry at a time, or parsed from comma-separated text. toString writes just those two
 * back as comma lists, joined by a semicolon and a newline. The title and cover arrays only have
 * plain accessors.
 */
package com.bravizo.reader.model.initFile;

public class PageInitStatus {
    private int[] isHeadOk;
    private int[] isPageOk;
    private int[] isCoverOk;

    private int[] isTitleOk;

    private String pCode;

    public int[] getIsHeadOk() {
        return isHeadOk;
    }

    public void setIsHeadOk(int[] isHeadOk) {
        this.isHeadOk = isHeadOk;
    }

    /**
     * Needs isHeadOk already set and index within its length, or it throws.
     */
    public void setIsHeadOk(int index, int value) {
        this.isHeadOk[index] = value;
    }

    /**
     * Trims the text, splits on commas and parses each part, so "0, 1" throws
     * NumberFormatException on " 1", and an empty string fails on its single empty part.
     */
    public void setIsHeadOk(String isHeadOkStr ) {
        String[] isHeadOkStrArr = isHeadOkStr.trim().split(",");
        this.isHeadOk = new int[isHeadOkStrArr.length];
        for (int i = 0; i < this.isHeadOk.length; i++) {
            this.isHeadOk[i] = Integer.parseInt(isHeadOkStrArr[i]);
        }
    }

    public int[] getIsPageOk() {
        return isPageOk;
    }

    public void setIsPageOk(int[] isPageOk) {
        this.isPageOk = isPageOk;
    }

    public void setIsPageOk(int index, int value) {
        this.isPageOk[index] = value;
    }

    public void setIsPageOk(String isPageOkStr ) {
        String[] isPageOkArr = isPageOkStr.trim().split(",");
        this.isPageOk = new int[isPageOkArr.length];
        for (int i = 0; i < isPageOkArr.length; i++) {
            this.isPageOk[i] = Integer.parseInt(isPageOkArr[i]);
        }
    }

    @Override
    public String toString() {
        String isPageOkStr = "";
        String isHeadOkStr = "";
        // Every 1 is written out as 0: head [0,1,2] with page [1] gives "0,0,2;" and then "0" on
        // the next line. Both arrays must be non-null.
        for (int i = 0; i < isHeadOk.length; i++) {
            if (isHeadOkStr.length() > 0) {
                isHeadOkStr += ",";
            }
            if (isHeadOk[i] == 1) {
                isHeadOkStr += "0";
            }else {
                isHeadOkStr += isHeadOk[i];
            }
        }
        for (int i = 0; i < isPageOk.length; i++) {
            if (isPageOkStr.length() > 0) {
                isPageOkStr += ",";
            }
            if (isPageOk[i] == 1) {
                isPageOkStr += "0";
            }else {
                isPageOkStr += isPageOk[i];
            }
        }
        return isHeadOkStr +";\n"+ isPageOkStr;
    }

    public String getP_code() {
        return pCode;
    }

    public void setP_code(String pCode) {
        this.pCode = pCode;
    }

    public int[] getIsTitleOk() {
        return isTitleOk;
    }

    public void setIsTitleOk(int[] isTitleOk) {
        this.isTitleOk = isTitleOk;
    }

    public int[] getIsCoverOk() {
        return isCoverOk;
    }

    public void setIsCoverOk(int[] isCoverOk) {
        this.isCoverOk = isCoverOk;
    }
}
