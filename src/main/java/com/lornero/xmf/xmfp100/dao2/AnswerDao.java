/*
 * Reads and writes rows of the answer table, where each row holds one question's data together
 * with a student's answer to it, carried as a QuestionRecord. Rows are selected by combinations of
 * questionId, assignmentId and userId. ImageUtils.buildWhereClause builds the WHERE text from the
 * column names, and the matching values are bound separately. Writes go through the helper's
 * writable database and reads through its readable one. insertAll wraps a batch in one
 * transaction, while single inserts and deletes each run on their own.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.QuestionRecord;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class AnswerDao {
    private SQLiteOpenHelper databaseHelper = null;
    private String tableName;

    /**
     * Fails fast with SQLiteException on a null helper so later calls cannot reach a null
     * reference.
     */
    public AnswerDao(SQLiteOpenHelper openHelper) {
        if (openHelper == null) {
            throw new SQLiteException("Init QuestionDAO failed: SQLiteOpenHelper is null");
        }
        this.databaseHelper = openHelper;
        this.tableName = "answer";
    }
    /**
     * Removes every answer row of the assignment for that user, whatever its question or class,
     * and returns how many rows were deleted.
     */
    public final int deleteAnswersByAssignment(String assignmentId, String userId) {
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        // The value array lists the ids in the same order as these column names; reordering one
        // without the other would match values against the wrong columns.
        String sWhere = ImageUtils.buildWhereClause(new String[]{"assignmentId", "userId"});
        String[] arrWhere = new String[]{assignmentId, userId};
        return writableDatabase.delete(this.tableName, sWhere, arrWhere);
    }
    public final long insert(QuestionRecord questionRecord) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert reports failure. The table has
        // no key, so inserting the same record twice yields two rows.
        return this.databaseHelper.getWritableDatabase().insert(this.tableName, null, questionRecord.toContentValues());
    }

    /**
     * Collects every row matching all three ids but returns only the first, or null when none
     * match. When duplicates exist, the row chosen is not fixed, because the query has no ORDER
     * BY.
     */
    public final QuestionRecord findAnswer(String questionId, String assignmentId, String userId) {
        QuestionRecord questionRecord = null;
        String sWhere = ImageUtils.buildWhereClause(new String[]{"questionId", "assignmentId", "userId"});
        String[] arrWhere = new String[]{questionId, assignmentId, userId};
        // Passing null for the column list selects all columns, so the lookups below find every
        // column the answer table defines.
        Cursor cursor = this.databaseHelper.getReadableDatabase().query(this.tableName, null, sWhere, arrWhere, null, null, null);
        List list = null;
        if (cursor != null) {
            list = new LinkedList();
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                QuestionRecord onlineQuestion = new QuestionRecord();

                // An index of -1 means the cursor lacks that column; the setter then receives the
                // record's own current value, so the field is left as a fresh QuestionRecord has
                // it.
                int index = cursor.getColumnIndex("userId");
                onlineQuestion.setUserId((index == -1) ? onlineQuestion.getUserId(): cursor.getString(index));
                int assignmentIdIndex = cursor.getColumnIndex("assignmentId");
                onlineQuestion.setAssignmentId( (assignmentIdIndex == -1) ? onlineQuestion.getAssignmentId(): cursor.getString(assignmentIdIndex));
                int classIdIndex = cursor.getColumnIndex("classId");
                onlineQuestion.setClassId((classIdIndex == -1) ? onlineQuestion.getClassId(): cursor.getString(classIdIndex));
                int questionIdIndex = cursor.getColumnIndex("questionId");
                onlineQuestion.setQuestionId((questionIdIndex == -1) ? onlineQuestion.getQuestionId(): cursor.getString(questionIdIndex));
                int questionTypeIndex = cursor.getColumnIndex("questionType");
                onlineQuestion.setQuestionType((questionTypeIndex == -1) ? onlineQuestion.getQuestionType(): cursor.getString(questionTypeIndex));
                int questionNumIndex = cursor.getColumnIndex("questionNum");
                onlineQuestion.setQuestionNum((questionNumIndex == -1) ? onlineQuestion.getQuestionNum(): cursor.getString(questionNumIndex));
                int questionAnswerIndex = cursor.getColumnIndex("questionAnswer");
                onlineQuestion.setQuestionAnswer((questionAnswerIndex == -1) ? onlineQuestion.getQuestionAnswer(): cursor.getString(questionAnswerIndex));
                int questionScoreIndex = cursor.getColumnIndex("questionScore");
                onlineQuestion.setQuestionScore((questionScoreIndex == -1) ? onlineQuestion.getQuestionScore(): cursor.getString(questionScoreIndex));
                int questionSubScoreIndex = cursor.getColumnIndex("questionSubScore");
                onlineQuestion.setQuestionSubScore((questionSubScoreIndex == -1) ? onlineQuestion.getQuestionSubScore(): cursor.getString(questionSubScoreIndex));
                int optionsCountIndex = cursor.getColumnIndex("optionsCount");
                onlineQuestion.setOptionsCount(( optionsCountIndex == -1) ? onlineQuestion.getOptionsCount(): cursor.getString(optionsCountIndex));
                int studentAnswerIndex = cursor.getColumnIndex("studentAnswer");
                onlineQuestion.setStudentAnswer((studentAnswerIndex == -1) ? onlineQuestion.getStudentAnswer(): cursor.getString(studentAnswerIndex));
                int answerTimeIndex = cursor.getColumnIndex("answerTime");
                onlineQuestion.setAnswerTime((answerTimeIndex == -1) ? onlineQuestion.getAnswerTime(): cursor.getString(answerTimeIndex));
                int studentScoreIndex = cursor.getColumnIndex("studentScore");
                onlineQuestion.setStudentScore((studentScoreIndex == -1) ? onlineQuestion.getStudentScore(): cursor.getString(studentScoreIndex));
                int needCorrectIndex = cursor.getColumnIndex("needCorrect");
                onlineQuestion.setNeedCorrect((needCorrectIndex == -1) ? onlineQuestion.getNeedCorrect(): cursor.getString(needCorrectIndex));
                int remarkIdIndex = cursor.getColumnIndex("remarkId");
                onlineQuestion.setRemarkId((remarkIdIndex == -1) ? onlineQuestion.getRemarkId(): cursor.getString(remarkIdIndex));

                list.add(onlineQuestion);
                cursor.moveToNext();
            }
            // The cursor is closed only after the last row is read; an exception thrown inside the
            // loop would skip this line.
            cursor.close();
        }
        if (list != null && list.size() > 0) {
            questionRecord = (QuestionRecord)list.get(0);
        }
        return questionRecord;
    }
    /**
     * Inserts every record in one transaction. A thrown exception, such as a ClassCastException
     * from an element that isn't a QuestionRecord, is printed and rolls back the whole batch.
     * SQLiteDatabase.insert itself returns -1 instead of throwing, so a row it rejects does not
     * stop the others.
     */
    public final void insertAll(List list) {
        SQLiteDatabase database = this.databaseHelper.getWritableDatabase();
        database.beginTransaction();
        try {
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                ContentValues variables = ((QuestionRecord)iterator.next()).toContentValues();
                database.insert(this.tableName, null, variables);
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
     * Deletes only the rows matching all three ids and returns how many there were.
     */
    public final int deleteAnswer(String questionId, String assignmentId, String userId) {
        SQLiteDatabase writableDatabase = this.databaseHelper.getWritableDatabase();
        String sWhere = ImageUtils.buildWhereClause(new String[]{"questionId", "assignmentId", "userId"});
        String[] arrWhere = new String[]{questionId, assignmentId, userId};
        return writableDatabase.delete(this.tableName, sWhere, arrWhere);
    }
}
