/*
 * Receives the result of the auth SDK's login UI. A success is parsed at once; errors and cancels
 * are posted to mHandler, which shows a dialog or toast on the handler's thread. Parsing builds a
 * login URL from retUrl, the returned openid and access_token, qq_app_id and the app's channel,
 * then either loads it in retWebview or returns it as the Activity result. retUrl, qq_app_id and
 * retWebview must be set before the callback fires, and cancel() makes all later callbacks do
 * nothing.
 */
package com.ixrario.leyo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseUIListener implements IUiListener {

    public String retUrl = "";
    public String qq_app_id;
    public myWebView retWebview = null;

    /**
     * Values for msg.what, matched in handleMessage.
     */
    private static final int ON_COMPLETE = 0;
    private static final int ON_ERROR = 1;
    private static final int ON_CANCEL = 2;
    private Context mContext;
    private String mScope;
    private boolean mIsCanceled;

    public BaseUIListener(Context context, String scope) {
        this.mContext = context;
        this.mScope = scope;
    }

    public BaseUIListener(Context context) {
        this.mContext = context;
    }

    /**
     * Created with no Looper argument, so it binds to the thread that constructs this listener,
     * which must therefore have a Looper.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ON_COMPLETE: {
                    JSONObject response = (JSONObject) msg.obj;
                    parseLoginRespJson(response);
                    break;
                }
                case ON_ERROR:
                    UiError e = (UiError) msg.obj;
                    Util.showResultDialog(mContext, "错误:" + e.errorMessage + "errorDetail:" + e.errorDetail,
                            "onError");
                    Util.dismissDialog();
                    break;

                case ON_CANCEL:
                    // The cast requires mContext to be an Activity.
                    Util.toastMessage((Activity) mContext, "取消");
                    break;

            }
        }
    };

    /*
     * "拉起手Q授权成功"的回调方法，the response carries openid and access_token
     */
    @Override
    public void onComplete(Object response) {
        // A success is not posted to mHandler: the response is parsed on the calling thread.
        if (!mIsCanceled) {
            parseLoginRespJson((JSONObject) response);
        }
    }

    /**
     * With retUrl R, the result is
     * R?logintype=QQ&access_token=T&openid=O&UserAppID=...&appComeFrom=..., with the values
     * appended unencoded. If openid or access_token is missing, getString throws JSONException,
     * which is printed, and nothing is loaded or returned.
     */
    private void parseLoginRespJson(JSONObject obj) {

        try {
            // The application context must be a leyoApp, or this cast throws.
            leyoApp app = (leyoApp) getmContext().getApplicationContext();
            String openid = obj.getString("openid");
            String access_token = obj.getString("access_token");
            String UserAppID = qq_app_id;

            String destUrl = retUrl + "?logintype=QQ" + "&access_token=" + access_token + "&openid=" + openid +
                    "&UserAppID=" + UserAppID + "&appComeFrom=" + app.userComeFrom;

            Util.WriteLog("QQLOGIN", destUrl);
            // With a web view set, the login URL is loaded there and its back history is cleared.
            // Without one, the URL and token go back to the calling Activity as its result.
            if (retWebview != null) {
                retWebview.clearHistory();
                retWebview.loadUrl(destUrl);
            } else {
                Intent result = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("token", access_token);
                bundle.putString("deviceID", app.deviceID);
                bundle.putString("appComeFrom", app.userComeFrom);
                bundle.putString("checkUrl", destUrl);
                result.putExtras(bundle);
                ((Activity) mContext).setResult(Activity.RESULT_OK, result);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The flag is never reset, so after cancel() the listener stays silent for good.
     */
    public void cancel() {
        mIsCanceled = true;

    }

    @Override
    public void onError(UiError e) {
        if (!mIsCanceled) {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_ERROR;
            msg.obj = e;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onCancel() {
        if (!mIsCanceled) {
            Message msg = mHandler.obtainMessage();
            msg.what = ON_CANCEL;
            mHandler.sendMessage(msg);
        }
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

}
