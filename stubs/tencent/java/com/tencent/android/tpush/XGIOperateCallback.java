/*
 * Stand-in for the outside push SDK (com.tencent.android.tpush, "XinGe"), written from the
 * app's callers only (leyoApp.StartXinGePush and leyoApp.onCreate). See XGPushManager.java.
 */
package com.tencent.android.tpush;

/** Result of XGPushManager.registerPush(Context, XGIOperateCallback). */
public interface XGIOperateCallback {
    /** data is the device token (String), flag is 0. */
    void onSuccess(Object data, int flag);

    void onFail(Object data, int errCode, String msg);
}
