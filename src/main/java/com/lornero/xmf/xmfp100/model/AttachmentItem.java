/*
 * Holds one attachment row as strings, and every field starts as "" rather than null.
 * toContentValues writes each field under a column of the same name. getFileName and getFileType
 * are aliases of resourceName and fileSuffix. getMimeType resolves the type from the lower-cased
 * suffix.
 */
package com.lornero.xmf.xmfp100.model;

import android.content.ContentValues;
import android.webkit.MimeTypeMap;

/**
 * A resource file attached to a question (resource table); ordered by resourceNum.
 */
public final class AttachmentItem implements Comparable {
    private String resourceId = "";
    private String questionId = "";
    private String assignmentId = "";
    private String userId = "";
    private String resourceName = "";
    private String filePath = "";
    private String resourceNum = "";
    private String fileSuffix = "";

    public final String getResourceId() {
        return resourceId;
    }

    public final void setResourceId(String str) {
        resourceId = str;
    }

    public final String getQuestionId() {
        return questionId;
    }

    public final void setQuestionId(String str) {
        questionId = str;
    }

    public final String getAssignmentId() {
        return assignmentId;
    }

    public final void setAssignmentId(String str) {
        assignmentId = str;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String str) {
        userId = str;
    }

    public final String getResourceName() {
        return resourceName;
    }

    public final void setResourceName(String str) {
        resourceName = str;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String str) {
        filePath = str;
    }

    public final String getResourceNum() {
        return resourceNum;
    }

    public final void setResourceNum(String str) {
        resourceNum = str;
    }

    public final String getFileSuffix() {
        return fileSuffix;
    }

    public final void setFileSuffix(String str) {
        fileSuffix = str;
    }

    /**
     * All eight keys are always put, so an insert sets every column. The keys must match the
     * resource table's column names.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("resourceId", resourceId);
        values.put("questionId", questionId);
        values.put("assignmentId", assignmentId);
        values.put("userId", userId);
        values.put("resourceName", resourceName);
        values.put("filePath", filePath);
        values.put("resourceNum", resourceNum);
        values.put("fileSuffix", fileSuffix);
        return values;
    }

    public final String getFileName() {
        return resourceName;
    }

    public final String getFileType() {
        return fileSuffix;
    }

    public final String getMimeType() {
        // MimeTypeMap expects the extension without a dot: "PDF" becomes "pdf" and maps to
        // "application/pdf". It returns null for an extension it does not know. fileSuffix must
        // not be null here.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileSuffix.toLowerCase());
    }

    public final int compareTo(Object obj) {
        // Compares the strings character by character, not by number: "10" sorts before "2".
        // Comparing with anything that is not an AttachmentItem throws ClassCastException.
        return resourceNum.compareTo(((AttachmentItem) obj).resourceNum);
    }
}
