/*
 * Holds one row of the t_readinglog table as a mutable bean: a nullable Long key, file details
 * (path, md5, size, last-modified value), a reading position (page out of pagecount) and
 * descriptive text fields. ReadingLogDao builds instances through the 14-argument constructor and
 * refills existing ones through the ...Value setters. When binding insert and update statements,
 * it reads them back through the ...Value getters. Several fields have two or three accessor pairs
 * that all read and write the same field, so a change made through any one of them is seen by the
 * others.
 */
package com.bravizo.reader.model.db;

import java.util.Date;

public class ReadingLog {
    /**
     * Null until the object is stored; ReadingLogDao.updateKeyAfterInsert then sets it to the row
     * id, and ReadingLogDao.hasKey treats null as having no key.
     */
    private Long id;
    private String filePath;
    private String pCode;
    private String username;
    /**
     * Primitive, so it can never be null, matching the NOT NULL page column; a new ReadingLog()
     * leaves it 0 and that 0 is what gets written.
     */
    private int page;
    /**
     * Nullable; ReadingLogDao stores it as milliseconds from getTime and leaves the column NULL
     * when this is null.
     */
    private Date date;
    private String image;
    private String title;
    private int pagecount;
    private String docformat;
    private String pId;
    private String md5;
    /**
     * Both longs are primitives stored in NOT NULL columns and default to 0 when not set.
     */
    private long fileSize;
    private long lastModified;

    /**
     * Parameter order follows the column ordinals 0 to 13 in ReadingLogDao.Properties, and
     * ReadingLogDao.readEntity passes cursor values positionally. Reordering same-typed
     * parameters, such as pCode and username, would silently swap their values without a compile
     * error.
     */
    public ReadingLog(Long id, String filePath, String pCode, String username, int page, Date date,
                      String image, String title, int pagecount, String docformat, String pId,
                      String md5, long fileSize, long lastModified) {
        this.id = id;
        this.filePath = filePath;
        this.pCode = pCode;
        this.username = username;
        this.page = page;
        this.date = date;
        this.image = image;
        this.title = title;
        this.pagecount = pagecount;
        this.docformat = docformat;
        this.pId = pId;
        this.md5 = md5;
        this.fileSize = fileSize;
        this.lastModified = lastModified;
    }

    /**
     * Leaves every reference field null and every number 0; storing it as is leaves id unbound, so
     * the database assigns a new id.
     */
    public ReadingLog() {
    }

    /**
     * getP_code/setP_code, getPCode/setPCode and getPCodeValue/setPCodeValue all share the single
     * pCode field.
     */
    public String getP_code() {
        return pCode;
    }

    public void setP_code(String pCode) {
        this.pCode = pCode;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public Date getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPagecount() {
        return pagecount;
    }

    public void setPagecount(int pagecount) {
        this.pagecount = pagecount;
    }

    public String getDocformat() {
        return docformat;
    }

    public void setDocformat(String docformat) {
        this.docformat = docformat;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * getP_id/setP_id, getPId/setPId and getPIdValue/setPIdValue all share the single pId field.
     */
    public String getP_id() {
        return pId;
    }

    public void setP_id(String pId) {
        this.pId = pId;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getMd5() {
        return this.md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLastModified() {
        return this.lastModified;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public String getPCode() {
        return pCode;
    }

    public void setPCode(String pCode) {
        this.pCode = pCode;
    }

    public String getPId() {
        return pId;
    }

    public void setPId(String pId) {
        this.pId = pId;
    }

    /**
     * Returns the same field as getIdValue; ReadingLogDao uses the Value form.
     */
    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    /**
     * The ...Value accessors from here on are the ones ReadingLogDao calls for binding statements
     * and for refilling entities from a cursor.
     */
    public Long getIdValue() {
        return id;
    }

    public void setIdValue(Long id) {
        this.id = id;
    }

    public String getFilePathValue() {
        return filePath;
    }

    public void setFilePathValue(String filePath) {
        this.filePath = filePath;
    }

    public String getPCodeValue() {
        return pCode;
    }

    public void setPCodeValue(String pCode) {
        this.pCode = pCode;
    }

    public String getUsernameValue() {
        return username;
    }

    public void setUsernameValue(String username) {
        this.username = username;
    }

    public int getPageValue() {
        return page;
    }

    public void setPageValue(int page) {
        this.page = page;
    }

    public Date getDateValue() {
        return date;
    }

    public void setDateValue(Date date) {
        this.date = date;
    }

    public String getImageValue() {
        return image;
    }

    public void setImageValue(String image) {
        this.image = image;
    }

    public String getTitleValue() {
        return title;
    }

    public void setTitleValue(String title) {
        this.title = title;
    }

    public int getPagecountValue() {
        return pagecount;
    }

    public void setPagecountValue(int pagecount) {
        this.pagecount = pagecount;
    }

    public String getDocformatValue() {
        return docformat;
    }

    public void setDocformatValue(String docformat) {
        this.docformat = docformat;
    }

    public String getPIdValue() {
        return pId;
    }

    public void setPIdValue(String pId) {
        this.pId = pId;
    }

    public String getMd5Value() {
        return md5;
    }

    public void setMd5Value(String md5) {
        this.md5 = md5;
    }

    public long getFileSizeValue() {
        return fileSize;
    }

    public void setFileSizeValue(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getLastModifiedValue() {
        return lastModified;
    }

    public void setLastModifiedValue(long lastModified) {
        this.lastModified = lastModified;
    }
}
