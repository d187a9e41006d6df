/*
 * Stores the questions of an assignment in the "question" table, scoped to one user. A batch
 * insert writes many questions in one transaction, and reads and deletes select rows by
 * assignmentId and userId together. Each row read back becomes a Question with every column copied
 * as a string, and the cursor is closed before the list is returned.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.Question;

import java.util.LinkedList;
import java.util.List;

public final class QuestionDAO {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    public QuestionDAO(SQLiteOpenHelper dbHelper) {

        if (dbHelper == null) {
            throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
        }

        this.dbHelper = dbHelper;
        tableName = "question";
    }

    /**
     * Returns null for a null cursor, and otherwise a list in cursor order that is empty when no
     * row matches both keys.
     */
    public final List listByAssignmentAndUser(String assignmentId, String userId) {

        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] whereArgs = {assignmentId, userId};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.query(tableName, null, whereClause, whereArgs, null, null, null);

        if (cursor == null) {
            return null;
        }

        List questions = new LinkedList();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {
            Question question = new Question();

            // Every column is looked up by name per row, and an index of -1 leaves that Question
            // field at its default.
            int columnId = cursor.getColumnIndex("questionId");
            question.setQuestionId(columnId == -1 ? question.getQuestionId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("assignmentId");
            question.setAssignmentId(columnId == -1 ? question.getAssignmentId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("userId");
            question.setUserId(columnId == -1 ? question.getUserId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("subScore");
            question.setSubScore(columnId == -1 ? question.getSubScore() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("questionNum");
            question.setQuestionNum(columnId == -1 ? question.getQuestionNum() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("answer");
            question.setAnswer(columnId == -1 ? question.getAnswer() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("score");
            question.setScore(columnId == -1 ? question.getScore() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("subQueCount");
            question.setSubQueCount(columnId == -1 ? question.getSubQueCount() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("optionsCount");
            question.setOptionsCount(columnId == -1 ? question.getOptionsCount() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("questionType");
            question.setQuestionType(columnId == -1 ? question.getQuestionType() : cursor.getString(columnId));

            questions.add(question);
            cursor.moveToNext();
        }

        cursor.close();
        return questions;
    }

    /**
     * The inserts run in one transaction, so the batch is kept only if the loop finishes and
     * setTransactionSuccessful runs. An exception is printed and endTransaction rolls back every
     * row of the batch.
     */
    public final void insertQuestions(List questions) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();

        try {
            // The list is cast without a check, so a non-Question element throws
            // ClassCastException inside the try, and a null list throws NullPointerException
            // there; both are caught and roll back the batch.
            for (Question question : (List<Question>) questions) {
                db.insert(tableName, null, question.toContentValues());
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes all questions for this assignment and user and returns the number of rows deleted.
     */
    public final int deleteByAssignmentAndUser(String assignmentId, String userId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] whereArgs = {assignmentId, userId};
        return db.delete(tableName, whereClause, whereArgs);
    }
}
