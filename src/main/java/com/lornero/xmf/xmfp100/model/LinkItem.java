/*
 * Serializable link with display text and a URL, both starting empty, plus an int index starting
 * at 0; setters store values without checks.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;

public final class LinkItem implements Serializable {
    private int index = 0;
    private String text = "";
    private String url = "";

    public final String getText() {
        return text;
    }

    public final void setIndex(int i) {
        index = i;
    }

    public final void setText(String str) {
        text = str;
    }

    public final String getUrl() {
        return url;
    }

    public final void setUrl(String str) {
        url = str;
    }
}
