/*
 * A plain mutable bean for a picker entry. A new one has null colour and type and is unselected;
 * select marks the entry as chosen.
 */
package com.bravizo.reader.model;

/**
 * One entry of a colour, shape or annotation-style picker.
 */
public class PaintSettingsBean {
    private String color;
    private String type;
    private boolean select;

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
