/*
 * Reads and writes attachment rows in the resource table through the given SQLiteOpenHelper.
 * insertAll stores a batch inside one transaction, and queryResources loads the rows matching a
 * question, assignment and user into AttachmentItem objects. deleteByAssignmentAndUser removes
 * every row of one assignment for one user. Filters are built by ImageUtils.buildWhereClause from
 * column names, with the argument arrays given in the same column order.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AttachmentItem;

import java.util.LinkedList;
import java.util.List;

public final class ResourceDao {
    private SQLiteOpenHelper helper;
    private String tableName;

    /**
     * A null helper fails at construction with an SQLiteException rather than on the first query.
     */
    public ResourceDao(SQLiteOpenHelper helper) {
        if(helper == null)
            throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
        this.helper = helper;
        this.tableName = "resource";
    }

    /**
     * Each item converts itself to ContentValues. An exception stops the loop before
     * setTransactionSuccessful, so endTransaction rolls back every insert of the batch. insert
     * itself reports a failed row by returning -1 without throwing, and such rows are simply not
     * stored.
     */
    public void insertAll(List<AttachmentItem> attachmentItems) {
        SQLiteDatabase database = helper.getWritableDatabase();
        database.beginTransaction();
        try {
            for (AttachmentItem attachmentItem : attachmentItems) {
                ContentValues contentValues = attachmentItem.toContentValues();
                database.insert(tableName, null, contentValues);
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public List<AttachmentItem> queryResources(
            String questionId, String assignmentId, String userId) {
        String whereClause = ImageUtils.buildWhereClause(
                new String[]{"questionId", "assignmentId", "userId"});
        // The argument order must match the column names above, because each value is bound to the
        // column in the same place.
        String[] whereArgs = new String[]{questionId, assignmentId, userId};
        SQLiteDatabase database =  helper.getReadableDatabase();
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, null, null, null);
        if (cursor == null) {
            return null;
        }
        List<AttachmentItem> resources = new LinkedList<>();
        // On an empty result the cursor is already past the last row, so the loop does not run and
        // an empty list is returned.
        cursor.moveToFirst();
        while (cursor.isAfterLast() == false) {
            AttachmentItem item = new AttachmentItem();
            int columnIndex;
            // A column missing from the result gives index -1; the item then keeps the value its
            // getter already returns.
            columnIndex = cursor.getColumnIndex("resourceId");
            item.setResourceId(columnIndex == -1 ? item.getResourceId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("questionId");
            item.setQuestionId(columnIndex == -1 ? item.getQuestionId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("assignmentId");
            item.setAssignmentId(columnIndex == -1 ? item.getAssignmentId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("userId");
            item.setUserId(columnIndex == -1 ? item.getUserId() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("resourceName");
            item.setResourceName(columnIndex == -1 ? item.getResourceName() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("filePath");
            item.setFilePath(columnIndex == -1 ? item.getFilePath() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("fileSuffix");
            item.setFileSuffix(columnIndex == -1 ? item.getFileSuffix() : cursor.getString(columnIndex));
            columnIndex = cursor.getColumnIndex("resourceNum");
            item.setResourceNum(columnIndex == -1 ? item.getResourceNum() : cursor.getString(columnIndex));
            resources.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return resources;
    }

    public int deleteByAssignmentAndUser(String assignmentId, String userId) {
        SQLiteDatabase database = helper.getWritableDatabase();
        String whereClause = ImageUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] whereArgs = new String[]{assignmentId, userId};
        // Returns the number of deleted rows, which is 0 when nothing matched.
        return database.delete(tableName, whereClause, whereArgs);
    }
}
