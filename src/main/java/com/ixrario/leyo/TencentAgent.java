/*
 * Wraps the QQ and WeChat SDKs for login and sharing. The constructor reads both app ids from
 * resources, creates the QQ instance and registers the WeChat API, so the other methods need no
 * setup. QQ login hands its return web view and URL to the shared BaseUIListener, while WeChat
 * login keeps them in this object until login_use_WX_goback is called with the authorization code,
 * so login_use_WX must come first. The share methods build a link from the server path resource
 * plus the app's userComeFrom value.
 */
package com.ixrario.leyo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class TencentAgent {
    private leyoApp mApp;
    private Tencent mTencent;
    private String retUrl;
    public IWXAPI wxApi;
    private String WX_APP_ID = "";
    private String QQ_APP_ID = "";
    /**
     * Created once and reused by each QQ login, so its return target is whatever the latest
     * login_use_QQ set.
     */
    public BaseUIListener loginListener = null;
    /**
     * Set only by login_use_WX; while it is null, login_use_WX_goback does nothing.
     */
    private myWebView retWebview = null;
    public boolean currIsLoginProxy = false;

    public TencentAgent(leyoApp _mApp) {
        initObj(_mApp);
    }

    /**
     * Reads resources through myActivity, so that activity must already exist when the agent is
     * built.
     */
    private void initObj(leyoApp _mApp) {
        this.QQ_APP_ID = _mApp.myActivity.getResources().getString(R.string.QQ_APP_ID);
        this.WX_APP_ID = _mApp.myActivity.getResources().getString(R.string.WX_APP_ID);
        this.mApp = _mApp;
        this.mTencent = Tencent.createInstance(this.QQ_APP_ID, this.mApp.getApplicationContext());
        this.wxApi = WXAPIFactory.createWXAPI(this.mApp, this.WX_APP_ID, true);
        this.wxApi.registerApp(this.WX_APP_ID);
        this.loginListener = new BaseUIListener(this.mApp.myActivity);
    }

    public void login_use_QQ(Activity activity, myWebView _retWebview, String _retUrl) {
        this.loginListener.retWebview = _retWebview;
        this.loginListener.retUrl = _retUrl;
        this.loginListener.qq_app_id = this.QQ_APP_ID;
        // "all" is the permission scope requested; the result reaches loginListener, which holds
        // the target set above.
        this.mTencent.login(activity, "all", this.loginListener);
    }

    public void login_use_WX_goback(String code) {
        if (this.retWebview != null) {
            this.retWebview.clearHistory();
            Util.WriteLog("wxlogin", "登录成功后返回用户页面");
            String destUrl = this.retUrl + "?logintype=WX&code=" + code + "&appComeFrom=" + this.mApp.userComeFrom;
            this.retWebview.loadUrl(destUrl);
        }
    }

    public void login_use_WX(Activity activity, myWebView _retWebview, String _retUrl) {
        this.retWebview = _retWebview;
        this.retUrl = _retUrl;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        // Only sends the request; the code comes back later through whatever calls
        // login_use_WX_goback.
        this.wxApi.sendReq(req);
    }

    public void shareInfoToQQ_friends(Activity mActivity) {
        Bundle params = new Bundle();
        params.putString("title", "乐哟游戏");
        // The target link ends in "corpid=" plus userComeFrom, the same link used by shareToQzone
        // and WXShareApp.
        params.putString("targetUrl", mActivity.getResources().getString(R.string.app_server_path_unsafe) + "/leyo_app/share.asp?corpid=" + this.mApp.userComeFrom);
        params.putString("summary", "里面有很多好玩的游戏");
        String imgPath = mActivity.getResources().getString(R.string.app_server_path_unsafe) + "/img/logo48.png";
        params.putString("imageUrl", imgPath);
        params.putString("appName", "乐哟游戏");
        params.putInt("req_type", 1);
        params.putInt("cflag", 0);
        this.mTencent.shareToQQ(mActivity, params, new BaseUIListener(mActivity));
    }

    public void shareToQzone(Activity mActivity) {
        Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", "乐哟游戏");
        params.putString("summary", "里面有很多好玩的游戏(QZone)");
        params.putString("targetUrl", mActivity.getResources().getString(R.string.app_server_path_unsafe) + "/leyo_app/share.asp?corpid=" + this.mApp.userComeFrom);
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(mActivity.getResources().getString(R.string.app_server_path_unsafe) + "/img/logo128.png");
        params.putStringArrayList("imageUrl", imageUrls);
        // The same remote URL list is passed under both image keys.
        params.putStringArrayList("imageLocalUrl", imageUrls);
        this.mTencent.shareToQzone(mActivity, params, new BaseUIListener(mActivity));
    }

    // iType 2 shares to the WeChat moments timeline, anything else to a chat session.
    public void WXShareApp(int iType) {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = this.mApp.getResources().getString(R.string.app_server_path_unsafe) + "/leyo_app/share.asp?corpid=" + this.mApp.userComeFrom;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = "乐哟游戏";
        msg.description = "直接下载乐哟游戏应用市场";
        // The launcher icon is turned into bytes for the message thumbnail.
        Bitmap thumb = BitmapFactory.decodeResource(this.mApp.getResources(), R.drawable.ic_launcher);
        msg.thumbData = Util.bmpToByteArray(thumb, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "leyoApp";
        req.message = msg;
        req.scene = 0;
        if (iType == 2) {
            req.scene = 1;
        }
        this.wxApi.sendReq(req);
    }
}
