/*
 * Stores and retrieves assignment rows in the "assignment" table through a shared
 * SQLiteOpenHelper. Lookups, updates and single deletes match rows by assignmentId, userId and
 * classId together, with the WHERE clause built by ImageUtils.buildWhereClause and the arguments
 * bound in the same order. Every query result passes through readAssignments, which turns the
 * cursor into Assignment objects and closes it. The caller must supply a non-null helper at
 * construction, because each method opens a readable or writable database from it without checking
 * again.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.Assignment;

import java.util.LinkedList;
import java.util.List;

public final class AssignmentInfoDAO {

    private SQLiteOpenHelper dbHelper;
    /**
     * Set once to "assignment" by the constructor; every query, insert, update and delete in this
     * class targets this table.
     */
    private String tableName;

    public AssignmentInfoDAO(SQLiteOpenHelper dbHelper) {

        // Throwing here means an instance never exists without a helper, which lets the methods
        // below call dbHelper without null checks.
        if (dbHelper == null) {
            throw new SQLiteException("Init AssignmentInfoDAO failed: SQLiteOpenHelper is null");
        }

        this.dbHelper = dbHelper;
        tableName = "assignment";
    }

    // Columns missing from the cursor keep the model's current value.
    private static List readAssignments(Cursor cursor) {

        // A null cursor gives null rather than an empty list; findAssignment treats both the same,
        // but findByUser passes the null on to its caller.
        if (cursor == null) {
            return null;
        }

        List assignments = new LinkedList();
        // On an empty cursor moveToFirst leaves the position after the last row, so the loop body
        // never runs and an empty list is returned.
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Assignment assignment = new Assignment();

            // Each column index is looked up by name on every row, and every field, including
            // score, cycleCount and assignmentZipSize, is read with getString; -1 means the query
            // did not return that column.
            int columnId = cursor
                    .getColumnIndex("assignmentId");
            assignment.setAssignmentId(columnId == -1 ? assignment
                    .getAssignmentId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("assignmentName");
            assignment.setAssignmentName(columnId == -1 ? assignment
                    .getAssignmentName() : cursor.getString(columnId));

            columnId = cursor
                    .getColumnIndex("assignmentType");
            assignment.setAssignmentType(columnId == -1 ? assignment
                    .getAssignmentType() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("statusId");
            assignment.setStatusId(columnId == -1 ? assignment.getStatusId()
                    : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("fileUrl");
            assignment.setFileUrl(columnId == -1 ? assignment.getFileUrl()
                    : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("userId");
            assignment.setUserId(columnId == -1 ? assignment.getUserId()
                    : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("fromUserId");
            assignment.setFromUserId(columnId == -1 ? assignment
                    .getFromUserId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("createTime");
            assignment.setCreateTime(columnId == -1 ? assignment
                    .getCreateTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("assignTime");
            assignment.setAssignTime(columnId == -1 ? assignment
                    .getAssignTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("startTime");
            assignment.setStartTime(columnId == -1 ? assignment
                    .getStartTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("finishTime");
            assignment.setFinishTime(columnId == -1 ? assignment
                    .getFinishTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("limitTime");
            assignment.setLimitTime(columnId == -1 ? assignment
                    .getLimitTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("remindTime");
            assignment.setRemindTime(columnId == -1 ? assignment
                    .getRemindTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("classId");
            assignment.setClassId(columnId == -1 ? assignment.getClassId()
                    : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("subjectId");
            assignment.setSubjectId(columnId == -1 ? assignment
                    .getSubjectId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("textId");
            assignment.setTextId(columnId == -1 ? assignment.getTextId()
                    : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("chapterId");
            assignment.setChapterId(columnId == -1 ? assignment
                    .getChapterId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("sectionId");
            assignment.setSectionId(columnId == -1 ? assignment
                    .getSectionId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("score");
            assignment.setScore(columnId == -1 ? assignment.getScore()
                    : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("cycleCount");
            assignment.setCycleCount(columnId == -1 ? assignment
                    .getCycleCount() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("beginAnswerTime");
            assignment.setBeginAnswerTime(columnId == -1 ? assignment
                    .getBeginAnswerTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("endAnswerTime");
            assignment.setEndAnswerTime(columnId == -1 ? assignment
                    .getEndAnswerTime() : cursor.getString(columnId));

            columnId = cursor
                    .getColumnIndex("beginSendbackTime");
            assignment.setBeginSendbackTime(columnId == -1 ? assignment
                    .getBeginSendbackTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("endSendbackTime");
            assignment.setEndSendbackTime(columnId == -1 ? assignment
                    .getEndSendbackTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("beginSubmitTime");
            assignment.setBeginSubmitTime(columnId == -1 ? assignment
                    .getBeginSubmitTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("endSubmitTime");
            assignment.setEndSubmitTime(columnId == -1 ? assignment
                    .getEndSubmitTime() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("isMultiMedia");
            assignment.setIsMultiMedia(columnId == -1 ? assignment
                    .getIsMultiMedia() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("studentScore");
            assignment.setStudentScore(columnId == -1 ? assignment
                    .getStudentScore() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("assignmentZipSize");
            assignment.setAssignmentZipSize(columnId == -1 ? assignment
                    .getAssignmentZipSize() : cursor.getString(columnId));

            // The row is added only after all columns are copied, and moveToNext follows so
            // isAfterLast ends the loop after the final row.
            assignments.add(assignment);

            cursor.moveToNext();
        }

        // The cursor is closed before returning, so callers get only the detached list and never
        // handle the cursor themselves.
        cursor.close();
        return assignments;
    }

    /**
     * Only the columns present in values are changed. The result is the number of rows whose
     * assignmentId, userId and classId all match, and 0 means nothing was updated.
     */
    public final int updateAssignment(ContentValues values,
                                      String assignmentId, String userId, String classId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = ImageUtils.buildWhereClause(new String[]{
                "assignmentId", "userId",
                "classId"});
        // The order of these arguments must match the column names passed to buildWhereClause, or
        // the values bind to the wrong placeholders.
        String[] whereArgs = {assignmentId, userId, classId};
        return db.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * The result is the row id from SQLiteDatabase.insert, which is -1 when the insert fails; no
     * transaction is used.
     */
    public final long insertAssignment(Assignment assignment) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();

        return db.insert(tableName, null, assignment.toContentValues());
    }

    /**
     * Queries all columns (null projection) for the three-key match. It returns the first row
     * read, or null when the cursor is null or no row matches; any further matching rows are
     * discarded.
     */
    public final Assignment findAssignment(String assignmentId, String userId,
                                           String classId) {

        String whereClause = ImageUtils.buildWhereClause(new String[]{
                "assignmentId", "userId",
                "classId"});
        String[] whereArgs = {assignmentId, userId, classId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
                null, null);

        List assignments = readAssignments(cursor);
        return assignments == null || assignments.size() <= 0 ? null
                : (Assignment) assignments.get(0);
    }

    /**
     * Returns every row for the user in cursor order. The list is empty when none match and null
     * only when the cursor is null.
     */
    public final List findByUser(String userId) {
        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"userId"});
        String[] whereArgs = {userId};
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null,
                null, null);
        return readAssignments(cursor);
    }

    public final void deleteBefore(String userId, long ms) {

        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"userId"});
        // The extra placeholder is appended after the helper's userId clause, so it binds to the
        // second entry of whereArgs.
        whereClause += " and assignTime<?";

        // The cutoff is bound as text. For example, userId "u1" and ms 5000 give args {"u1",
        // "5000"}, which removes u1's rows whose assignTime compares below 5000. The delete count
        // is discarded, so the caller cannot tell how many rows went.
        String[] whereArgs = {userId, String.valueOf(ms)};
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(tableName, whereClause, whereArgs);
    }

    /**
     * Removes the rows matching all three keys and returns how many were deleted.
     */
    public final int deleteAssignment(String assignmentId, String userId,
                                      String classId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = ImageUtils.buildWhereClause(new String[]{
                "assignmentId", "userId",
                "classId"});
        String[] whereArgs = {assignmentId, userId, classId};
        return db.delete(tableName, whereClause, whereArgs);
    }
}
