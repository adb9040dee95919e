/*
 * Stand-in for the outside WeChat SDK, written from the app's callers only (TencentAgent,
 * wxapi.WXEntryActivity). Intent action/extra names are on IWXAPI.
 */
package com.tencent.mm.sdk.modelbase;

/** An answer from WeChat, handed to IWXAPIEventHandler.onResp. */
public abstract class BaseResp {
    public static final class ErrCode {
        public static final int ERR_OK = 0;
        public static final int ERR_COMM = -1;
        public static final int ERR_USER_CANCEL = -2;
        public static final int ERR_AUTH_DENIED = -4;

        private ErrCode() {
        }
    }

    public int errCode;
    public String errStr;

    /** Command type: 1 = auth (SendAuth.Resp), 2 = share (SendMessageToWX.Resp). */
    public abstract int getType();
}
