/*
 * Holds one login record as strings that default to "", so no value is null unless a setter stores
 * null. toContentValues writes all seven fields under keys equal to the field names, so the
 * loginInfo table must use those column names. The setters store values exactly as given.
 */
package com.lornero.xmf.xmfp100.model;

import android.content.ContentValues;

/**
 * One row of the loginInfo table: what an online login leaves for the offline one.
 */
public final class LoginInfo {
    private String account = "";
    private String password = "";
    private String userId = "";
    private String userName = "";
    private String chatToken = "";
    private String portraitUrl = "";
    private String thumbPortraitUrl = "";

    public final String getAccount() {
        return account;
    }

    public final void setAccount(String str) {
        account = str;
    }

    public final String getPassword() {
        return password;
    }

    public final void setPassword(String str) {
        password = str;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setUserId(String str) {
        userId = str;
    }

    public final String getUserName() {
        return userName;
    }

    public final void setUserName(String str) {
        userName = str;
    }

    public final String getChatToken() {
        return chatToken;
    }

    public final void setChatToken(String str) {
        chatToken = str;
    }

    public final String getPortraitUrl() {
        return portraitUrl;
    }

    public final void setPortraitUrl(String str) {
        portraitUrl = str;
    }

    public final String getThumbPortraitUrl() {
        return thumbPortraitUrl;
    }

    public final void setThumbPortraitUrl(String str) {
        thumbPortraitUrl = str;
    }

    /**
     * All seven keys are always put, so every column is set on insert. A new field also needs a
     * put here, or it is never stored.
     */
    public final ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put("account", account);
        values.put("password", password);
        values.put("userId", userId);
        values.put("userName", userName);
        values.put("chatToken", chatToken);
        values.put("portraitUrl", portraitUrl);
        values.put("thumbPortraitUrl", thumbPortraitUrl);
        return values;
    }
}
