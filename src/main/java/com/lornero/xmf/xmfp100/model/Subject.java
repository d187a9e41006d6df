/*
 * Holds a subject's id, name and the user it was loaded for as serializable strings. Each field
 * starts as "" until its setter runs.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;

/**
 * A subject (subject table).
 */
public final class Subject implements Serializable {
    private String userId = "";
    private String subjectId = "";
    private String subjectName = "";

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String str) {
        userId = str;
    }

    public final String getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(String str) {
        subjectId = str;
    }

    public final String getSubjectName() {
        return subjectName;
    }

    public final void setSubjectName(String str) {
        subjectName = str;
    }
}
