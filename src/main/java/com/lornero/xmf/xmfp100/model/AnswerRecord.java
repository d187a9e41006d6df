/*
 * Mutable record of one student's answer to one question in an assignment for a class, held
 * entirely as strings. The constructor sets every field to "0" and each setter overwrites a single
 * field. toContentValues flattens the record into a ContentValues map for an Android database
 * insert or update, so its keys must match the table's column names.
 */
package com.lornero.xmf.xmfp100.model;

import android.content.ContentValues;

public final class AnswerRecord {
    private String userId;
    private String assignmentId;
    private String questionId;
    private String answerNum;
    private String answerType;
    private String answerItem;
    private String createTime;
    private String cycleNum;
    private String isPiGai;
    private String classId;

    /**
     * Every field, answerItem and createTime included, starts as "0" rather than null, so
     * toContentValues puts a null only where a setter stored one.
     */
    public AnswerRecord() {
        userId = "0";
        assignmentId = "0";
        questionId = "0";
        answerNum = "0";
        answerType = "0";
        answerItem = "0";
        createTime = "0";
        cycleNum = "0";
        isPiGai = "0";
        classId = "0";
    }

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(String str) {
        classId = str;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String str) {
        userId = str;
    }

    public final String getAssignmentId() {
        return assignmentId;
    }

    public final void setAssignmentId(String str) {
        assignmentId = str;
    }

    public final String getQuestionId() {
        return questionId;
    }

    public final void setQuestionId(String str) {
        questionId = str;
    }

    public final String getAnswerNum() {
        return answerNum;
    }

    public final void setAnswerNum(String str) {
        answerNum = str;
    }

    public final String getAnswerType() {
        return answerType;
    }

    public final void setAnswerType(String str) {
        answerType = str;
    }

    public final String getAnswerItem() {
        return answerItem;
    }

    public final void setAnswerItem(String str) {
        answerItem = str;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String str) {
        createTime = str;
    }

    public final String getCycleNum() {
        return cycleNum;
    }

    public final void setCycleNum(String str) {
        cycleNum = str;
    }

    public final String getIsPiGai() {
        return isPiGai;
    }

    public final void setIsPiGai(String str) {
        isPiGai = str;
    }

    public final ContentValues toContentValues() {
        // All ten fields are written under keys spelled exactly like the fields, so renaming a key
        // changes the column it targets.
        ContentValues v = new ContentValues();
        v.put("userId", userId);
        v.put("assignmentId", assignmentId);
        v.put("questionId", questionId);
        v.put("answerNum", answerNum);
        v.put("answerType", answerType);
        v.put("answerItem", answerItem);
        v.put("createTime", createTime);
        v.put("cycleNum", cycleNum);
        v.put("isPiGai", isPiGai);
        v.put("classId", classId);
        return v;
    }

    public final String toString() {
        // Short identity string that leaves out classId and the answer details; a freshly built
        // record prints as "0|0|0".
        return questionId + "|" + assignmentId + "|" + userId;
    }
}
