/*
 * Plain mutable holder that pairs a code with readable text fields; setters overwrite without
 * checks, so passing null replaces the default.
 */
package com.lornero.xmf.xmfp100.model;

/**
 * Code with label, description and note, all starting empty rather than null.
 */
public final class CodeLabel {
    private String code = "";
    private String label = "";
    private String description = "";
    private String note = "";

    public final String getCode() {
        return code;
    }

    public final void setCode(String str) {
        code = str;
    }

    public final String getLabel() {
        return label;
    }

    public final void setLabel(String str) {
        label = str;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String str) {
        description = str;
    }

    public final String getNote() {
        return note;
    }

    public final void setNote(String str) {
        note = str;
    }
}
