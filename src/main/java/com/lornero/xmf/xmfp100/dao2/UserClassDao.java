/*
 * Reads and updates a user's class memberships in the userClass table. queryUserClasses turns each
 * row for a user into a ClassInfo and converts the isDefault text to a boolean. updateUserClass
 * writes the given values into the row matching both a user and a class. Filters come from
 * ImageUtils.buildWhereClause, with argument arrays listed in the same order as the column names.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.ClassInfo;

import java.util.LinkedList;
import java.util.List;

public final class UserClassDao {
    private SQLiteOpenHelper helper;
    private String tableName;


    /**
     * A null helper is rejected at once with an SQLiteException.
     */
    public UserClassDao(SQLiteOpenHelper helper) {
        if(helper == null)
            throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
        this.helper = helper;
        this.tableName = "userClass";
    }

    public List<ClassInfo> queryUserClasses(String userId) {
        String whereClause = ImageUtils.buildWhereClause(new String[]{"userId"});
        String[] whereArgs = new String[]{userId};
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, null, null, null);
        if (cursor == null)
            return null;
        List<ClassInfo> classInfos = new LinkedList<>();
        // An empty result leaves the cursor after the last row, so an empty list is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            ClassInfo classInfo = new ClassInfo();
            int columnIndex;
            // getColumnIndex returns -1 for a column missing from the result; the field then keeps
            // the value the new object already has.
            columnIndex = cursor.getColumnIndex("classId");
            classInfo.setClassId(columnIndex == -1 ? classInfo.getClassId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("className");
            classInfo.setClassName(columnIndex == -1 ? classInfo.getClassName() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("classRole");
            classInfo.setClassRole(columnIndex == -1 ? classInfo.getClassRole() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("entranceYear");
            classInfo.setEntranceYear(columnIndex == -1 ? classInfo.getEntranceYear() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("isDefault");
            // parseBoolean yields true only for the text true in any letter case, so a stored "1",
            // "yes" or null all give false.
            classInfo.setDefault(columnIndex == -1 ?
                    classInfo.isDefault() : Boolean.parseBoolean(cursor.getString(columnIndex)));
            columnIndex = cursor.getColumnIndex("schoolId");
            classInfo.setSchoolId(columnIndex == -1 ? classInfo.getSchoolId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("schoolName");
            classInfo.setSchoolName(columnIndex == -1 ? classInfo.getSchoolName() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("userId");
            classInfo.setUserId(columnIndex == -1 ? classInfo.getUserId() : cursor.getString(columnIndex));
            classInfos.add(classInfo);
            cursor.moveToNext();
        }
        cursor.close();
        return classInfos;
    }


    /**
     * Only columns present in contentValues change. The count of updated rows from update is
     * discarded, so a missing user or class leaves the table unchanged with no signal to the
     * caller.
     */
    public void updateUserClass(ContentValues contentValues, String userId, String classId) {
        SQLiteDatabase database = helper.getWritableDatabase();
        String whereClause = ImageUtils.buildWhereClause(new String[]{"userId", "classId"});
        String[] whereArgs = new String[]{userId, classId};
        database.update(tableName, contentValues, whereClause, whereArgs);
    }
}
