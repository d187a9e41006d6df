/*
 * Mutable, serializable description of one assignment as seen by a user in a class: its name,
 * type, status, download link, several time windows, scores, and place by subject, text, chapter
 * and section. Nearly every field is a string defaulting to "0". toContentValues turns the stored
 * fields into a ContentValues row, and compareTo sorts assignments newest first. equals and
 * hashCode identify an assignment by its assignment, user and class ids, so the same assignment
 * for another user or class counts as a different object.
 */
package com.lornero.xmf.xmfp100.model;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * Raw Comparable: compareTo accepts any Object but casts it to Assignment, so sorting a collection
 * that holds other types throws ClassCastException.
 */
public final class Assignment implements Serializable, Comparable {
    private String assignTime;
    private String assignmentId;
    private String assignmentName;
    private String assignmentType;
    private String assignmentZipSize;
    private String beginAnswerTime;
    private String beginSendbackTime;
    private String beginSubmitTime;
    private String chapterId;
    private String classId;
    private String createTime;
    private String cycleCount;
    private String endAnswerTime;
    private String endSendbackTime;
    private String endSubmitTime;
    private String extra;
    private String fileUrl;
    private String finishTime;
    private String fromUserId;
    private String isMultiMedia;
    private String limitTime;
    private String remindTime;
    private String score;
    private String sectionId;
    private String startTime;
    private String statusId;
    private String studentScore;
    private String subjectId;
    /**
     * The only int field; it is carried in memory and through serialization but is not written by
     * toContentValues.
     */
    private int selectedIndex;
    private String textId;
    private String userId;

    /**
     * Time fields such as createTime and assignTime start as "0", which compareTo treats as unset;
     * fileUrl, assignmentZipSize and extra start as empty strings instead.
     */
    public Assignment() {
        assignmentId = "0";
        assignmentName = "0";
        assignmentType = "0";
        statusId = "0";
        fileUrl = "";
        userId = "0";
        fromUserId = "0";
        createTime = "0";
        assignTime = "0";
        startTime = "0";
        finishTime = "0";
        limitTime = "0";
        remindTime = "0";
        classId = "0";
        subjectId = "0";
        textId = "0";
        chapterId = "0";
        sectionId = "0";
        score = "0";
        cycleCount = "0";
        beginAnswerTime = "0";
        endAnswerTime = "0";
        beginSendbackTime = "0";
        endSendbackTime = "0";
        beginSubmitTime = "0";
        endSubmitTime = "0";
        isMultiMedia = "0";
        studentScore = "0";
        assignmentZipSize = "";
        extra = "";
        selectedIndex = 0;
    }

    public final String getIsMultiMedia() {
        return isMultiMedia;
    }

    public final void setIsMultiMedia(String str) {
        isMultiMedia = str;
    }

    public final String getExtra() {
        return extra;
    }

