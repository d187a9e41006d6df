/*
 * A string key with a mutable count, where equality and hashing depend on the key alone.
 */
package com.lornero.xmf.xmfp100.model;

public final class KeyTag {
    private int count;
    private String key;

    public KeyTag(String str) {
        key = str;
    }

    public final int getCount() {
        return count;
    }

    public final void setCount(int i) {
        count = i;
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (!(obj instanceof KeyTag)) {
            return false;
        }
        // count is ignored, so two tags with the same key and different counts are equal; a null
        // key on this object throws NullPointerException.
        if (key.equals(((KeyTag) obj).key)) {
            return true;
        }
        return false;
    }

    public final int hashCode() {
        // Uses only the key, matching equals.
        return key.hashCode() + 527;
    }
}
