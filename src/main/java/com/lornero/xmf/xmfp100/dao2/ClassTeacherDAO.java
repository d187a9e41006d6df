/*
 * Reads the "classTeacher" rows for one user into TextRange objects used as holders. teacherId
 * goes into startIndex, classId into endIndex, teacherName into label, userId into selectedIndex
 * and portraitUrl into hint. The list is built from one query and the cursor is closed before
 * returning.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.TextRange;

import java.util.LinkedList;
import java.util.List;

public final class ClassTeacherDAO {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    public ClassTeacherDAO(SQLiteOpenHelper dbHelper) {

        if (dbHelper == null) {
            throw new SQLiteException("Init ClassTeacherDAO failed: SQLiteOpenHelper is null");
        }

        this.dbHelper = dbHelper;
        tableName = "classTeacher";
    }

    /**
     * Gives null for a null cursor, and otherwise a list in cursor order that is empty when
     * nothing matches.
     */
    public final List listByUser(String userId) {

        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"userId"});
        String[] whereArgs = {userId};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);

        if (cursor == null) {
            return null;
        }

        List classTeachers = new LinkedList();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            TextRange classTeacher = new TextRange();

            // teacherId, classId and userId are read with getInt to fit the integer index setters,
            // while teacherName and portraitUrl are read as strings.
            int columnId = cursor.getColumnIndex("teacherId");
            classTeacher.setStartIndex(columnId == -1 ? classTeacher.getStartIndex() : cursor.getInt(columnId));

            columnId = cursor.getColumnIndex("classId");
            classTeacher.setEndIndex(columnId == -1 ? classTeacher.getEndIndex() : cursor.getInt(columnId));

            columnId = cursor.getColumnIndex("teacherName");
            classTeacher.setLabel(columnId == -1 ? classTeacher.getLabel() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("userId");
            classTeacher.setSelectedIndex(columnId == -1 ? classTeacher.getSelectedIndex() : cursor.getInt(columnId));

            columnId = cursor.getColumnIndex("portraitUrl");
            classTeacher.setHint(columnId == -1 ? classTeacher.getHint() : cursor.getString(columnId));

            classTeachers.add(classTeacher);
            cursor.moveToNext();
        }

        cursor.close();
        return classTeachers;
    }
}
