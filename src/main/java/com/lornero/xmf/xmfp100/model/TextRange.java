/*
 * Serializable span over some text: start, end and selected indices together with a label and a
 * hint string.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;

public final class TextRange implements Serializable {
    private String hint = "";
    /**
     * The three indices start at -1 and the strings start empty; the setters accept any int
     * without checking that start, end or selection fall within each other.
     */
    private int endIndex = -1;
    private String label = "";
    private int selectedIndex = -1;
    private int startIndex = -1;

    public final String getHint() {
        return hint;
    }

    public final void setHint(String str) {
        hint = str;
    }

    public final void setStartIndex(int i) {
        startIndex = i;
    }

    public final int getStartIndex() {
        return startIndex;
    }

    public final void setLabel(String str) {
        label = str;
    }

    public final void setEndIndex(int i) {
        endIndex = i;
    }

    public final int getEndIndex() {
        return endIndex;
    }

    public final void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final String getLabel() {
        return label;
    }
}
