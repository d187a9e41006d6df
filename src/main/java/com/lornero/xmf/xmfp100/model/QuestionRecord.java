/*
 * Mutable string record of one question in an assignment for a user and class. It holds the
 * question's type, number, correct answer, full and partial score and option count, plus the
 * student's answer, answer time, score and two correction fields. The constructor gives every
 * field a non-null default. toContentValues flattens all fifteen fields into a ContentValues row
 * keyed by field name. compareTo sorts numerically by question number, against QuestionRecord or
 * Question objects.
 */
package com.lornero.xmf.xmfp100.model;

import android.content.ContentValues;

/**
 * Raw Comparable: compareTo accepts any Object and decides by runtime type how to read the other
 * question number.
 */
public final class QuestionRecord implements Comparable {
    private String userId;
    private String assignmentId;
    private String classId;
    private String questionId;
    private String questionType;
    private String questionNum;
    private String questionAnswer;
    private String questionScore;
    private String questionSubScore;
    private String optionsCount;
    private String studentAnswer;
    private String answerTime;
    private String studentScore;
    private String needCorrect;
    private String remarkId;

    public QuestionRecord() {
        userId = "0";
        assignmentId = "0";
        classId = "0";
        questionId = "0";
        questionType = "0";
        questionNum = "0";
        questionAnswer = "";
        questionScore = "0";
        // questionSubScore defaults to "0.0" rather than "0"; questionAnswer and studentAnswer
        // start empty, and the other fields start as "0".
        questionSubScore = "0.0";
        optionsCount = "0";
        studentAnswer = "";
        answerTime = "0";
        studentScore = "0";
        needCorrect = "0";
        remarkId = "0";
    }

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(String str) {
        classId = str;
    }

    public final String getQuestionAnswer() {
        return questionAnswer;
    }

    public final void setQuestionAnswer(String str) {
        questionAnswer = str;
    }

    public final String getQuestionScore() {
        return questionScore;
    }

    public final void setQuestionScore(String str) {
        questionScore = str;
    }

    // Orders by question number; the other side may be a QuestionRecord or a Question.
    public final int compareTo(Object obj) {
        // Any object that is not a QuestionRecord is cast to Question, so other types throw
        // ClassCastException and null throws NullPointerException.
        String otherNum = obj instanceof QuestionRecord
                ? ((QuestionRecord) obj).getQuestionNum() : ((Question) obj).getQuestionNum();
        // Both numbers must parse as decimal integers. Example: "3" against "10" returns 3 - 10 =
        // -7, so question 3 sorts before question 10, whereas plain string order would put "10"
        // first.
        return Integer.parseInt(questionNum) - Integer.parseInt(otherNum);
    }

    public final String getQuestionSubScore() {
        return questionSubScore;
    }

    public final void setQuestionSubScore(String str) {
        questionSubScore = str;
    }

    public final String getStudentAnswer() {
        return studentAnswer;
    }

    public final void setStudentAnswer(String str) {
        studentAnswer = str;
    }

    public final String getAnswerTime() {
        return answerTime;
    }

    public final void setAnswerTime(String str) {
        answerTime = str;
    }

    public final String getStudentScore() {
        return studentScore;
    }

    public final void setStudentScore(String str) {
        studentScore = str;
    }

    public final String getNeedCorrect() {
        return needCorrect;
    }

    public final void setNeedCorrect(String str) {
        needCorrect = str;
    }

    public final String getRemarkId() {
        return remarkId;
    }

    public final void setRemarkId(String str) {
        remarkId = str;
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

    public final String getQuestionNum() {
        return questionNum;
    }

    public final void setQuestionNum(String str) {
        questionNum = str;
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

    public final ContentValues toContentValues() {
        // Each key matches its field name and therefore a column name; the order of the puts does
        // not matter to ContentValues.
        ContentValues v = new ContentValues();
        v.put("userId", userId);
        v.put("questionId", questionId);
        v.put("classId", classId);
        v.put("assignmentId", assignmentId);
        v.put("questionType", questionType);
        v.put("questionNum", questionNum);
        v.put("questionAnswer", questionAnswer);
        v.put("questionScore", questionScore);
        v.put("questionSubScore", questionSubScore);
        v.put("optionsCount", optionsCount);
        v.put("studentAnswer", studentAnswer);
        v.put("answerTime", answerTime);
        v.put("studentScore", studentScore);
        v.put("needCorrect", needCorrect);
        v.put("remarkId", remarkId);
        return v;
    }

    public final String toString() {
        return questionId + "|" + assignmentId + "|" + "userId";
    }
}
