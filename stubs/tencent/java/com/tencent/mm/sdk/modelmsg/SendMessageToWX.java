/*
 * Stand-in for the outside WeChat SDK, written from the app's callers only (TencentAgent,
 * wxapi.WXEntryActivity). Intent action/extra names are on IWXAPI.
 */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

/** WeChat share (command type 2). */
public final class SendMessageToWX {
    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0 = chat session, 1 = moments timeline. */
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }
    }

    public static class Resp extends BaseResp {
        @Override
        public int getType() {
            return TYPE;
        }
    }
}
