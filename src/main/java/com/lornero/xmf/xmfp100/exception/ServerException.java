/*
 * Checked exception carrying an integer error code, which toString appends to a fixed message.
 */
package com.lornero.xmf.xmfp100.exception;

public final class ServerException extends Exception {
    int errorCode;

    public ServerException(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String toString() {
        return "ClassMate Server Exception, errorCode is: " + errorCode;
    }
}
