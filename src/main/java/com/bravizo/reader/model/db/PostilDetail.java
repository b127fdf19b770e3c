/*
 * Holds one annotation row as greenDAO reads and writes it. Its boxes are kept in two forms:
 * rectsText, the stored column text, and rects, a RectF list built from that text when first
 * needed. The two setters keep the forms in step, so the dao only touches the text while drawing
 * code works with the list.
 */
package com.bravizo.reader.model.db;

import android.graphics.RectF;
import android.text.TextUtils;

import com.bravizo.reader.api.DocumentApi;
import com.bravizo.reader.util.AnnotationSync;

import java.util.ArrayList;

/**
 * Row of t_postil_detail, mapped by PostilDetailDao: one annotation. dbId is its server uuid; page
 * and pcode name its page; rect is its bounding box as "l,t,r,b"; rects are its boxes or points,
 * stored as "l,t,r,b|l,t,r,b". Times are milliseconds as strings. localState is 0 until the
 * server has the annotation, then 1.
 */
public class PostilDetail {
    /**
     * Null until the row is inserted; the dao then writes the SQLite row id back here.
     */
    private Long id;
    private String dbId;
    private String pCode;
    private String page;
    private String type;
    private String color;
    private String opacity;
    private int sw;
    private String rect;
    /**
     * The persisted form of rects, held in the "rects" column; empty text stands for no boxes.
     */
    private String rectsText;
    /**
     * A derived cache, not a column; null means it must be rebuilt from rectsText.
     */
    private ArrayList<RectF> rects;
    private String createTime;
    private String updateTime;
    private String token;
    private int localState;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDbId() {
        return dbId;
    }

    public void setDbId(String dbId) {
        this.dbId = dbId;
    }

    public String getPCode() {
        return pCode;
    }

    public void setPCode(String pCode) {
        this.pCode = pCode;
    }

    public String getPage() {
        return page;
    }

    public void setPage(String page) {
        this.page = page;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getOpacity() {
        return opacity;
    }

    public void setOpacity(String opacity) {
        this.opacity = opacity;
    }

    public int getSw() {
        return sw;
    }

    public void setSw(int sw) {
        this.sw = sw;
    }

    public String getRect() {
        return rect;
    }

    public void setRect(String rect) {
        this.rect = rect;
    }

    /**
     * Parsed from the stored text on first use after a load.
     */
    public ArrayList<RectF> getRects() {
        // The cache is null after a load or after setRectsText, so the first call parses the text.
        // Later calls return the same list object. Changing that list does not change rectsText
        // until the list is passed to setRects.
        if (rects == null) {
            rects = TextUtils.isEmpty(rectsText) ? new ArrayList<RectF>() : AnnotationSync.parseRects(rectsText);
        }
        return rects;
    }

    public void setRects(ArrayList<RectF> rects) {
        this.rects = rects;
        // An empty list stores empty text, which getRects reads back as an empty list.
        this.rectsText = rects.isEmpty() ? "" : DocumentApi.rectsToString(rects);
    }

    public String getRectsText() {
        return rectsText;
    }

    public void setRectsText(String rectsText) {
        this.rectsText = rectsText;
        // Drops the parsed list so the next getRects parses the new text instead of returning the
        // boxes of the old one.
        this.rects = null;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getLocalState() {
        return localState;
    }

    public void setLocalState(int localState) {
        this.localState = localState;
    }
}
