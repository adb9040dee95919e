/*
 * Stand-in for the outside WeChat SDK, written from the app's callers only (TencentAgent,
 * wxapi.WXEntryActivity).
 *
 * Request: sendReq(req) calls context.startActivity (FLAG_ACTIVITY_NEW_TASK) with
 *   action ACTION_SEND_REQ and extras EXTRA_APP_ID, EXTRA_CALLER_PACKAGE, EXTRA_COMMAND_TYPE
 *   (1 auth / 2 share), EXTRA_TRANSACTION, and
 *     auth:  EXTRA_AUTH_SCOPE, EXTRA_AUTH_STATE
 *     share: EXTRA_SCENE (int), EXTRA_MSG_TITLE, EXTRA_MSG_DESCRIPTION, EXTRA_MSG_THUMB (byte[]),
 *            EXTRA_MSG_WEBPAGE_URL
 *   It returns false (nothing sent) before registerApp, for a null request, or when no activity
 *   takes the intent.
 * Answer: handleIntent(intent, handler) reads int EXTRA_COMMAND_TYPE (1 -> SendAuth.Resp with
 *   code = EXTRA_AUTH_CODE, state = EXTRA_AUTH_STATE; 2 -> SendMessageToWX.Resp), int
 *   EXTRA_ERR_CODE (BaseResp.ErrCode value; ERR_COMM when missing), String EXTRA_ERR_STR, and
 *   calls handler.onResp. Without a command type of 1 or 2 it returns false and calls nothing.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    String ACTION_SEND_REQ = "com.tencent.mm.sdk.action.SEND_REQ";

    String EXTRA_APP_ID = "com.tencent.mm.sdk.extra.APP_ID";
    String EXTRA_CALLER_PACKAGE = "com.tencent.mm.sdk.extra.CALLER_PACKAGE";
    /** int: 1 = auth, 2 = share (request and answer). */
    String EXTRA_COMMAND_TYPE = "com.tencent.mm.sdk.extra.COMMAND_TYPE";
    String EXTRA_TRANSACTION = "com.tencent.mm.sdk.extra.TRANSACTION";
    String EXTRA_AUTH_SCOPE = "com.tencent.mm.sdk.extra.AUTH_SCOPE";
    String EXTRA_AUTH_STATE = "com.tencent.mm.sdk.extra.AUTH_STATE";
    String EXTRA_SCENE = "com.tencent.mm.sdk.extra.SCENE";
    String EXTRA_MSG_TITLE = "com.tencent.mm.sdk.extra.MSG_TITLE";
    String EXTRA_MSG_DESCRIPTION = "com.tencent.mm.sdk.extra.MSG_DESCRIPTION";
    String EXTRA_MSG_THUMB = "com.tencent.mm.sdk.extra.MSG_THUMB";
    String EXTRA_MSG_WEBPAGE_URL = "com.tencent.mm.sdk.extra.MSG_WEBPAGE_URL";
    /** int: answer error code (BaseResp.ErrCode). */
    String EXTRA_ERR_CODE = "com.tencent.mm.sdk.extra.ERR_CODE";
    String EXTRA_ERR_STR = "com.tencent.mm.sdk.extra.ERR_STR";
    /** String: the auth code of a successful sign-in answer. */
    String EXTRA_AUTH_CODE = "com.tencent.mm.sdk.extra.AUTH_CODE";

    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
