/*
 * Status, message and item list for one group, starting with status "0", an empty message and an
 * empty list.
 */
package com.lornero.xmf.xmfp100.model;

import java.util.ArrayList;
import java.util.List;

public final class QuestionGroup {
    private String status = "0";
    private String message = "";
    private List items = new ArrayList();

    public final String getStatus() {
        return status;
    }

    public final void setStatus(String str) {
        status = str;
    }

    /**
     * Keeps the caller's list itself, and getItems returns that same list, so edits through either
     * reference are shared.
     */
    public final void setItems(List list) {
        items = list;
    }

    public final String getMessage() {
        return message;
    }

    public final void setMessage(String str) {
        message = str;
    }

    public final List getItems() {
        return items;
    }
}
