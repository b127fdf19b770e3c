/*
 * Keeps an int flag per chapter and a digest string; init replaces the flag array with one of
 * chapterCount entries, all set to 0.
 */
package com.bravizo.reader.model.initFile;

public class ChapterInitInfo {
    private int[] isChapterOk;
    private String md5;

    public int[] getIsChapterOk() {
        return isChapterOk;
    }

    public void setIsChapterOk(int[] isChapterOk) {
        this.isChapterOk = isChapterOk;
    }

    public void init(int chapterCount) {
        // A chapterCount of 0 gives an empty array, and a negative count throws
        // NegativeArraySizeException.
        isChapterOk = new int[chapterCount];
        for (int i = 0; i < chapterCount; i++) {
            isChapterOk[i] = 0;
        }
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