    public final void setExtra(String str) {
        extra = str;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setStudentScore(String str) {
        studentScore = str;
    }

    public final String getStudentScore() {
        return studentScore;
    }

    public final void setAssignmentZipSize(String str) {
        assignmentZipSize = str;
    }

    public final String getAssignmentZipSize() {
        return assignmentZipSize;
    }

    public final ContentValues toContentValues() {
        // Writes 29 columns named after their fields; extra and selectedIndex are not written.
        ContentValues v = new ContentValues();
        v.put("assignmentId", assignmentId);
        v.put("assignmentName", assignmentName);
        v.put("assignmentType", assignmentType);
        v.put("statusId", statusId);
        v.put("fileUrl", fileUrl);
        v.put("userId", userId);
        v.put("fromUserId", fromUserId);
        v.put("createTime", createTime);
        v.put("assignTime", assignTime);
        v.put("startTime", startTime);
        v.put("finishTime", finishTime);
        v.put("limitTime", limitTime);
        v.put("remindTime", remindTime);
        v.put("classId", classId);
        v.put("subjectId", subjectId);
        v.put("textId", textId);
        v.put("chapterId", chapterId);
        v.put("sectionId", sectionId);
        v.put("score", score);
        v.put("cycleCount", cycleCount);
        v.put("beginAnswerTime", beginAnswerTime);
        v.put("endAnswerTime", endAnswerTime);
        v.put("beginSendbackTime", beginSendbackTime);
        v.put("endSendbackTime", endSendbackTime);
        v.put("beginSubmitTime", beginSubmitTime);
        v.put("endSubmitTime", endSubmitTime);
        v.put("isMultiMedia", isMultiMedia);
        v.put("studentScore", studentScore);
        v.put("assignmentZipSize", assignmentZipSize);
        return v;
    }

    public final String getAssignmentId() {
        return assignmentId;
    }

    public final void setSelectedIndex(int i) {
        selectedIndex = i;
    }

    public final void setAssignmentId(String str) {
        assignmentId = str;
    }

    public final String getAssignmentName() {
        return assignmentName;
    }

    public final void setAssignmentName(String str) {
        assignmentName = str;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    public final void setFileUrl(String str) {
        fileUrl = str;
    }

    public final String getAssignmentType() {
        return assignmentType;
    }

    public final void setAssignmentType(String str) {
        assignmentType = str;
    }

    public final String getScore() {
        return score;
    }

    public final void setScore(String str) {
        score = str;
    }

    public final String getCreateTime() {
        return createTime;
    }

    public final void setCreateTime(String str) {
        createTime = str;
    }

    public final String getStartTime() {
        return startTime;
    }

    public final void setStartTime(String str) {
        startTime = str;
    }

    public final String getFinishTime() {
        return finishTime;
    }

    public final void setFinishTime(String str) {
        finishTime = str;
    }

    public final String getLimitTime() {
        return limitTime;
    }

    public final void setLimitTime(String str) {
        limitTime = str;
    }

    public final String getRemindTime() {
        return remindTime;
    }

    public final void setRemindTime(String str) {
        remindTime = str;
    }

    public final String getSubjectId() {
        return subjectId;
    }

    public final void setSubjectId(String str) {
        subjectId = str;
    }

    public final String getChapterId() {
        return chapterId;
    }

    public final void setChapterId(String str) {
        chapterId = str;
    }

    public final String getSectionId() {
        return sectionId;
    }

    public final void setSectionId(String str) {
        sectionId = str;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String str) {
        userId = str;
    }

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(String str) {
        classId = str;
    }

    public final String getAssignTime() {
        return assignTime;
    }

    public final void setAssignTime(String str) {
        assignTime = str;
    }

    public final String getFromUserId() {
        return fromUserId;
    }

    public final void setFromUserId(String str) {
        fromUserId = str;
    }

    public final String getStatusId() {
        return statusId;
    }

    public final void setStatusId(String str) {
        statusId = str;
    }

    public final String getBeginAnswerTime() {
        return beginAnswerTime;
    }

    public final void setBeginAnswerTime(String str) {
        beginAnswerTime = str;
    }

    public final String getEndAnswerTime() {
        return endAnswerTime;
    }

    public final void setEndAnswerTime(String str) {
        endAnswerTime = str;
    }

    public final String getBeginSendbackTime() {
        return beginSendbackTime;
    }

    public final void setBeginSendbackTime(String str) {
        beginSendbackTime = str;
    }

    public final String getEndSendbackTime() {
        return endSendbackTime;
    }

    public final void setEndSendbackTime(String str) {
        endSendbackTime = str;
    }

    public final String getBeginSubmitTime() {
        return beginSubmitTime;
    }

    public final void setBeginSubmitTime(String str) {
        beginSubmitTime = str;
    }

    public final String getEndSubmitTime() {
        return endSubmitTime;
    }

    public final void setEndSubmitTime(String str) {
        endSubmitTime = str;
    }

    public final String getCycleCount() {
        return cycleCount;
    }

    public final void setCycleCount(String str) {
        cycleCount = str;
    }

    public final String getTextId() {
        return textId;
    }

    public final void setTextId(String str) {
        textId = str;
    }

    // Newest assign time first, then name descending; falls back to create time when either assign time is unset.
    public final int compareTo(Object obj) {
        // The createTime and assignTime of both objects must be decimal integer strings, or
        // parsing throws NumberFormatException before any comparison is made.
        Assignment assignment = (Assignment) obj;
        int createTime1 = Integer.parseInt(createTime);
        int createTime2 = Integer.parseInt(assignment.createTime);
        int assignTime1 = Integer.valueOf(assignTime);
        int assignTime2 = Integer.valueOf(assignment.assignTime);
        // Example: an assignTime of "0" here and "150" on the other falls back to create times;
        // createTime "40" here and "90" there returns 90 - 40 = 50, so the other, created later,
        // sorts first.
        if (assignTime1 == 0 || assignTime2 == 0) {
            return createTime2 - createTime1;
        }
        // Example: assignTime "300" here and "200" on the other gives 200 - 300 = -100, so this
        // later-assigned assignment sorts before the other.
        int i = assignTime2 - assignTime1;
        if (i != 0) {
            return i;
        }
        // Compares the other's name against this one, which reverses normal string order: "Unit 2"
        // sorts before "Unit 1".
        return assignment.assignmentName.compareTo(assignmentName);
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof Assignment)) {
            return false;
        }
        Assignment assignment = (Assignment) obj;
        // Identity uses only assignmentId, userId and classId. Names, times and scores are
        // ignored, so two copies with different status still match in sets and maps. A null in any
        // of these three fields on this object throws NullPointerException.
        return assignmentId.equals(assignment.assignmentId) && userId.equals(
                assignment.userId) && classId.equals(assignment.classId);
    }

    public final int hashCode() {
        // Combines the same three ids that equals uses, so equal assignments hash alike; 527 is 17
        // times 31. With all three ids "0" (hash 48 each): (48 + 527) * 31 = 17825, plus 48 is
        // 17873, times 31 is 554063, plus 48 gives 554111.
        return ((((assignmentId.hashCode() + 527) * 31) + userId.hashCode()) *
                31) + classId.hashCode();
    }

    public final String toString() {
        // Prints the id and the name; a new instance prints "0|0" because assignmentName also
        // defaults to "0".
        return assignmentId + "|" + assignmentName;
    }
}
