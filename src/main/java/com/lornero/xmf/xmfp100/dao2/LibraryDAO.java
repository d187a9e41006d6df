/*
 * Manages the "library" table: clearing it, fetching one record by libraryId, inserting a record
 * and deleting by id. Rows are read into LibraryRecord objects, column by column, with every field
 * as a string. Inserts go through a transaction; the other writes call SQLiteDatabase directly.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.LibraryRecord;

import java.util.LinkedList;
import java.util.List;

public final class LibraryDAO {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    public LibraryDAO(SQLiteOpenHelper dbHelper) {

        if (dbHelper == null) {
            throw new SQLiteException("Init LibraryDAO failed: SQLiteOpenHelper is null");
        }

        this.dbHelper = dbHelper;
        tableName = "library";
    }

    /**
     * Passing a null WHERE clause removes every row of the table, for all ids.
     */
    public final int deleteAll() {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.delete(tableName, null, null);
    }

    /**
     * Reads every row matching libraryId into a list and then keeps only the first, so duplicates
     * sharing an id are ignored.
     */
    public final LibraryRecord findById(String id) {

        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"libraryId"});
        String[] whereArgs = {id};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);
        // It stays null when the cursor is null, and the return check below treats that the same
        // as an empty result.
        List libraries = null;
        if (cursor != null) {

            libraries = new LinkedList();
            cursor.moveToFirst();

            while (!cursor.isAfterLast()) {
                LibraryRecord library = new LibraryRecord();
                int columnId = cursor.getColumnIndex("libraryId");
                library.setLibraryId(columnId == -1 ? library.getLibraryId() : cursor.getString(columnId));

                columnId = cursor.getColumnIndex("libraryName");
                library.setLibraryName(columnId == -1 ? library.getLibraryName() : cursor.getString(columnId));

                columnId = cursor.getColumnIndex("categoryName");
                library.setCategoryName(columnId == -1 ? library.getCategoryName() : cursor.getString(columnId));

                columnId = cursor.getColumnIndex("fileMd5");
                library.setFileMd5(columnId == -1 ? library.getFileMd5() : cursor.getString(columnId));

                columnId = cursor.getColumnIndex("fileSuffix");
                library.setFileSuffix(columnId == -1 ? library.getFileSuffix() : cursor.getString(columnId));

                columnId = cursor.getColumnIndex("playTimes");
                library.setPlayTimes(columnId == -1 ? library.getPlayTimes() : cursor.getString(columnId));

                columnId = cursor.getColumnIndex("isFavoured");
                library.setIsFavoured(columnId == -1 ? library.getIsFavoured() : cursor.getString(columnId));

                columnId = cursor.getColumnIndex("fileUrl");
                library.setFileUrl(columnId == -1 ? library.getFileUrl() : cursor.getString(columnId));

                columnId = cursor.getColumnIndex("fileSize");
                library.setFileSize(columnId == -1 ? library.getFileSize() : cursor.getString(columnId));

                libraries.add(library);
                cursor.moveToNext();
            }

            // The close happens only inside the non-null branch, once every row has been copied
            // out.
            cursor.close();
        }

        return libraries == null || libraries.size() <= 0 ? null
                : (LibraryRecord) libraries.get(0);
    }

    /**
     * The insert runs in a transaction. setTransactionSuccessful is reached only if insert does
     * not throw; otherwise the exception is printed and endTransaction rolls back. The caller gets
     * no row id and no failure signal either way.
     */
    public final void insertLibrary(LibraryRecord library) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            db.insert(tableName, null, library.toContentValues());
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Returns the number of rows removed for this libraryId, 0 when none exist.
     */
    public final int deleteById(String id) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"libraryId"});
        String[] whereArgs = {id};
        return db.delete(tableName, whereClause, whereArgs);
    }
}
