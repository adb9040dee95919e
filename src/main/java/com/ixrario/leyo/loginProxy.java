/*
 * Login activity started with a "loginType" extra of "QQ" or "WX". It registers itself as the
 * app's current activity, creates a fresh TencentAgent flagged as a proxy, syncs the device id and
 * channel, and starts the chosen login aimed at applogin.asp. Results for the QQ login and app-bar
 * request codes go to the agent's loginListener, and then the proxy closes.
 */
package com.ixrario.leyo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.tauth.Tencent;

public class loginProxy extends Activity {//登录代理程序,弹出登录小窗口 选择，调用登录过程.
	private leyoApp app;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loginresp);		
		app = (leyoApp)this.getApplication();
		app.myActivity = this;//指向当前的可见窗口
		app.tencentAgent = new TencentAgent(app);//每次设置代理后，都需要重新创建这个。
		app.tencentAgent.currIsLoginProxy = true;
		app.save_dvid_chNum();
		
		String loginType = getIntent().getStringExtra("loginType");
		// For any other value, no login starts and the activity stays open.
		if(loginType.equals("QQ")){
			app.tencentAgent.login_use_QQ(this, null, getResources().getString(R.string.app_server_path)+
				"/leyo_app/applogin.asp");//去登录.使用QQ登录			
		}
		if(loginType.equals("WX")){
			app.tencentAgent.login_use_WX(this, null, getResources().getString(R.string.app_server_path)+
					"/leyo_app/applogin.asp");//微信登录.
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Util.WriteLog("QQLOGIN", "-->onActivityResult " + requestCode
				+ " resultCode=" + resultCode);
		//QQ登录与应用吧的请求码
		if (requestCode == Tencent.REQUEST_LOGIN
				|| requestCode == Tencent.REQUEST_APPBAR) {
			// Only these two request codes are handed to the SDK and close the proxy; all other
			// codes just reach super.
			Tencent.onActivityResultData(requestCode, resultCode, data,app.tencentAgent.loginListener);
			this.finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
