/*
 * Owns the on-device SQLite database "xmfp100" at schema version 3 and defines its thirteen
 * tables. onCreate creates every table with IF NOT EXISTS, so it can be rerun on an existing
 * database to add missing tables without touching the ones already there. onUpgrade relies on
 * that: it rebuilds only the library table, keeping the values of the columns the old and new
 * layouts share, and reruns onCreate to add any other missing table. getTableColumns supplies the
 * column names that drive that copy.
 */
package com.lornero.xmf.xmfp100.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Arrays;

public final class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on databases stored at a lower number.
     * onUpgrade ignores the version numbers it receives and always performs the same library
     * rebuild.
     */
    private static final int CURRENT_DATABASE_VERSION = 3;
    private Context context;

    public DatabaseHelper(Context context) {
        this(context, "xmfp100");
    }

    private DatabaseHelper(Context context, String databaseName) {
        super(context, databaseName, null, CURRENT_DATABASE_VERSION);
        this.context = context;
    }

    private static String[] getTableColumns(SQLiteDatabase database, String tableName) {
        Cursor cursor = null;
        int position = 0;
        String[] columns = null;
        try {
            cursor = database.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cursor == null) return columns;
            int nameIndex = cursor.getColumnIndex("name");
            if (-1 == nameIndex) {
                return null;
            }
            // Sized from the row count so the loop fills every slot exactly once.
            columns = new String[cursor.getCount()];
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                columns[position] = cursor.getString(nameIndex);
                ++position;
                cursor.moveToNext();
            }
            return columns;
        } catch (Exception e) {
            e.printStackTrace();
            return columns;
        } finally {
            cursor.close();
        }
    }

    /**
     * Column types are mixed: userId is INT in loginInfo, userClass, subject, textbook, chapter
     * and classTeacher, but TEXT in assignment, question, resource, answer and answerItem.
     */
    @Override
    public final void onCreate(SQLiteDatabase database) {
        database.execSQL("CREATE TABLE IF NOT EXISTS loginInfo (userId INT, account TEXT, password TEXT, chatToken TEXT, portraitUrl TEXT, thumbPortraitUrl TEXT, userName TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS userClass (userId INT, classId TEXT, schoolId TEXT, classRole TEXT, className TEXT, entranceYear TEXT, schoolName TEXT, isDefault TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS assignment (assignmentId TEXT, assignmentName TEXT, assignmentType TEXT, statusId TEXT, fileUrl TEXT, userId TEXT, fromUserId TEXT, createTime TEXT, assignTime TEXT, startTime TEXT, finishTime TEXT, limitTime TEXT, remindTime TEXT, classId TEXT, subjectId TEXT, textId TEXT, chapterId TEXT, sectionId TEXT, score TEXT, cycleCount TEXT, beginAnswerTime TEXT, endAnswerTime TEXT, beginSendbackTime TEXT, endSendbackTime TEXT, beginSubmitTime TEXT, endSubmitTime TEXT, studentScore TEXT, assignmentZipSize TEXT, isMultiMedia TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS question (questionId TEXT, assignmentId TEXT, userId TEXT, subScore TEXT, questionNum TEXT, answer TEXT, score TEXT, subQueCount TEXT, optionsCount TEXT, questionType TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS resource (resourceId TEXT, questionId TEXT, assignmentId TEXT, userId TEXT, resourceName TEXT, filePath TEXT, resourceNum TEXT, fileSuffix TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS subject (userId INT, subjectId TEXT, subjectName TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS textbook (userId INT, schoolId TEXT, schoolName TEXT, textbookId TEXT, textbookName TEXT, subjectId TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS chapter (chapterId INT, userId INT, chapterName TEXT, subjectId TEXT, textId TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS section (sectionId INT, chapterId INT, sectionName TEXT, userId INT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS classTeacher (teacherId INT, classId INT, userId INT, portraitUrl TEXT, teacherName VARCHAR[32])");
        database.execSQL("CREATE TABLE IF NOT EXISTS answer (userId TEXT, assignmentId TEXT, classId TEXT, questionId TEXT, questionType TEXT, questionNum TEXT, questionAnswer TEXT, questionScore TEXT, questionSubScore TEXT, optionsCount TEXT, studentAnswer TEXT, answerTime TEXT, studentScore TEXT, needCorrect TEXT, remarkId TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS answerItem (userId TEXT, classId TEXT, assignmentId TEXT, questionId TEXT, answerNum TEXT, answerType TEXT, answerItem TEXT, createTime TEXT, cycleNum TEXT, isPiGai TEXT)");
        database.execSQL("CREATE TABLE IF NOT EXISTS library (libraryId TEXT, libraryName TEXT, categoryName TEXT, playTimes TEXT, fileSuffix TEXT, isFavoured TEXT, fileUrl TEXT, fileSize TEXT, fileMd5 TEXT)");
    }

    // Rebuilds the library table and copies the rows of the columns of the new schema over from the old one.
    @Override
    public final void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Every step runs in one transaction. If a statement throws, the catch skips
        // setTransactionSuccessful and endTransaction rolls back, which undoes the rename too: the
        // old library table keeps its name and no temp table is left.
        try {
            database.beginTransaction();
            String tempTableName = new StringBuilder().append("library").append("_temp").toString();
            String[] oldColumns = DatabaseHelper.getTableColumns(database, "library");
            // An empty or null column list means there is no readable library table yet, so
            // creating the schema is all that is needed.
            if (oldColumns == null || oldColumns.length == 0) {
                this.onCreate(database);
                database.setTransactionSuccessful();
                return;
            }
            // Renaming first frees the name library, so onCreate builds it afresh with the current
            // columns while the old rows wait in library_temp.
            database.execSQL("ALTER TABLE "+("library" + " RENAME TO " + tempTableName));
            // This also creates any other table that is missing; tables that already exist are
            // left as they are.
            this.onCreate(database);
            // Columns are read from the new table, and only those that also exist in the old one
            // are copied. A null result makes columns.length throw, and the
            // generic catch handles it.
            String[] columns = DatabaseHelper.getTableColumns(database, "library");
            String columnList = "";
            int index = 0;
            // Builds a comma-separated list of the columns present in both layouts, in the new
            // table's order. For example, if the old table had libraryId, libraryName and a column
            // the new schema lacks, the result is "libraryId, libraryName" and that third column's
            // values are dropped.
            while (index < columns.length) {
                if (Arrays.asList(oldColumns).contains(columns[index])) {
                    if (columnList.length() != 0) {
                        columnList = String.valueOf(columnList) + ", ";
                    }
                    columnList = String.valueOf(columnList) + columns[index];
                }
                ++index;
            }
            // With no shared column the INSERT is skipped, and the rebuilt table stays empty once
            // the temp table is dropped.
            if (columnList.length() != 0) {
                database.execSQL("INSERT INTO " + "library" + " (" + columnList + ")  SELECT " + columnList + " FROM " + tempTableName);
            }
            database.execSQL("DROP TABLE IF EXISTS ".concat(String.valueOf(tempTableName)));
            database.setTransactionSuccessful();
            return;
        } catch (SQLException e) {
            e.printStackTrace();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }finally {
            database.endTransaction();
        }
    }
}
