/*
 * Loads the sections stored for one user from the section table and turns each cursor row into a
 * Section. A column absent from the result leaves the matching field at its default, and the
 * cursor is closed once every row is read.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.Section;

import java.util.LinkedList;
import java.util.List;

public final class SectionDao {
    private SQLiteOpenHelper helper;
    private String tableName;

    
    /**
     * Rejects a null helper at once with an SQLiteException.
     */
    public SectionDao(SQLiteOpenHelper helper) {
        if(helper == null)
            throw new SQLiteException("Init SectionDAO failed: SQLiteOpenHelper is null");
        this.helper = helper;
        this.tableName = "section";
    }

    public List<Section> querySections(String userId) {
        String whereClause = ImageUtils.buildWhereClause(new String[]{"userId"});
        String[] whereArgs = new String[]{userId};
        SQLiteDatabase database = helper.getReadableDatabase();
        // Passing null as the column list selects all columns, so each field is looked up by name
        // below.
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, null, null, null);
        if (cursor == null)
            return null;
        List<Section> sections = new LinkedList<>();
        // With no matching rows the cursor sits after the last row, so an empty list is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            Section section = new Section();
            int columnIndex;
            columnIndex = cursor.getColumnIndex("sectionId");
            section.setSectionId(columnIndex == -1 ? section.getSectionId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("chapterId");
            section.setChapterId(columnIndex == -1 ? section.getChapterId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("sectionName");
            section.setSectionName(columnIndex == -1 ? section.getSectionName() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("userId");
            section.setUserId(columnIndex == -1 ? section.getUserId() : cursor.getString(columnIndex));
            sections.add(section);
            cursor.moveToNext();
        }
        cursor.close();
        return sections;
    }
}
