/*
 * Returns the subjects stored for one user in the subject table, mapping the userId, subjectId and
 * subjectName columns of each row onto a Subject object. The query selects all columns and looks
 * each one up by name.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.Subject;

import java.util.LinkedList;
import java.util.List;

public final class SubjectDao {
    private SQLiteOpenHelper helper;
    private String tableName;


    /**
     * A null helper throws an SQLiteException here.
     */
    public SubjectDao(SQLiteOpenHelper helper) {
        if(helper == null)
            throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
        this.helper = helper;
        this.tableName = "subject";
    }


    public List<Subject> querySubjects(String userId) {
        String whereClause = ImageUtils.buildWhereClause(new String[]{"userId"});
        String[] whereArgs = new String[]{userId};
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, null, null, null);
        if (cursor == null)
            return null;
        List<Subject> subjects = new LinkedList<>();
        // An empty result leaves the cursor after the last row, so the loop is skipped and an
        // empty list comes back.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Subject subject = new Subject();
            int columnIndex;
            // Index -1 marks a column missing from the result; the field then keeps its current
            // value.
            columnIndex = cursor.getColumnIndex("userId");
            subject.setUserId(columnIndex == -1 ? subject.getUserId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("subjectId");
            subject.setSubjectId(columnIndex == -1 ? subject.getSubjectId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("subjectName");
            subject.setSubjectName(columnIndex == -1 ? subject.getSubjectName() : cursor.getString(columnIndex));
            subjects.add(subject);
            cursor.moveToNext();
        }
        cursor.close();
        return subjects;
    }
}
