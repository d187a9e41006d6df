/*
 * Process-wide holder for the assignment in progress: the Assignment itself, an answer sheet, the
 * loaded items, answers, photos, comments, sections and pictures, plus count, score, times and
 * flags. getInstance lazily creates one shared instance. The list getters hand out the live lists,
 * so callers fill and read them in place. copyFrom replaces this session's state with another
 * session's. reset clears only the loaded flag, and the other data stays until it is overwritten.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AssignmentSession implements Serializable {
    /**
     * Declared volatile so that the double-checked lock in getInstance never hands a thread a
     * reference to a partly constructed session.
     */
    private static volatile AssignmentSession instance;
    private Assignment assignment;
    private List answers;
    private ClassInfo answerSheet;
    private String classId;
    private List comments;
    private String countText;
    private boolean loaded;
    private List items;
    private List photos;
    private List pictures;
    private String score;
    private List sections;
    private boolean submitted;
    private String title;
    private String userId;
    private String endTime;
    private String startTime;

    /**
     * Private, so getInstance is the only way to get a session; the lists start empty, assignment
     * starts null, and the strings start empty apart from score, which starts as "0".
     */
    private AssignmentSession() {
        loaded = false;
        countText = "";
        classId = "";
        userId = "";
        items = new ArrayList();
        answers = new ArrayList();
        photos = new ArrayList();
        comments = new ArrayList();
        sections = new ArrayList();
        pictures = new ArrayList();
        submitted = false;
        score = "0";
        assignment = null;
        startTime = "";
        endTime = "";
        title = "";
    }

    /**
     * Checks once without the lock, then again inside the class lock, so two threads racing on the
     * first call still create only one instance.
     */
    public static AssignmentSession getInstance() {
        if (instance == null) {
            synchronized (AssignmentSession.class) {
                if (instance == null) {
                    instance = new AssignmentSession();
                }
            }
        }
        return instance;
    }

    public final String getTitle() {
        return title;
    }

    public final void copyFrom(AssignmentSession assignmentSession) {
        loaded = assignmentSession.loaded;
        countText = assignmentSession.countText;
        classId = assignmentSession.classId;
        userId = assignmentSession.userId;
        // Each list is rebuilt as a new ArrayList holding the same element references. Adding to
        // or removing from either session's list afterwards does not affect the other, but changes
        // to a shared element show in both. assignment and answerSheet are shared by reference.
        items = new ArrayList();
        items.addAll(assignmentSession.items);
        answers = new ArrayList();
        answers.addAll(assignmentSession.answers);
        photos = new ArrayList();
        photos.addAll(assignmentSession.photos);
        comments = new ArrayList();
        comments.addAll(assignmentSession.comments);
        sections = new ArrayList();
        sections.addAll(assignmentSession.sections);
        pictures = new ArrayList();
        pictures.addAll(assignmentSession.pictures);
        submitted = assignmentSession.submitted;
        score = assignmentSession.score;
        assignment = assignmentSession.assignment;
        // Reads the source's answer sheet through its synchronized getter, unlike every other
        // field copied here.
        answerSheet = assignmentSession.getAnswerSheet();
        startTime = assignmentSession.startTime;
        endTime = assignmentSession.endTime;
        title = assignmentSession.title;
    }

    public final void setAssignment(Assignment assignment) {
        this.assignment = assignment;
    }

    /**
     * answerSheet is the only field guarded by the instance lock; every other setter and getter
     * here is unsynchronized.
     */
    public final synchronized void setAnswerSheet(ClassInfo classInfo) {
        answerSheet = classInfo;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final void setSubmitted(boolean submitted) {
        this.submitted = submitted;
    }

    public final String getEndTime() {
        return endTime;
    }

    public final void setEndTime(String str) {
        endTime = str;
    }

    public final Assignment getAssignment() {
        return assignment;
    }

    public final void setCountText(String str) {
        countText = str;
    }

    public final void setClassId(String str) {
        classId = str;
    }

    /**
     * Returns 0 only when countText is null; otherwise it parses countText as a decimal integer,
     * so "12" gives 12.
     */
    public final int getCount() {
        if (countText != null) {
            return Integer.parseInt(countText);
        }
        return 0;
    }

    public final void setUserId(String str) {
        userId = str;
    }

    public final boolean isSubmitted() {
        return submitted;
    }

    public final String getCountText() {
        return countText;
    }

    public final String getClassId() {
        return classId;
    }

    public final String getUserId() {
        return userId;
    }

    public final List getItems() {
        return items;
    }

    public final synchronized ClassInfo getAnswerSheet() {
        return answerSheet;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * Clears only the loaded flag; the lists, the assignment and the other fields keep their
     * contents.
     */
    public final void reset() {
        loaded = false;
    }

    public final List getSections() {
        return sections;
    }

    public final List getPictures() {
        return pictures;
    }

    public final List getAnswers() {
        return answers;
    }

    public final List getPhotos() {
        return photos;
    }

    public final List getComments() {
        return comments;
    }
}
