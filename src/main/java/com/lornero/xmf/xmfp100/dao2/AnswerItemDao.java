/*
 * Reads and writes rows of the answerItem table, carried as AnswerRecord objects and selected by
 * questionId, assignmentId and userId. Deletes return the number of rows removed, the finder maps
 * each cursor row field by field, and insertAll writes a batch inside one transaction.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.AnswerRecord;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AnswerItemDao {

    private SQLiteOpenHelper databaseHelper = null;
    private String tableName;

    /**
     * Throws SQLiteException on a null helper, so every later method can use the helper without a
     * check.
     */
    public AnswerItemDao(SQLiteOpenHelper openHelper) {
        if (openHelper == null) {
            throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
        }
        this.databaseHelper = openHelper;
        this.tableName = "answerItem";
    }
    /**
     * Removes the items of every question in the assignment for that user and returns the count; 0
     * means nothing matched.
     */
    public final int deleteAnswerItemsByAssignment(String assignmentId, String userId) {
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        String sWhere = ImageUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] arrWhere = new String[]{assignmentId, userId};
        return writableDatabase.delete(this.tableName, sWhere, arrWhere);
    }

    /**
     * Returns every matching row in cursor order, an empty list when none match, and null only if
     * the query yields no cursor. Any field whose column the cursor lacks keeps the value a new
     * AnswerRecord starts with.
     */
    public final List findAnswerItems(String questionId, String assignmentId, String userId) {
        String sWhere = ImageUtils.buildWhereClause(new String[]{"questionId", "assignmentId", "userId"});
        // Values are listed in the same order as the column names above, which the bound WHERE
        // clause depends on.
        String[] arrWhere = new String[]{questionId, assignmentId, userId};
        Cursor cursor = this.databaseHelper.getReadableDatabase().query(this.tableName, null, sWhere, arrWhere, null, null, null);
        List lst = null;
        if (cursor != null) {
            lst = new LinkedList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                AnswerRecord newQuestionItem = new AnswerRecord();
                int userIdIndex = cursor.getColumnIndex("userId");
                newQuestionItem.setUserId((userIdIndex == -1) ? newQuestionItem.getUserId():cursor.getString(userIdIndex));
                int questionIdIndex = cursor.getColumnIndex("questionId");
                newQuestionItem.setQuestionId((questionIdIndex == -1) ? newQuestionItem.getQuestionId():cursor.getString(questionIdIndex));
                int assignmentIdIndex = cursor.getColumnIndex("assignmentId");
                newQuestionItem.setAssignmentId((assignmentIdIndex == -1) ? newQuestionItem.getAssignmentId():cursor.getString(assignmentIdIndex));
                int answerNumIndex = cursor.getColumnIndex("answerNum");
                newQuestionItem.setAnswerNum((answerNumIndex == -1) ? newQuestionItem.getAnswerNum():cursor.getString(answerNumIndex));
                int answerTypeIndex = cursor.getColumnIndex("answerType");
                newQuestionItem.setAnswerType((answerTypeIndex == -1) ? newQuestionItem.getAnswerType():cursor.getString(answerTypeIndex));
                int answerItemIndex = cursor.getColumnIndex("answerItem");
                newQuestionItem.setAnswerItem((answerItemIndex == -1) ? newQuestionItem.getAnswerItem():cursor.getString(answerItemIndex));
                int createTimeIndex = cursor.getColumnIndex("createTime");
                newQuestionItem.setCreateTime((createTimeIndex == -1) ? newQuestionItem.getCreateTime():cursor.getString(createTimeIndex));
                int cycleNumIndex = cursor.getColumnIndex("cycleNum");
                newQuestionItem.setCycleNum((cycleNumIndex == -1) ? newQuestionItem.getCycleNum():cursor.getString(cycleNumIndex));
                int isPiGaiIndex = cursor.getColumnIndex("isPiGai");
                newQuestionItem.setIsPiGai((isPiGaiIndex == -1) ? newQuestionItem.getIsPiGai():cursor.getString(isPiGaiIndex));
                int classIdIndex = cursor.getColumnIndex("classId");
                newQuestionItem.setClassId((classIdIndex == -1) ? newQuestionItem.getClassId():cursor.getString(classIdIndex));
                lst.add(newQuestionItem);

                cursor.moveToNext();
            }
            cursor.close();
        }
        return lst;
    }
    /**
     * One transaction covers the whole list. A thrown exception, such as an element that isn't an
     * AnswerRecord, is printed and rolls back every insert. A row that insert rejects by returning
     * -1 does not stop the rest.
     */
    public final void insertAll(List list) {
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ContentValues contentValues = ((AnswerRecord)iterator.next()).toContentValues();
                database.insert(this.tableName, null, contentValues);
            }
            database.setTransactionSuccessful();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        } finally {
            database.endTransaction();
        }
    }
    /**
     * Narrower than deleteAnswerItemsByAssignment: only the items of the given question are
     * removed, and the count is returned.
     */
    public final int deleteAnswerItem(String questionId, String assignmentId, String userId) {
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        String sWhere = ImageUtils.buildWhereClause(new String[]{"questionId", "assignmentId", "userId"});
        String[] arrWhere = new String[]{questionId, assignmentId, userId};
        return writableDatabase.delete(this.tableName, sWhere, arrWhere);
    }
}
