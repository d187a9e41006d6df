/*
 * Serializable profile of one student: id, name, gender, grade, class name, phone, email, address,
 * photo URL and a note. There is no explicit constructor, so every field is null until its setter
 * runs. Setters store values as given, and each accessor touches only its own field even though
 * getters and setters are not grouped in pairs.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;

public final class Student implements Serializable {
    /**
     * Every field is a plain string, gender and grade included, so no format or range is enforced
     * here.
     */
    private String address;
    private String className;
    private String email;
    private String gender;
    private String grade;
    private String note;
    private String photoUrl;
    private String phone;
    private String studentId;
    private String studentName;

    public final String getStudentName() {
        return studentName;
    }

    public final void setStudentId(String str) {
        studentId = str;
    }

    public final String getGender() {
        return gender;
    }

    public final void setStudentName(String str) {
        studentName = str;
    }

    public final String getClassName() {
        return className;
    }

    public final void setGender(String str) {
        gender = str;
    }

    public final String getGrade() {
        return grade;
    }

    public final void setClassName(String str) {
        className = str;
    }

    public final String getPhone() {
        return phone;
    }

    public final void setGrade(String str) {
        grade = str;
    }

    public final String getEmail() {
        return email;
    }

    public final void setPhone(String str) {
        phone = str;
    }

    public final String getAddress() {
        return address;
    }

    public final void setEmail(String str) {
        email = str;
    }

    public final String getNote() {
        return note;
    }

    public final void setAddress(String str) {
        address = str;
    }

    public final String getPhotoUrl() {
        return photoUrl;
    }

    public final void setNote(String str) {
        note = str;
    }

    public final void setPhotoUrl(String str) {
        photoUrl = str;
    }
}
