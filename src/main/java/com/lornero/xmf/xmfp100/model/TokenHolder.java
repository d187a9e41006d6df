/*
 * Wraps one token string that is exposed only through its getter.
 */
package com.lornero.xmf.xmfp100.model;

public final class TokenHolder {
    private String token;

    public final String getToken() {
        return token;
    }
}
