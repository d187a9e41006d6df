/*
 * Holds an id and a name that are set only by the constructor and never change afterwards.
 */
package com.lornero.xmf.xmfp100.model;

/**
 * A message type shown in the type filter dialog: id is the messageType sent ("-1" all), name the
 * text shown.
 */
public final class Category {
    private String id;
    private String name;

    public Category(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public final String getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
