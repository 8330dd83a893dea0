/*
 * Holds the stored font path and text size. MainActivity applies them before inflating views and
 * skips setting a default font when the path is empty.
 */
package com.minedor.ashpazi.Datamodel;

public class Setting {
    private String font;
    private int size;

    public String getFont() {
        return font;
    }

    public void setFont(String font) {
        this.font = font;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
