/*
 * Holds a class membership as serializable strings that default to "". It also has an isDefault
 * flag, which is not one of the string fields. getName combines two of the fields into the shown
 * label.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;

/**
 * A class the user belongs to (userClass table).
 */
public final class ClassInfo implements Serializable {
    private String classId = "";
    private String className = "";
    private String classRole = "";
    private String entranceYear = "";
    private String schoolId = "";
    private String schoolName = "";
    private String userId = "";

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(String str) {
        classId = str;
    }

    public final String getClassName() {
        return className;
    }

    public final void setClassName(String str) {
        className = str;
    }

    public final String getClassRole() {
        return classRole;
    }

    public final void setClassRole(String str) {
        classRole = str;
    }

    public final String getEntranceYear() {
        return entranceYear;
    }

    public final void setEntranceYear(String str) {
        entranceYear = str;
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

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String str) {
        userId = str;
    }

    /**
     * Starts false. It is read and set only through isDefault and setDefault.
     */
    private boolean isDefault;

    public final boolean isDefault() {
        return isDefault;
    }

    public final void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public final String getName() {
        // Joins the two fields with no separator, so entranceYear "E" and className "C" give "EC".
        return entranceYear + className;
    }
}
