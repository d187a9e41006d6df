/*
 * Reads the "chapter" rows belonging to one user and returns them as AttachmentFile objects,
 * reusing that model's setters as plain holders. chapterId goes into title, chapterName into type,
 * subjectId into md5, textId into size and userId into path, so readers must use those getters to
 * get the chapter fields back.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AttachmentFile;

import java.util.LinkedList;
import java.util.List;

public final class ChapterDAO {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    public ChapterDAO(SQLiteOpenHelper dbHelper) {

        if (dbHelper == null) {
            throw new SQLiteException("Init ChapterDAO failed: SQLiteOpenHelper is null");
        }

        this.dbHelper = dbHelper;
        tableName = "chapter";
    }

    /**
     * Returns null when the cursor is null. Otherwise it returns a list in cursor order, empty
     * when the user has no rows, and closes the cursor first.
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

        List chapters = new LinkedList();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            AttachmentFile attachment = new AttachmentFile();

            // Absent columns (index -1) keep the AttachmentFile's existing value; present ones are
            // read as strings, including textId, which is stored through setSize.
            int columnId = cursor.getColumnIndex("chapterId");
            attachment.setTitle(columnId == -1 ? attachment.getTitle() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("chapterName");
            attachment.setType(columnId == -1 ? attachment.getType() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("subjectId");
            attachment.setMd5(columnId == -1 ? attachment.getMd5() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("textId");
            attachment.setSize(columnId == -1 ? attachment.getSize() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("userId");
            attachment.setPath(columnId == -1 ? attachment.getPath() : cursor.getString(columnId));

            chapters.add(attachment);
            cursor.moveToNext();
        }

        cursor.close();
        return chapters;
    }
}
