/*
 * count has a setter but no getter, so only code inside this class can read it.
 */
package com.lornero.xmf.xmfp100.model;

/**
 * Hot search topic: its name and how often it was searched.
 */
public final class Topic {
    private String topicName;
    private int count;

    public final String getTopicName() {
        return topicName;
    }

    public final void setTopicName(String str) {
        topicName = str;
    }

    public final void setCount(int i) {
        count = i;
    }
}
