/*
 * Holds one row of the t_epub_chapter table as mapped by EpubChapterDao: a nullable row id, an md5
 * string and three ints for page, page count and index. Each field has two getter/setter pairs
 * that read and write the same field, such as getRowKey and getRowId. EpubChapterDao calls only
 * the pairs without the Value or Key suffix.
 */
package com.bravizo.reader.model.db;

public class EpubChapter {

    /**
     * Null until the row is inserted; EpubChapterDao.updateKeyAfterInsert then stores the
     * generated id here.
     */
    private Long rowId;
    private String md5;
    private int page;
    private int pageCount;
    private int index;

    /**
     * Has no column in EpubChapterDao, so it is not stored, and a chapter built by readEntity
     * starts with false.
     */
    public boolean dirty = false;

    public EpubChapter() {
    }

    /**
     * The argument order matches the column order that EpubChapterDao.readEntity reads from the
     * cursor.
     */
    public EpubChapter(Long rowId, String md5, int page, int pageCount,
            int index) {
        this.rowId = rowId;
        this.md5 = md5;
        this.page = page;
        this.pageCount = pageCount;
        this.index = index;
    }

    public Long getRowKey() {
        return this.rowId;
    }

    public void setRowKey(Long rowId) {
        this.rowId = rowId;
    }

    public String getMd5Value() {
        return this.md5;
    }

    public void setMd5Value(String md5) {
        this.md5 = md5;
    }

    public int getPageValue() {
        return this.page;
    }

    public void setPageValue(int page) {
        this.page = page;
    }

    public int getPageCountValue() {
        return this.pageCount;
    }

    public void setPageCountValue(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getIndexValue() {
        return this.index;
    }

    public void setIndexValue(int index) {
        this.index = index;
    }

    public Long getRowId() {
        return this.rowId;
    }

    public void setRowId(Long rowId) {
        this.rowId = rowId;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public int getPage() {
        return this.page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }


}
