/*
 * Mutable scored item with an int index starting at 0, a code string starting as "0" and text
 * starting empty; setters store values without checks.
 */
package com.lornero.xmf.xmfp100.model;

public final class ItemScore {
    private int index = 0;
    private String code = "0";
    private String text = "";

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int i) {
        index = i;
    }

    public final void setCode(String str) {
        code = str;
    }

    public final String getCode() {
        return code;
    }

    public final void setText(String str) {
        text = str;
    }

    public final String getText() {
        return text;
    }
}
