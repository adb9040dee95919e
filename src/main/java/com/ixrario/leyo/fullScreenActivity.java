/*
 * Shows a page from the app server full screen in a WebView so that a set of pictures can be
 * browsed from a chosen position. onCreate sets the window flags and then the layout. initWebView
 * then configures the myWebView, exposes it to page JavaScript as "android", and loads the URL
 * passed by the launching intent with the picture index and game id appended. If that URL is
 * missing or lies outside the app server path, the activity finishes instead.
 */
package com.ixrario.leyo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class fullScreenActivity extends Activity{

	private myWebView webView = null;
	public myWebView oldwebView = null;
	public Bundle old_savedInstanceState;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //去掉这个程序的窗口头和状态栏:开始
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	       		WindowManager.LayoutParams.FLAG_FULLSCREEN);    
    	// The platform requires window features to be requested before setContentView, so this
    	// call must stay ahead of it.
    	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
         //去掉这个程序的窗口头和状态栏:结束
        setContentView(R.layout.webview_full);
        initWebView();
    }
   

    @Override
	public void onDestroy() {
		super.onDestroy();
		Log.v("fmad", "fullScreenActivity onDestroy");
	}

	
    private void initWebView() {
    	webView = (myWebView) this.findViewById(R.id.webView_full_v);
    	webView.setWebViewClient(new WebViewClient() {
    		//链接也经myWebView.loadUrl载入，站外页面不能调用"android"对象
    		@Override
    		public boolean shouldOverrideUrlLoading(WebView view, String url) {
    			// Link clicks go back through view.loadUrl so that myWebView's override adds or
    			// removes the "android" object for each link; returning true tells the WebView
    			// that the load is already handled.
    			view.loadUrl(url);
    			return true;
    		}
    	});
    	WebSettings st = webView.getSettings();
    	st.setJavaScriptEnabled(true); //设置WebView属性，能够执行Javascript脚本
    	//进行了各种功能的设置。
    	st.setAppCacheMaxSize(1024*1024*10);
    	st.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Cache
        st.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // Database
        st.setDomStorageEnabled(true);
        st.setDatabaseEnabled(true);	
    	st.setAllowFileAccess(true); 
    	// Only the first page gets this registration here; every later load through
    	// myWebView.loadUrl re-adds or removes it.
    	webView.addJavascriptInterface(webView,"android");//让JavaScript可以调webView方法
   	    st.setAppCacheEnabled(true);//是否使用缓存
    	 //加载图片内容进行全屏浏览
	   	int iCurrIndex = getIntent().getIntExtra("CurrIndex", 0);//在图片数组中的位置
	   	long gameid = getIntent().getLongExtra("GameID", 0);
	   	Util.WriteLog("debug", "fullScreenActivity.CurrIndex:"+iCurrIndex);
	   	String urlAddr = getIntent().getStringExtra("urlAddr");
	   	String serverPath = getResources().getString(R.string.app_server_path);
	   	// The trailing "/" keeps a longer host name that merely begins with the server path from
	   	// passing the prefix test.
	   	if (urlAddr == null || !urlAddr.startsWith(serverPath + "/")) {
	   		finish();
	   		return;
	   	}
	   	// Missing extras default to 0; for example, CurrIndex 2 and GameID 7 give
	   	// ".../full.asp?CurrIndex=2&gameid=7", so urlAddr must not already carry a query string.
	   	urlAddr = urlAddr + "?CurrIndex=" + iCurrIndex+"&gameid="+gameid;
	   	webView.loadUrl(urlAddr);//调用loadUrl方法为WebView加入链接    
	}
}
