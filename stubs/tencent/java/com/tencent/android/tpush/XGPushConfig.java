/*
 * Stand-in for the outside push SDK (com.tencent.android.tpush, "XinGe"), written from the
 * app's callers only (leyoApp.StartXinGePush and leyoApp.onCreate). See XGPushManager.java.
 */
package com.tencent.android.tpush;

import android.content.Context;

public final class XGPushConfig {
    static volatile boolean debug;

    private XGPushConfig() {
    }

    /** Turns logging of this stand-in (tag "XGPush") on or off. */
    public static void enableDebug(Context context, boolean enable) {
        debug = enable;
    }
}
