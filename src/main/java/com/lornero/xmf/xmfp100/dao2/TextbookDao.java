/*
 * Reads the textbooks recorded for one user from the textbook table, one Textbook per row. It
 * copies the user, school, textbook and subject ids and names from columns found by name. Any
 * column missing from the result leaves that field at whatever the new object already holds, and
 * the cursor is closed after the last row.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.Textbook;

import java.util.LinkedList;
import java.util.List;

public final class TextbookDao {
    private SQLiteOpenHelper helper;
    private String tableName;


    /**
     * Fails fast with an SQLiteException when no helper is given, so later queries never see a
     * null helper.
     */
    public TextbookDao(SQLiteOpenHelper helper) {
        if(helper == null)
            throw new SQLiteException("Init UserClassDAO failed: SQLiteOpenHelper is null");
        this.helper = helper;
        this.tableName = "textbook";
    }


    public List<Textbook> queryTextbooks(String userId) {
        // The filter matches userId only, so every textbook row of that user is returned
        // regardless of school or subject.
        String whereClause = ImageUtils.buildWhereClause(new String[]{"userId"});
        String[] whereArgs = new String[]{userId};
        SQLiteDatabase database = helper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, null, null, null);
        if (cursor == null)
            return null;
        List<Textbook> textbooks = new LinkedList<>();
        // For zero rows the loop body never runs and an empty list is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Textbook textbook = new Textbook();
            int columnIndex;
            columnIndex = cursor.getColumnIndex("userId");
            textbook.setUserId(columnIndex == -1 ? textbook.getUserId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("schoolId");
            textbook.setSchoolId(columnIndex == -1 ? textbook.getSchoolId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("schoolName");
            textbook.setSchoolName(columnIndex == -1 ? textbook.getSchoolName() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("textbookId");
            textbook.setTextbookId(columnIndex == -1 ? textbook.getTextbookId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("textbookName");
            textbook.setTextbookName(columnIndex == -1 ? textbook.getTextbookName() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("subjectId");
            textbook.setSubjectId(columnIndex == -1 ? textbook.getSubjectId() : cursor.getString(columnIndex));
            textbooks.add(textbook);
            cursor.moveToNext();
        }
        cursor.close();
        return textbooks;
    }
}
