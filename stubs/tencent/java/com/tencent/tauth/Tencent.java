/*
 * Stand-in for the outside QQ sign-in/share SDK (com.tencent.tauth.Tencent), written from the
 * app's callers only (TencentAgent, MyActivity/loginProxy.onActivityResult).
 *
 * Sign-in: login(activity, scope, listener) calls
 *   activity.startActivityForResult(new Intent(ACTION_LOGIN)
 *       .putExtra(EXTRA_APP_ID, appId).putExtra(EXTRA_SCOPE, scope), REQUEST_LOGIN)   // 11101
 * Whoever answers (QQ, or a test) returns a result intent to that activity; its
 * onActivityResult passes it to onActivityResultData(requestCode, resultCode, data, listener):
 *   - resultCode != RESULT_OK, or data == null          -> listener.onCancel()
 *   - RESULT_OK, int extra EXTRA_ERROR_CODE present       -> listener.onError(new UiError(code,
 *         data.getStringExtra(EXTRA_ERROR_MESSAGE), data.getStringExtra(EXTRA_ERROR_DETAIL)))
 *   - RESULT_OK, String extra EXTRA_RESPONSE (JSON text)  -> listener.onComplete(new JSONObject(text))
 *         (a text that is not JSON gives onError(ERROR_JSON, ..., text))
 *   - RESULT_OK with neither extra                        -> listener.onError(ERROR_NO_ANSWER, ...)
 * Only request codes REQUEST_LOGIN (11101) and REQUEST_APPBAR (10102) are handled; the method
 * returns false (no call) for others or a null listener.
 *
 * Sharing: shareToQQ / shareToQzone call activity.startActivity(new Intent(ACTION_SHARE_TO_QQ or
 * ACTION_SHARE_TO_QZONE).putExtras(params).putExtra(EXTRA_APP_ID, appId)). Share answers are not
 * delivered (the app does not forward them); the listener only hears onError(ERROR_NO_QQ, ...)
 * when no activity handles the intent.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_APPBAR = 10102;

    public static final String ACTION_LOGIN = "com.tencent.tauth.action.LOGIN";
    public static final String ACTION_SHARE_TO_QQ = "com.tencent.tauth.action.SHARE_TO_QQ";
    public static final String ACTION_SHARE_TO_QZONE = "com.tencent.tauth.action.SHARE_TO_QZONE";

    /** String: the QQ app id (request intents). */
    public static final String EXTRA_APP_ID = "com.tencent.tauth.extra.APP_ID";
    /** String: the requested scope (login intent). */
    public static final String EXTRA_SCOPE = "com.tencent.tauth.extra.SCOPE";
    /** String: JSON text of a successful answer, e.g. {"openid":"..","access_token":".."}. */
    public static final String EXTRA_RESPONSE = "com.tencent.tauth.extra.RESPONSE";
    /** int: error code of a failed answer. */
    public static final String EXTRA_ERROR_CODE = "com.tencent.tauth.extra.ERROR_CODE";
    /** String: error message of a failed answer. */
    public static final String EXTRA_ERROR_MESSAGE = "com.tencent.tauth.extra.ERROR_MESSAGE";
    /** String: error detail of a failed answer. */
    public static final String EXTRA_ERROR_DETAIL = "com.tencent.tauth.extra.ERROR_DETAIL";

    public static final int ERROR_JSON = -4;
    public static final int ERROR_NO_ANSWER = -5;
    public static final int ERROR_NO_QQ = -6;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    /** The context is not needed by this stand-in. */
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_SCOPE, scope);
        try {
            activity.startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(new UiError(ERROR_NO_QQ, "QQ is not available", e.getMessage()));
        }
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_APPBAR)) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
        } else if (data.hasExtra(EXTRA_ERROR_CODE)) {
            listener.onError(new UiError(data.getIntExtra(EXTRA_ERROR_CODE, ERROR_NO_ANSWER),
                    data.getStringExtra(EXTRA_ERROR_MESSAGE), data.getStringExtra(EXTRA_ERROR_DETAIL)));
        } else if (data.getStringExtra(EXTRA_RESPONSE) != null) {
            String answer = data.getStringExtra(EXTRA_RESPONSE);
            JSONObject json;
            try {
                json = new JSONObject(answer);
            } catch (JSONException e) {
                listener.onError(new UiError(ERROR_JSON, "answer is not JSON", answer));
                return true;
            }
            listener.onComplete(json);
        } else {
            listener.onError(new UiError(ERROR_NO_ANSWER, "no answer in result", null));
        }
        return true;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_TO_QQ, params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share(activity, ACTION_SHARE_TO_QZONE, params, listener);
    }

    private void share(Activity activity, String action, Bundle params, IUiListener listener) {
        Intent intent = new Intent(action);
        if (params != null) intent.putExtras(params);
        intent.putExtra(EXTRA_APP_ID, appId);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            if (listener != null) listener.onError(new UiError(ERROR_NO_QQ, "QQ is not available", e.getMessage()));
        }
    }
}
