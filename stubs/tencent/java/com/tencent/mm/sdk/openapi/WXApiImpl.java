/*
 * Stand-in for the outside WeChat SDK, written from the app's callers only (TencentAgent,
 * wxapi.WXEntryActivity). Intent action/extra names are on IWXAPI.
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

final class WXApiImpl implements IWXAPI {
    private final Context context;
    private String appId;
    private boolean registered;

    WXApiImpl(Context context, String appId) {
        this.context = context;
        this.appId = appId;
    }

    @Override
    public boolean registerApp(String appId) {
        if (appId != null) this.appId = appId;
        registered = true;
        return true;
    }

    @Override
    public boolean sendReq(BaseReq req) {
        if (!registered || req == null || context == null) return false;
        Intent intent = new Intent(ACTION_SEND_REQ);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(EXTRA_APP_ID, appId);
        intent.putExtra(EXTRA_CALLER_PACKAGE, context.getPackageName());
        intent.putExtra(EXTRA_COMMAND_TYPE, req.getType());
        intent.putExtra(EXTRA_TRANSACTION, req.transaction);
        if (req instanceof SendAuth.Req) {
            SendAuth.Req auth = (SendAuth.Req) req;
            intent.putExtra(EXTRA_AUTH_SCOPE, auth.scope);
            intent.putExtra(EXTRA_AUTH_STATE, auth.state);
        } else if (req instanceof SendMessageToWX.Req) {
            SendMessageToWX.Req share = (SendMessageToWX.Req) req;
            intent.putExtra(EXTRA_SCENE, share.scene);
            WXMediaMessage msg = share.message;
            if (msg != null) {
                intent.putExtra(EXTRA_MSG_TITLE, msg.title);
                intent.putExtra(EXTRA_MSG_DESCRIPTION, msg.description);
                intent.putExtra(EXTRA_MSG_THUMB, msg.thumbData);
                if (msg.mediaObject instanceof WXWebpageObject) {
                    intent.putExtra(EXTRA_MSG_WEBPAGE_URL, ((WXWebpageObject) msg.mediaObject).webpageUrl);
                }
            }
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
    }

    @Override
    public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
        if (intent == null || handler == null) return false;
        int type = intent.getIntExtra(EXTRA_COMMAND_TYPE, 0);
        BaseResp resp;
        if (type == SendAuth.TYPE) {
            SendAuth.Resp auth = new SendAuth.Resp();
            auth.code = intent.getStringExtra(EXTRA_AUTH_CODE);
            auth.state = intent.getStringExtra(EXTRA_AUTH_STATE);
            resp = auth;
        } else if (type == SendMessageToWX.TYPE) {
            resp = new SendMessageToWX.Resp();
        } else {
            // Answers whose command type is not 1 or 2 are dropped here, so this stub never calls
            // handler.onReq, unlike the WeChat SDK, whose handleIntent passes requests that come
            // from WeChat to onReq.
            return false;
        }
        resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_COMM);
        resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
        handler.onResp(resp);
        return true;
    }
}
