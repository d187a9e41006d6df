/*
 * Holds one question as strings that default to "". That includes score, subScore and the three
 * counts, so any arithmetic on them needs parsing by the caller. Each setter stores its value as
 * given. toContentValues maps every field to a column of the same name for the question table.
 */
package com.lornero.xmf.xmfp100.model;

import android.content.ContentValues;

/**
 * A question of an assignment (question table).
 */
public final class Question {
    private String questionId = "";
    private String assignmentId = "";
    private String userId = "";
    private String subScore = "";
    private String questionNum = "";
    private String answer = "";
    private String score = "";
    private String subQueCount = "";
    private String optionsCount = "";
    private String questionType = "";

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

    public final String getSubScore() {
        return subScore;
    }

    public final void setSubScore(String str) {
        subScore = str;
    }

    public final String getQuestionNum() {
        return questionNum;
    }

    public final void setQuestionNum(String str) {
        questionNum = str;
    }

    public final String getAnswer() {
        return answer;
    }

    public final void setAnswer(String str) {
        answer = str;
    }

    public final String getScore() {
        return score;
    }

    public final void setScore(String str) {
        score = str;
    }

    public final String getSubQueCount() {
        return subQueCount;
    }

    public final void setSubQueCount(String str) {
        subQueCount = str;
    }

    public final String getOptionsCount() {
        return optionsCount;
    }

    public final void setOptionsCount(String str) {
        optionsCount = str;
    }

    public final String getQuestionType() {
        return questionType;
    }

    public final void setQuestionType(String str) {
        questionType = str;
    }

    /**
     * All ten keys are always put, so an insert or update sets every column. A field added to the
     * class needs a put here as well, or it is silently left out of the table.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("questionId", questionId);
        values.put("assignmentId", assignmentId);
        values.put("userId", userId);
        values.put("subScore", subScore);
        values.put("questionNum", questionNum);
        values.put("answer", answer);
        values.put("score", score);
        values.put("subQueCount", subQueCount);
        values.put("optionsCount", optionsCount);
        values.put("questionType", questionType);
        return values;
    }
}
