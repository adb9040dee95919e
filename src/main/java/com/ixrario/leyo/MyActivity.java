/*
 * Hosts the app's four tabs in a pager with an icon tab strip: three web view pages and one
 * download page. onCreate registers the activity with the application object and creates the login
 * agent. It then calls startAutoUpdate, builds the tabs, and finally applies any
 * download-notification intent, which needs the tab strip and download fragment to exist.
 * Background threads start the push service and register the device id and channel number with the
 * server. The back key steps through the current web tab's history before a press-twice exit.
 */
package com.ixrario.leyo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

@SuppressLint({ "NewApi", "Override" })
public class MyActivity extends AutoUpdate {
 	// Number of tabs built by initFragments; index MAX_TAB_COUNT-1 (3) is the download tab, and
 	// lower indexes are web view tabs.
 	public static final int MAX_TAB_COUNT = 4;
 	private Context mContext = null;
 	private leyoApp app=null;
 	// Set in initFragments; handleIntent skips its update while this is still null.
 	private BaseFragment_download downPage=null;

 	/**
	 * Switches to the download tab when the activity was started from a
	 * download notification (extra "downNotification").
	 * 
	 * @param intent
	 * @param isNew 1 when the activity is freshly created, 0 from onNewIntent()
	 */
	private void handleIntent(Intent intent,int isNew) {
		if (null == intent)
			return;

		Bundle bundle = intent.getExtras();
		if (null == bundle)
			return;
		String extra = bundle.getString("downNotification");
		if (null == extra)
			return;
		boolean isDownLoaded = bundle.getBoolean("isDownloaded");
		// Index 3 is the download fragment, the fourth page added by initFragments.
		mIndicator.setCurrentItem(3); 
		
		if (null != downPage) {
			downPage.showTab_isDownloaded =  isDownLoaded;
        	// On a fresh start (isNew 1) only the flag is stored and toggleView is not called;
        	// from onNewIntent (0) the page already shown is switched at once.
        	if(isNew==0){
        		downPage.toggleView(isDownLoaded);
        	}
		}

	}
	@Override
	protected void onNewIntent(Intent intent) {
		// mIndicator stays null until initViews runs, and handleIntent would dereference it, so
		// the intent is only passed up.
		if(mIndicator==null){
			super.onNewIntent(intent);
			return;
		}
		handleIntent(intent,0);
		super.onNewIntent(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}


	@Override
	protected void onPause() {
		super.onPause();

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_YES) {

		}

		if (newConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO) {

		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Util.WriteLog("QQLOGIN","-->onActivityResult "+ requestCode  + " resultCode=" + resultCode);
        // QQ login / app bar request codes of the Tencent SDK
        if (requestCode == Tencent.REQUEST_LOGIN ||
                requestCode == Tencent.REQUEST_APPBAR) {
            // Relies on app and its tencentAgent, both set in onCreate; the agent's loginListener
            // receives the login result.
            Tencent.onActivityResultData(requestCode, resultCode, data , app.tencentAgent.loginListener);
        }
 
        super.onActivityResult(requestCode, resultCode, data);
    }

	public IconTabPageIndicator mIndicator;
	public myViewPager mViewPager;
	public FragmentAdapter adapter;
	public myWebView firstWebView = null;

	private void synInitOtherThing(){
 		// Runs off the main thread and reads app, so app must already be assigned, as onCreate
 		// does before calling this.
 		new Thread(new Runnable() {
			
			@Override
			public void run() {
				leyoApp.StartXinGePush(getApplicationContext());
				Util.WriteLog("debug", "comeFrom="+app.userComeFrom);
			}
		}).start();			
	}
	@Override  
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
 		// app must be assigned before initViews, which reads app.deviceID and app.userComeFrom.
 		app=(leyoApp)this.getApplicationContext();
		app.myActivity=this;
		app.tencentAgent=new TencentAgent(app);
		app.tencentAgent.currIsLoginProxy=false;
		setContentView(R.layout.activity_my);

		startAutoUpdate();
		 
		initViews();

 		
 		synInitOtherThing();
 		
 		// A null saved state means a fresh creation, so the flag becomes 1; a recreated activity
 		// passes 0 and toggles the download view directly.
 		boolean isFirst=savedInstanceState==null;
		// Must follow initViews, since handleIntent uses mIndicator and downPage.
		handleIntent(getIntent(),isFirst?1:0);
 	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		 Log.v("debug", "MyActivity onDestroy");
	}
	
	
	private void initViews() {  
        // The device id is fetched only when empty, and before autoRegDevice, whose thread reads
        // it.
        if(app.deviceID.length()==0)
 			app.deviceID = com.ixrario.util.RequestParams.getDeviceId(this);         
        autoRegDevice();
               
        mViewPager = (myViewPager) this.findViewById(R.id.view_pager);
        // With four tabs, a limit of 4 keeps every page alive while switching.
        mViewPager.setOffscreenPageLimit(MAX_TAB_COUNT);
        mIndicator = (IconTabPageIndicator) this.findViewById(R.id.indicator);
        
        // List order fixes the tab indexes used by handleIntent and doReturnKey.
        List<BaseFragment> fragments = initFragments();  
        adapter = new FragmentAdapter(fragments,getSupportFragmentManager());
        mViewPager.setAdapter(adapter); 
        mIndicator.setViewPager(mViewPager);
        mIndicator.setVisibility(1);
        mIndicator.setOnPageChangeListener(new myPageListener(adapter, mIndicator));
         
	}
	private List<BaseFragment> initFragments() {
		List<BaseFragment> fragments = new ArrayList<BaseFragment>();
		BaseFragment_webView  f1 = new BaseFragment_webView(1);
        f1.initActivity = true;
        f1.setTitle("首页");
        // Each web tab URL is the server path plus a page name and the channel number from
        // app.userComeFrom.
        f1.setUrl(getResources().getString(R.string.app_server_path) + "/p1.asp?chlNum="+ app.userComeFrom);
		f1.setIconId(R.drawable.tab_p1);
		fragments.add(f1);

		BaseFragment_webView  f2= new BaseFragment_webView(0);
		f2.setTitle("游戏");
		f2.setUrl(getResources().getString(R.string.app_server_path) + "/p2.asp?chlNum="+ app.userComeFrom );
		f2.setIconId(R.drawable.tab_p2);
		fragments.add(f2);

		BaseFragment_webView  f3= new BaseFragment_webView(0);
		f3.setTitle("我的");
		// Only this tab calls enableCache, passing 0.
		f3.enableCache(0);
		f3.setUrl(getResources().getString(R.string.app_server_path) + "/p3.asp?chlNum="+ app.userComeFrom );
		f3.setIconId(R.drawable.tab_p3);
		fragments.add(f3);

		downPage = new BaseFragment_download((leyoApp) this.getApplication());
		downPage.setTitle("下载");
		downPage.setIconId(R.drawable.tab_p4);
		fragments.add(downPage); 

		return fragments;
	}

