/*
 * Holds a textbook's id and name, its school id and name, the subject id it belongs to and the
 * user id, as serializable strings. Every field starts as "" and keeps that value until a setter
 * replaces it. The setters store values as given, null included.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;

/**
 * A textbook (textbook table).
 */
public final class Textbook implements Serializable {
    private String userId = "";
    private String schoolId = "";
    private String schoolName = "";
    private String textbookId = "";
    private String textbookName = "";
    private String subjectId = "";

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String str) {
        userId = str;
    }

    public final String getSchoolId() {
        return schoolId;
    }

    public final void setSchoolId(String str) {
        schoolId = str;
    }

    public final String getSchoolName() {
        return schoolName;
    }

    public final void setSchoolName(String str) {
        schoolName = str;
    }

    public final String getTextbookId() {
        return textbookId;
    }

    public final void setTextbookId(String str) {
        textbookId = str;
    }

    public final String getTextbookName() {
        return textbookName;
    }

    public final void setTextbookName(String str) {
        textbookName = str;
    }

    public final String getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(String str) {
        subjectId = str;
    }
}
