/*
 * Serializable description of one attached file: title, path, size, checksum string and type, all
 * held as strings that are null until set and stored without validation.
 */
package com.lornero.xmf.xmfp100.model;

import java.io.Serializable;

public final class AttachmentFile implements Serializable {
    /**
     * Stored exactly as given; nothing here computes it or checks it against the file.
     */
    private String md5;
    private String path;
    private String size;
    private String title;
    private String type;

    public final String getTitle() {
        return title;
    }

    public final void setTitle(String str) {
        title = str;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String str) {
        path = str;
    }

    public final String getSize() {
        return size;
    }

    public final void setSize(String str) {
        size = str;
    }

    public final String getMd5() {
        return md5;
    }

    public final void setMd5(String str) {
        md5 = str;
    }

    public final String getType() {
        return type;
    }

    public final void setType(String str) {
        type = str;
    }
}
