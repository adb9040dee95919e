/*
 * This WebView is also the object exposed to page JavaScript as "android". Its public methods give
 * pages the version, channel, device id, toasts, the local user table, back-key control and
 * payment URL building. The loadUrl override grants or withdraws that exposure for each URL. Most
 * bridge methods depend on myActivity, which the host must set, and they post UI work through
 * runOnUiThread because JavaScript interface calls arrive off the UI thread.
 */
package com.ixrario.leyo;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.UUID;

public class myWebView extends WebView {
	
	@SuppressWarnings("deprecation")
	public myWebView(Context context, AttributeSet attrs) {
		  super(context, attrs);
    }
	
	
	private static final int PAY_REQUEST = 200;//充值跳转.	
	private static final int LOGIN_REQUEST = 100;//登录跳转.
	
	/**
	 * Set to 1 by saveWebviewSate.
	 */
	public int openDetailPage = 0;
	public MyActivity myActivity = null;
	/**
	 * Set by pages through ctrl_backButton.
	 */
	public int mCtrl_backButton = 0;//物理返回键控制处理.

	//只有本应用服务器上的页面才能调用"android"对象，其它页面载入前移除它(javascript:仍在当前页面中执行)
	@Override
	public void loadUrl(String url) {
		// A URL like the server path plus "/a.asp" keeps the object, any other http URL removes
		// it, and "javascript:" leaves it as it is.
		if (url.startsWith(getResources().getString(R.string.app_server_path) + "/")) {
			addJavascriptInterface(this, "android");
		} else if (!url.startsWith("javascript:")) {
			removeJavascriptInterface("android");
		}
		super.loadUrl(url);
	}

	private String getVersionName()  {  
    	PackageManager packageManager = null;
    	PackageInfo packInfo = null;
    	if(myActivity!=null){
    		packageManager = myActivity.getPackageManager();
			try {
				packInfo = packageManager.getPackageInfo(myActivity.getPackageName(),0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
    	}
	    return packInfo.versionName;  
    }
	@Override
    public boolean onTouchEvent(MotionEvent ev) {
		Util.WriteLog("touchevent", "Webview touch");		
		super.onTouchEvent(ev);
    	// The event still reaches the WebView, but returning true marks it consumed, so the parent
    	// myViewPager never handles it.
    	return true;
    }
	
	public String getVerNum(){
		return getVersionName();
	}
	
	/// ShowBigPicture
	public void fullScreenShower(int iCurrIndex,long gameid) {//显示大图。
		if(myActivity!=null){
			// Starting the activity is posted to the UI thread because bridge calls arrive on
			// another thread.
			this.myActivity.runOnUiThread(new FullScreenStarter(iCurrIndex,gameid));
			Log.e("scroll", "要求全屏显示图片");
		}
	}

	class FullScreenStarter implements Runnable
    {
		private int iCurrIndex = 0;
		private long m_gameid = 0;

		public FullScreenStarter(int index,long gameid) {
			this.iCurrIndex = index;
			this.m_gameid = gameid;
		}
		
		@Override
        public void run()
        {
			Intent intent=new Intent(myActivity, fullScreenActivity.class);//"/full.asp"
	     	// NEW_TASK lets the activity start regardless of the calling context.
	     	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	     	intent.putExtra("urlAddr", getResources().getString(R.string.app_server_path)+
                     "/full.asp");
	     	// Pages pass a 1-based index and the full-screen page gets a 0-based one, so 3 becomes
	     	// 2.
	     	intent.putExtra("CurrIndex", (iCurrIndex-1));
	     	intent.putExtra("GameID", m_gameid);
	     	myActivity.startActivity(intent);
        }
    }
	
	public String getAppChNum(){
		String chNum = "";
		if(myActivity!=null){
			chNum = ((leyoApp)myActivity.getApplication()).userComeFrom;
		}		
		return chNum;
	}
	
	public String get_imei(){
		return com.ixrario.util.RequestParams.getDeviceId(myActivity);
	}
	//弹出信息
	public void tipInfo(String txt,int ilen){
		// Toast accepts 0 (short) and 1 (long); any other value falls back to short.
		if(ilen != 0 && ilen !=1) ilen = 0;
		Toast.makeText(myActivity, txt,ilen).show();
	}
	  //查询数据库中的内容.
	public String getUses(){
		// This relies on mDB, which leyoApp creates only in the main process.
		return   ((leyoApp)myActivity.getApplication()).mDB.getUsers();
	} 
    //插入数据库中去。
	public void addUser(String uname,String pwd){
		((leyoApp)myActivity.getApplication()).mDB.insertUser(uname, pwd, "1");
	}
	
	public void ctrl_backButton(int ictrl){
		mCtrl_backButton = ictrl;
	}
	
	public void saveWebviewSate(){
		openDetailPage = 1;//已经进入详情页面。
	}

	public void doReturnKey(int key) {
		if (myActivity!=null) {
			myActivity.doReturnKey();
		}
	}
	
	//构造充值信息
	public Bundle getPayBundleParams(String money,String callBackUrl,
			String extField,String userid){
				com.ixrario.util.RequestParams	request = new com.ixrario.util.RequestParams(myActivity);
				String GameId = "10129";
				// "leyo" plus the 32 hex digits of a random UUID with its dashes removed.
				String OrderNo ="leyo"+ UUID.randomUUID().toString().replaceAll("-","");
				String goods = "现金充值";
				String goodsDescription ="现金充值";
				Bundle bundle=new Bundle();	
				bundle.putString("ExtensionField",extField);
				bundle.putString("ResultUrl", callBackUrl);
				bundle.putString("GameId",GameId);
				bundle.putString("OrderNo",OrderNo);
				bundle.putString("Amount",money);
				bundle.putString("goods",goods);
				bundle.putString("UserId",userid);
				bundle.putString("goodsDescription",goodsDescription);
				return request.PayParams(bundle);
	}
	
	public String getPayUrlParams(String money,String callBackUrl,
			String extField,String  userid){
		if(myActivity != null){//PayParams
			Bundle b = getPayBundleParams( money, callBackUrl,extField,userid);
			// A null bundle, or a null myActivity, yields "".
			if(b==null) return "";
			return b.getString("url");
		}
		return "";
	}
	
	public void chongzhi(String money,String callBackUrl,
			String extField,String  userid){
		if(myActivity != null){
			// The URL is built on the calling thread and only loadUrl is posted. The override then
			// keeps "android" only if the pay URL lies under the server path.
			final String url = getPayUrlParams(money, callBackUrl,extField,userid);
			
			myActivity.runOnUiThread(new Runnable(){
				@Override
				public void run() {
					loadUrl(url);
				}
			});
		}
	}	
	

}
