/*
 * The title has no default, so getTitle returns null until setTitle is called.
 */
package com.lornero.xmf.xmfp100.model;

/**
 * One search history entry; setTitle returns the item so it can be built in one expression.
 */
public final class SearchHistoryItem {
    private String title;

    public final String getTitle() {
        return title;
    }

    public final SearchHistoryItem setTitle(String str) {
        title = str;
        return this;
    }
}