	// Static and volatile because the Timer thread clears it while the UI thread reads it; true
	// means one back press is pending.
	private static volatile boolean isExit = false;
	private void pauseAllTask(){
   		if(firstWebView!=null){
   			firstWebView.clearCache(true);
   		}
	}
	
	/**
	 * Exits on the second back press within 3 seconds.
	 */
	private void exit() {
		// Example: the first press sets isExit and shows a toast, and a second press within 3000
		// ms finishes the activity. After 3000 ms the timer resets the flag and cancels itself, so
		// the next press starts over.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					timer.cancel();
				}
			}, 3000);
		} else {
  			pauseAllTask();
 			finish();
 		}
	
	}
	public boolean doReturnKey() {
		int iCurrIndex=mIndicator.getCurrIndex();
		// Example: on tab 1 the fragment is cast to BaseFragment_webView; on tab 3 the cast is
		// skipped and the press goes straight to exit.
		if(iCurrIndex< MAX_TAB_COUNT-1){// web view tabs only, not the download tab
		   BaseFragment_webView fram=(BaseFragment_webView)adapter.getItem(iCurrIndex);
		   // While barcode scanning is active, the press only tells the page to quit it and clears
		   // the flag.
		   if(fram.webView.mCtrl_backButton==1){// leave barcode scanning
			   fram.webView.mCtrl_backButton=0;
    		   fram.webView.loadUrl("javascript:quitBarcode();");
   			   return false;
		   } 

		   
		   // A value of 0 means the web view can go back, so it navigates back and consumes the
		   // key. A value of -1 consumes the key with no action. Any other value falls through to
		   // the exit logic.
		   int iRet=fram.isStartPage_ex();
		   if(iRet==0){
			  fram.doMygoBack();
			  return true;
		   } else if(iRet==-1){
  			  return true;
		   }
		}
		
		exit();
		return false;
 	}
  
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result of doReturnKey becomes the result here, and true marks the key handled; other
		// keys return false without calling super.
		if(keyCode == KeyEvent.KEYCODE_BACK) 
 		  return doReturnKey();

 		return false;
	}

	/**
	 * Checks the network state.
	 * 
	 * @param activity
	 * @return 0 none, 1 mobile, 2 wifi
	 */
	public static int isNetworkAvailable(Activity activity) {
		Context context = activity.getApplicationContext();
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null)
			return 0;
		NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
		if (info != null && info.length > 0) {
			// Returns on the first connected entry, so a connected mobile entry listed before a
			// connected Wi-Fi entry yields 1, not 2.
			for (int i = 0; i < info.length; i++) {
				System.out.println(i + "===状态==="
						+ info[i].getState());
				System.out.println(i + "===类型===" + info[i].getTypeName());
				if (info[i].getState() == NetworkInfo.State.CONNECTED) {
					if (info[i].getTypeName().equals("WIFI")) {
						return 2;
					}
					return 1;

				}
			}
		}
		return 0;
	}

	/**
     * Registers the device id and channel number with the server once.
     */
    private void autoRegDevice()
    {
    	// Network I/O runs on a separate thread because Android forbids it on the main thread.
    	new Thread(new Runnable() {
 			@Override
			public void run() {
 				int iNeedReg=1;
 				// A result of 0 from save_dvid_chNum ends the thread without a request.
 				iNeedReg =((leyoApp) getApplicationContext()).save_dvid_chNum();
 				String sDvid= ((leyoApp) getApplicationContext()).deviceID;
				// An empty id, or one starting with 0000, is not registered.
				if(sDvid.startsWith("0000") || sDvid.length()==0){
 					Util.WriteLog("debug","\u6ca1\u6709\u8bbe\u5907\u53f7,\u4e0d\u7528\u6ce8\u518c\u4e86");
					return;
				}
				
 				if(iNeedReg==0){
   					Util.WriteLog("debug","\u6570\u636e\u5e93\u6570\u636e\u5df2\u7ecf\u5b58\u5728,\u4e0d\u7528\u6ce8\u518c\u4e86");
   				    return;
 				}
    			HttpClient httpClient = new DefaultHttpClient(); 
    		    String url_path = getResources().getString(R.string.serverurl_autoReg); 
    	   	     
    	      // Example: with deviceID abc and userComeFrom 5 the request is
    	      // url_path?dvid=abc&chNum=5; neither value is URL-encoded.
    	      String urlStr = url_path+"?dvid="+((leyoApp) getApplicationContext()).deviceID
    	        +"&chNum="+((leyoApp) getApplicationContext()).userComeFrom;

    	      HttpGet httpget = new HttpGet(urlStr);

    	      try {
  	           HttpResponse response = httpClient.execute(httpget);
  	          
  	           if( response.getStatusLine().getStatusCode() == HttpStatus.SC_OK){   
   	        	     String strResult        = EntityUtils.toString(response.getEntity(),"utf-8");        	     
   	                Util.WriteLog("debug","autoReg Resp:"+strResult);
   	        		// Only an HTTP 200 whose body starts with succ sets isAutoRegSucc to yes and
   	        		// calls save_dvid_chNum again.
   	        		if(strResult.startsWith("succ"))
  					{	     
    	        	    ((leyoApp) getApplicationContext()).isAutoRegSucc="yes";  
     	        	 	((leyoApp) getApplicationContext()).save_dvid_chNum();
   	        	 	   Util.WriteLog("debug","\u6210\u529f\u6ce8\u518c\u4e86\u8bbe\u5907\u53f7\u548c\u6e20\u9053\u53f7\uff0c\u5e76\u4fdd\u5b58\u5230\u6570\u636e\u5e93\u4e86");

   	        		}
  	            }  
   	      }
    	catch (Exception e) {
    	    // Failures are only printed, and isAutoRegSucc stays unchanged.
    	    e.printStackTrace();
    	         }
    	finally {
    	    // Runs on every path to release the client's connections.
    	    httpClient.getConnectionManager().shutdown();
    	}
    	}}).start();
     }

	
}
