/*
 * Simple id and name pair: the no-argument form starts with id "0" and an empty name, and the
 * two-argument form stores its values as given.
 */
package com.lornero.xmf.xmfp100.model;

public final class IdName {
    private String id;
    private String name;

    public IdName() {
        id = "0";
        name = "";
    }

    public IdName(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public final String getId() {
        return id;
    }

    public final void setId(String str) {
        id = str;
    }

    public final String getName() {
        return name;
    }

    public final void setName(String str) {
        name = str;
    }
}
