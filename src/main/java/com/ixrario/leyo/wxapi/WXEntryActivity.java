/*
 * Receives WeChat callbacks for share and login results and turns them into toasts, a background
 * login call and, when acting as a login proxy, a result for another activity. Both onCreate and
 * onNewIntent pass the current intent to the SDK, which calls back onReq or onResp on this
 * activity. Every result path ends by finishing this activity.
 */
package com.ixrario.leyo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.ixrario.leyo.R;
import com.ixrario.leyo.leyoApp;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{

	/**
	 * Holds the login code so the background Runnable can read it; set only on a successful login
	 * response.
	 */
	private String Resp_code = "";
	private leyoApp app;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginresp);
		
		// The application object carries the shared WeChat API, the login-proxy flag, the device
		// ID, the source channel and the activity waiting for a result.
		app = (leyoApp)getApplicationContext();
		
		//处理回调启动传递进来的intent
		app.tencentAgent.wxApi.handleIntent(this.getIntent(), this);
		 
	}
	
	@Override  
    protected void onNewIntent(Intent intent)   
	{  
        super.onNewIntent(intent);  
        // Replacing the stored intent makes getIntent return the new callback, so a reused
        // instance handles the latest response.
        setIntent(intent);  
        app.tencentAgent.wxApi.handleIntent(this.getIntent(), this);  
    }  
	
	@Override
	public void onReq(BaseReq req) {
	}
	
	private void handle_share_resp(BaseResp resp){
		
		// One toast per outcome, then this activity closes whatever the result.
		switch (resp.errCode) 
		{
			case BaseResp.ErrCode.ERR_OK:
			{
				Toast.makeText(this, "微信分享成功!", Toast.LENGTH_LONG).show();
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			{
				Toast.makeText(this, "取消微信分享!", Toast.LENGTH_LONG).show();
				break;
			}
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			{
				Toast.makeText(this, "微信分享被拒绝", Toast.LENGTH_LONG).show();
				break;
			}
			default: 
			{
				Toast.makeText(this, "微信分享失败!", Toast.LENGTH_LONG).show();
				break;
			}	
		}
		
		finish();
	}
	
	private void handle_login_resp(BaseResp resp){
		switch (resp.errCode) 
		{
			case BaseResp.ErrCode.ERR_OK:
			{
				// The cast holds because onResp sends only non-share responses here, which are
				// authorization results carrying the code.
				Resp_code = ((SendAuth.Resp)resp).code;
				
				// The server login runs off the main thread and is not awaited; the proxy result
				// below is sent meanwhile.
				new Thread(new Runnable(){  
		            public void run() 
		            {
		                app.tencentAgent.login_use_WX_goback(Resp_code);
		            }
		        }).start();
				
				//send login info to main activity
				if(app.tencentAgent.currIsLoginProxy)
				{
					String loginType = "WX";
					// Example: the server path followed by
					// /leyo_app/applogin.asp?logintype=WX&code=<code>&appComeFrom=<channel>.
					String checkUrl = getResources().getString(R.string.app_server_path) + "/leyo_app/applogin.asp?logintype=" + loginType + "&code=" + Resp_code +	"&appComeFrom=" + app.userComeFrom;
					
					Intent serverData = new Intent();
					
					Bundle bundle = new Bundle();
					bundle.putString("token", Resp_code);
					bundle.putString("deviceID" , app.deviceID);
					bundle.putString("appComeFrom", app.userComeFrom);
					bundle.putString("checkUrl", checkUrl);
					serverData.putExtras(bundle);

					// The waiting activity gets the code as token plus the check URL, then closes
					// so its caller receives the result.
					app.myActivity.setResult(RESULT_OK, serverData);  
					app.myActivity.finish();
				}
				
				finish();
				break;
			}
			case BaseResp.ErrCode.ERR_USER_CANCEL:
			{
				Toast.makeText(this, "取消", Toast.LENGTH_LONG).show();
				
				// On cancel, denial or other failure the waiting activity closes with no result
				// set.
				if(app.tencentAgent.currIsLoginProxy)app.myActivity.finish();
				
				finish();
				
				break;
			}
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
			{
				Toast.makeText(this, "被拒绝", Toast.LENGTH_LONG).show();
				
				if(app.tencentAgent.currIsLoginProxy)app.myActivity.finish();
				
				finish();
				
				break;
			}
			default: 
			{
				Toast.makeText(this, "失败!", Toast.LENGTH_LONG).show();
				
				if(app.tencentAgent.currIsLoginProxy)app.myActivity.finish();
				
				finish();
				
				break;
			}
		}
	}
	
	@Override
	public void onResp(BaseResp resp) 
	{
		
		// type 2: share response, everything else is treated as login
		if(resp.getType() == SendMessageToWX.TYPE)
		{
			handle_share_resp(resp);
		}
		else
		{
			handle_login_resp(resp);
		}
	}
}
