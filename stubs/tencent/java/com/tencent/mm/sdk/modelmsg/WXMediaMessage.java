/*
 * Stand-in for the outside WeChat SDK, written from the app's callers only (TencentAgent,
 * wxapi.WXEntryActivity). Intent action/extra names are on IWXAPI.
 */
package com.tencent.mm.sdk.modelmsg;

/** The message shared by SendMessageToWX.Req. */
public class WXMediaMessage {
    /** Marker for the shared content; this stand-in knows WXWebpageObject. */
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public byte[] thumbData;
    public IMediaObject mediaObject;

    public WXMediaMessage(IMediaObject mediaObject) {
        this.mediaObject = mediaObject;
    }
}
