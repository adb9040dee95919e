/*
 * Stand-in for the outside QQ sign-in/share SDK (com.tencent.tauth), written from the app's
 * callers only. See Tencent.java for how answers are delivered.
 */
package com.tencent.tauth;

/** Receives the answer of a QQ sign-in. */
public interface IUiListener {
    /** Success; for a sign-in the response is a JSONObject (with "openid", "access_token", ...). */
    void onComplete(Object response);

    void onError(UiError e);

    void onCancel();
}
