/*
 * Stand-in for the outside WeChat SDK, written from the app's callers only (TencentAgent,
 * wxapi.WXEntryActivity). Intent action/extra names are on IWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

/** A request sent to WeChat. */
public abstract class BaseReq {
    public String transaction;

    /** Command type: 1 = auth (SendAuth), 2 = share (SendMessageToWX). */
    public abstract int getType();
}
