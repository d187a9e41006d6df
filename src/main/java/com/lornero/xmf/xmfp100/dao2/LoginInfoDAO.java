/*
 * Persists login records in the "loginInfo" table and finds them by account, by account plus
 * password, or by userId. Every read goes through readLoginInfos, which copies each cursor row
 * into a LoginInfo and closes the cursor. Writes take a writable database from the helper each
 * call, and updates and single lookups key on userId.
 */
package com.lornero.xmf.xmfp100.dao2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.lornero.xmf.xmfp100.common.ImageUtils;
import com.lornero.xmf.xmfp100.model.LoginInfo;

import java.util.LinkedList;
import java.util.List;

public final class LoginInfoDAO {

    private SQLiteOpenHelper dbHelper;
    private String tableName;

    public LoginInfoDAO(SQLiteOpenHelper dbHelper) {

        if (dbHelper == null) {
            throw new SQLiteException("Init LoginInfoDAO failed: SQLiteOpenHelper is null");
        }

        this.dbHelper = dbHelper;
        tableName = "loginInfo";
    }

    /**
     * Same contract as the other readers: a null cursor gives null, and a non-null cursor gives a
     * possibly empty list in cursor order with the cursor closed.
     */
    private static List readLoginInfos(Cursor cursor) {

        if (cursor == null) {
            return null;
        }

        List loginInfos = new LinkedList();
        cursor.moveToFirst();

        while (!cursor.isAfterLast()) {

            LoginInfo loginInfo = new LoginInfo();
            int columnId = cursor.getColumnIndex("account");
            // Columns missing from the result keep the LoginInfo's current value, and present ones
            // are copied as strings.
            loginInfo.setAccount(columnId == -1 ? loginInfo.getAccount() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("password");
            loginInfo.setPassword(columnId == -1 ? loginInfo.getPassword() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("userId");
            loginInfo.setUserId(columnId == -1 ? loginInfo.getUserId() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("userName");
            loginInfo.setUserName(columnId == -1 ? loginInfo.getUserName() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("chatToken");
            loginInfo.setChatToken(columnId == -1 ? loginInfo.getChatToken() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("portraitUrl");
            loginInfo.setPortraitUrl(columnId == -1 ? loginInfo.getPortraitUrl() : cursor.getString(columnId));

            columnId = cursor.getColumnIndex("thumbPortraitUrl");
            loginInfo.setThumbPortraitUrl(columnId == -1 ? loginInfo.getThumbPortraitUrl() : cursor.getString(columnId));

            loginInfos.add(loginInfo);

            cursor.moveToNext();
        }

        cursor.close();
        return loginInfos;
    }

    /**
     * Changes only the columns in values for rows with this userId and returns how many rows were
     * updated.
     */
    public final int updateLoginInfo(ContentValues values, String userId) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"userId"});
        String[] whereArgs = {userId};

        return db.update(tableName, values, whereClause, whereArgs);
    }

    /**
     * Returns the new row id from SQLiteDatabase.insert, or -1 if the insert fails.
     */
    public final long insertLoginInfo(LoginInfo loginInfo) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        return db.insert(tableName, null, loginInfo.toContentValues());
    }

    /**
     * Returns a list because nothing in this class keeps account values unique; an unknown account
     * yields an empty list.
     */
    public final List findByAccount(String account) {

        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"account"});
        String[] whereArgs = {account};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return readLoginInfos(db.query(tableName, null, whereClause, whereArgs, null, null, null));
    }

    /**
     * Matches only rows whose account and password both equal the arguments, bound in that order.
     */
    public final List findByCredentials(String account, String password) {

        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"account", "password"});
        String[] whereArgs = {account, password};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return readLoginInfos(db.query(tableName, null, whereClause, whereArgs, null, null, null));
    }

    /**
     * Returns the first row for userId, or null when the cursor is null or the user has no row.
     */
    public final LoginInfo findByUserId(String userId) {

        String whereClause = ImageUtils
                .buildWhereClause(new String[]{"userId"});
        String[] whereArgs = {userId};

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        List loginInfos = readLoginInfos(db.query(tableName, null, whereClause, whereArgs, null, null, null));

        return loginInfos == null || loginInfos.size() <= 0 ? null
                : (LoginInfo) loginInfos.get(0);
    }
}
