/*
 * Holds a section's id, name, owning chapter id and user id as serializable strings. Every field
 * starts as "", and the setters accept any value, null included.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;

/**
 * A textbook section (section table).
 */
public final class Section implements Serializable {
    private String sectionId = "";
    private String chapterId = "";
    private String sectionName = "";
    private String userId = "";

    public final String getSectionId() {
        return sectionId;
    }

    public final void setSectionId(String str) {
        sectionId = str;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final void setChapterId(String str) {
        chapterId = str;
    }

    public final String getSectionName() {
        return sectionName;
    }

    public final void setSectionName(String str) {
        sectionName = str;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String str) {
        userId = str;
    }
}
