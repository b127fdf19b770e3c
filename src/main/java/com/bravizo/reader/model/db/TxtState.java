/*
 * Holds one t_txt_state row: a nullable row id, an md5 string, two boolean flags and two ints for
 * page count and font size. Objects come from TxtStateDao.readEntity, which uses the full
 * constructor or refreshes an existing object through the setters. They are written back through
 * the DAO's bindValues, which reads getRowId, getMd5, getIndexOk, getPageOk, getPageCount and
 * getFontSize.
 */
package com.bravizo.reader.model.db;

/**
 * Row of t_txt_state, mapped by TxtStateDao. Fields have several aliases: isIndexOkValue and
 * getIndexOk both read indexOk. pageOk follows the same pattern. The DAO uses getIndexOk and
 * setIndexOk.
 */
public class TxtState {

    /**
     * Null before insert; TxtStateDao.updateKeyAfterInsert fills in the generated id.
     */
    private Long rowId;
    private String md5;
    private boolean indexOk;
    private boolean pageOk;
    private int pageCount;
    private int fontSize;


    /**
     * The parameter order matches the column order read by TxtStateDao.readEntity.
     */
    public TxtState(Long rowId, String md5, boolean indexOk, boolean pageOk, int pageCount, int fontSize) {
        this.rowId = rowId;
        this.md5 = md5;
        this.indexOk = indexOk;
        this.pageOk = pageOk;
        this.pageCount = pageCount;
        this.fontSize = fontSize;
    }

    /**
     * Fields keep their Java defaults: null id and md5, false flags and zero counts.
     */
    public TxtState(){

    }
    public String getMd5Value() {
        return this.md5;
    }

    public void setMd5Value(String md5) {
        this.md5 = md5;
    }

    /**
     * These are the only setters for the two flags; the DAO calls them when it refreshes an entity
     * in place.
     */
    public void setIndexOk(boolean indexOk) {
        this.indexOk = indexOk;
    }

    public void setPageOk(boolean pageOk) {
        this.pageOk = pageOk;
    }



    public int getPageCountValue() {
        return this.pageCount;
    }

    public void setPageCountValue(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getFontSizeValue() {
        return this.fontSize;
    }

    public void setFontSizeValue(int fontSize) {
        this.fontSize = fontSize;
    }

    public boolean isIndexOkValue() {
        return this.indexOk;
    }

    public boolean isPageOkValue() {
        return this.pageOk;
    }



    public Long getRowKey() {
        return this.rowId;
    }

    public void setRowKey(Long rowId) {
        this.rowId = rowId;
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

    public boolean getIndexOk() {
        return this.indexOk;
    }

    public boolean getPageOk() {
        return this.pageOk;
    }

    public int getPageCount() {
        return this.pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getFontSize() {
        return this.fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }




}
