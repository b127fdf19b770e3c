/*
 * Plain entity holding one page's annotation record. PostilDao reads and writes every field but
 * items through the getters and setters, in column order.
 */
package com.bravizo.reader.model.db;

import java.util.List;

/**
 * Row of t_postil, mapped by PostilDao: the annotations of one page of one document. version is
 * kept as a string and goes up with each local change; wholeJson is the server's last reply for
 * the page. items are the PostilDetail rows of the page; they are no column and are set by the
 * code that loads them.
 */
public class Postil {
    /**
     * Null until inserted; PostilDao then sets it from the new row id.
     */
    private Long id;
    private String pCode;
    private String page;
    private String token;
    /**
     * Stored as text, so a caller must parse it to raise it.
     */
    private String version;
    private String wholeJson;
    /**
     * PostilDao never reads or writes this, so a loaded Postil has null items until a caller sets
     * them.
     */
    private List<PostilDetail> items;

    public Long getIdValue() {
        return id;
    }

    public void setIdValue(Long id) {
        this.id = id;
    }

    public String getPCodeValue() {
        return pCode;
    }

    public void setPCodeValue(String pCode) {
        this.pCode = pCode;
    }

    public String getPageValue() {
        return page;
    }

    public void setPageValue(String page) {
        this.page = page;
    }

    public String getTokenValue() {
        return token;
    }

    public void setTokenValue(String token) {
        this.token = token;
    }

    public String getVersionValue() {
        return version;
    }

    public void setVersionValue(String version) {
        this.version = version;
    }

    public String getWholeJsonValue() {
        return wholeJson;
    }

    public void setWholeJsonValue(String wholeJson) {
        this.wholeJson = wholeJson;
    }

    public List<PostilDetail> getItems() {
        return items;
    }

    public void setItems(List<PostilDetail> items) {
        this.items = items;
    }
}
