/*
 * Mutable name and value string pair; both fields stay null until their setters run.
 */
package com.lornero.xmf.xmfp100.model;

public final class KeyValue {
    private String name;
    private String value;

    public final String getName() {
        return name;
    }

    public final void setName(String str) {
        name = str;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String str) {
        value = str;
    }
}
