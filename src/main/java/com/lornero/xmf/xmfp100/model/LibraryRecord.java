/*
 * Mutable record for one library file entry: id, name, category, play count, file suffix,
 * checksum, favourite flag, download URL and size, all stored as strings. The constructor fills
 * every field, so none starts null. toContentValues maps the fields to database columns named like
 * the fields, and toString gives a short pipe-separated summary.
 */
package com.lornero.xmf.xmfp100.model;

import android.content.ContentValues;

public final class LibraryRecord {
    private String categoryName;
    private String fileMd5;
    private String fileSize;
    private String fileSuffix;
    private String fileUrl;
    private String isFavoured;
    private String libraryId;
    private String libraryName;
    private String playTimes;

    public LibraryRecord() {
        libraryId = "0";
        libraryName = "";
        categoryName = "";
        playTimes = "0";
        // fileSuffix and fileMd5 default to "0" like the counters, whereas fileUrl and fileSize
        // start as empty strings.
        fileSuffix = "0";
        fileMd5 = "0";
        isFavoured = "0";
        fileUrl = "";
        fileSize = "";
    }

    public final String getFileSize() {
        return fileSize;
    }

    public final void setFileSize(String str) {
        fileSize = str;
    }

    public final String getFileUrl() {
        return fileUrl;
    }

    public final void setFileUrl(String str) {
        fileUrl = str;
    }

    public final String getIsFavoured() {
        return isFavoured;
    }

    public final void setIsFavoured(String str) {
        isFavoured = str;
    }

    public final String getFileSuffix() {
        return fileSuffix;
    }

    public final void setFileSuffix(String str) {
        fileSuffix = str;
    }

    public final String getFileMd5() {
        return fileMd5;
    }

    public final void setFileMd5(String str) {
        fileMd5 = str;
    }

    public final String getLibraryId() {
        return libraryId;
    }

    public final void setLibraryId(String str) {
        libraryId = str;
    }

    public final String getLibraryName() {
        return libraryName;
    }

    public final void setLibraryName(String str) {
        libraryName = str;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void setCategoryName(String str) {
        categoryName = str;
    }

    public final String getPlayTimes() {
        return playTimes;
    }

    public final void setPlayTimes(String str) {
        playTimes = str;
    }

    public final ContentValues toContentValues() {
        // All nine fields are written under keys equal to their field names, so the target table
        // needs columns with exactly these names.
        ContentValues v = new ContentValues();
        v.put("libraryId", libraryId);
        v.put("libraryName", libraryName);
        v.put("categoryName", categoryName);
        v.put("playTimes", playTimes);
        v.put("fileSuffix", fileSuffix);
        v.put("fileMd5", fileMd5);
        v.put("isFavoured", isFavoured);
        v.put("fileUrl", fileUrl);
        v.put("fileSize", fileSize);
        return v;
    }

    public final String toString() {
        // Example: libraryId "7", libraryName "Poems", categoryName "Reading" and playTimes "3"
        // give "7|Poems|Reading|3"; the file fields are left out.
        return libraryId + "|" + libraryName + "|" + categoryName + "|" + playTimes;
    }
}
