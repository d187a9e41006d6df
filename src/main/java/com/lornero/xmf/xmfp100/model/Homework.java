/*
 * Mutable bundle for one homework: status, title, tip, count, remark, note, start and end times, a
 * finished flag, and lists of questions, answers and photos. The list setters keep the caller's
 * list object, and the getters return the held list itself. Changes made through either reference
 * are therefore seen through the other.
 */
package com.lornero.xmf.xmfp100.model;

import java.util.ArrayList;
import java.util.List;

public final class Homework {
    private List answers;
    private String count;
    /**
     * A boxed Boolean, so isFinished returns null if setFinished(null) was called; it starts as
     * Boolean.FALSE.
     */
    private Boolean finished;
    private String note;
    private List photos;
    private List questions;
    private String remark;
    private String startTime;
    private String endTime;
    private String status;
    private String tip;
    private String title;

    /**
     * startTime and endTime are not set here and stay null until their setters run, unlike the
     * other text fields, which start as "0" or as empty strings.
     */
    public Homework() {
        status = "0";
        title = "";
        tip = "";
        count = "0";
        remark = "";
        questions = new ArrayList();
        answers = new ArrayList();
        photos = new ArrayList();
        finished = Boolean.FALSE;
        note = "";
    }

    public final String getNote() {
        return note;
    }

    public final void setFinished(Boolean bool) {
        finished = bool;
    }

    public final void setQuestions(List list) {
        questions = list;
    }

    public final void setNote(String str) {
        note = str;
    }

    public final Boolean isFinished() {
        return finished;
    }

    public final void setAnswers(List list) {
        answers = list;
    }

    public final void setStatus(String str) {
        status = str;
    }

    public final String getStatus() {
        return status;
    }

    public final void setPhotos(List list) {
        photos = list;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTip(String str) {
        tip = str;
    }

    public final String getTip() {
        return tip;
    }

    public final void setCount(String str) {
        count = str;
    }

    public final String getCount() {
        return count;
    }

    public final void setRemark(String str) {
        remark = str;
    }

    public final String getRemark() {
        return remark;
    }

    public final void setStartTime(String str) {
        startTime = str;
    }

    public final String getStartTime() {
        return startTime;
    }

    public final void setEndTime(String str) {
        endTime = str;
    }

    public final String getEndTime() {
        return endTime;
    }

    public final List getQuestions() {
        return questions;
    }

    public final List getAnswers() {
        return answers;
    }

    public final List getPhotos() {
        return photos;
    }
}
