/*
 * Stand-in for the outside push SDK (com.tencent.android.tpush, "XinGe"), written from the
 * app's callers only (leyoApp.StartXinGePush and leyoApp.onCreate). See XGPushManager.java.
 */
package com.tencent.android.tpush;

/** Receives each delivered push message instead of the default notification. */
public interface XGPushNotifactionCallback {
    void handleNotify(XGNotifaction notifaction);
}
