/*
 * Stand-in for the outside QQ sign-in/share SDK (com.tencent.tauth), written from the app's
 * callers only. See Tencent.java for how answers are delivered.
 */
package com.tencent.tauth;

/** An error answer handed to IUiListener.onError. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.errorDetail = errorDetail;
    }

    @Override
    public String toString() {
        return "UiError{code=" + errorCode + ", message=" + errorMessage + ", detail=" + errorDetail + "}";
    }
}
