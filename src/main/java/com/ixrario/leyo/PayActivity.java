/*
 * Hosts a full-screen payment page in a WebView and turns its outcome into an activity result.
 * onCreate reads the "url" extra, stacks a black title bar with a close control above the WebView,
 * and loads the page, while DJWebViewClient shows a loading dialog until a page finishes. A
 * navigation to a URL starting with "connect" is parsed as the payment result; load errors, the
 * close control, the back key and the recognised onActivityResult values end the flow too. Each of
 * these exits calls the static listener from setPayCallBack when one is set, then finish(String,
 * Bundle), which stores a ResultMsg extra with RESULT_OK. A background helper can download an APK
 * and open the system installer once the byte count matches the content length.
 */
package com.ixrario.leyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrario.util.FileUtil;
import com.ixrario.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.List;

public class PayActivity extends Activity{
	
	private static final FrameLayout.LayoutParams FILL =
			new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
	
	public static final String PAY_ACTION = "pay_action";
	public static final String PAY_CANCEL_ACTION = "pay_cancel_action";
	
	/**
	 * These codes go into msg.what on the handler; downloadApk's failure path sends
	 * DOWN_APK_FAILED while flag is still true and DOWN_APK_CANCEL once it is false.
	 */
	public final int DOWN_APK_SUCCESS = 1;
	public final int DOWN_APK_FAILED = 2;
	public final int DOWN_APK_CANCEL = 3;
	public final int INSTALL_APK_STATE = 4;
	
	
	private Intent intent;
	private LinearLayout mContent;
	private RelativeLayout dialogTitle;
	private Button cancelBtn;
	private TextView titleView;
	private WebView webView;
	private ProgressBar pb;
	private ProgressDialog mProgress = null;
	private AlertDialog alertDialog = null;
	private Intent brIntent;
	private WebViewClient webViewClient;
	private String url;
	private String filePath;
	/**
	 * Keeps the download loop in downloadApk running, and after an exception its value picks
	 * between the failed and cancel message codes.
	 */
	private boolean flag = true;
	private Message msg;
	/**
	 * Read together with isFinishing() before each loading dialog is shown; the dialog appears
	 * only while both report the activity as live.
	 */
	private boolean mIsStopped = false;
	private String tn = "-99";
	
	private String payInfo = "";

	String mMode = "01";

	SharedPreferences sp;
	SharedPreferences.Editor ed;
	
	/**
	 * Static, so one listener serves every PayActivity instance; each exit path checks it for null
	 * before calling onBackResult.
	 */
	private static DyListenter mPayListener = null;
	public static void setPayCallBack(DyListenter listener){
		
		mPayListener=listener;
	}
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before any content is added, so this has to come
		// before addContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//去除 Activity 标题
		getWindow().setSoftInputMode ( WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|
		                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE); 
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
		                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		mContent = new LinearLayout(this);
		mContent.setOrientation(LinearLayout.VERTICAL);
		addContentView(mContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));	
		sp = this.getSharedPreferences("number", Context.MODE_PRIVATE);
		ed = sp.edit();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_CHANGED);
		filter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
		filter.addAction(Intent.ACTION_PACKAGE_INSTALL);
		filter.addDataScheme("package");
		filter.addDataScheme("http");
		filter.addDataScheme("file");
		brIntent = new Intent(Intent.ACTION_VIEW);
		brIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		intent = getIntent();
		// Callers must launch this activity with a "url" string extra; getExtras() returns null
		// when the Intent has none, and this call would then throw.
		url = intent.getExtras().getString("url");
		
		// The client's constructor shows the loading dialog at once, so it is visible before the
		// first page even starts.
		webViewClient = new DJWebViewClient();
		// The title bar is added to the vertical mContent first, so it sits above the WebView that
		// setUpWebView adds next.
		setUpTitle();
		setUpWebView();	
	
	}
		
	private void setUpWebView(){
		webView = new WebView(this);
		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setLayoutParams(PayActivity.FILL);
		webView.setVisibility(View.VISIBLE);
		
		// The alert text goes through Util.alert and the result is confirmed straight away, so the
		// page's script resumes; returning true stops the WebView from showing its own dialog.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				Util.alert(view.getContext(),message);
				result.confirm();
				return true;
			}

			// Page titles replace the title bar text whenever the WebView reports one.
			@Override
			public void onReceivedTitle(WebView view, String title) {
				
				if (titleView != null) {
					titleView.setText(title);		
				}
			}
		});
		webView.setWebViewClient(webViewClient);
		webView.requestFocus();
		// webView加载指定的url
		webView.loadUrl(url);
		/*
		 * 设置webview的属性webView.getSettings()获取
		 */
		WebSettings ws = webView.getSettings();
		ws.setAllowFileAccess(true);
		// 支持javascript
		ws.setJavaScriptEnabled(true);
		// 禁用内置缩放控件
		ws.setBuiltInZoomControls(false);
		//设置是否启用数据库
		ws.setDatabaseEnabled(true);
		// Web SQL data is kept in the app's private "database" directory.
		String dir = this.getDir("database", Context.MODE_PRIVATE).getPath();
		ws.setDatabasePath(dir);
		//开启 DOM storage API 功能
		ws.setDomStorageEnabled(true);
		//设置缓存大小
		ws.setAppCacheMaxSize(1024 * 1024 * 12);
		// The app cache, capped just above at 1024 × 1024 × 12 = 12,582,912 bytes, lives in the
		// private "cache" directory.
		String appCacheDir = this.getDir("cache", Context.MODE_PRIVATE).getPath();
		//设置缓存路径
		ws.setAppCachePath(appCacheDir);
		//设置是否启用文件访问
		ws.setAllowFileAccess(true);
		//设置是否启用缓存
		ws.setAppCacheEnabled(true);
		//设置缓存模式
		ws.setCacheMode(WebSettings.LOAD_DEFAULT);
		
		mContent.addView(webView);
	}
	
	private void setUpTitle() {
		// 标题栏
		dialogTitle = new RelativeLayout(this);
		dialogTitle.setBackgroundColor(Color.BLACK);
		//	 设置右边关闭区域
		RelativeLayout.LayoutParams closeLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Pins the close control to the right edge of the bar.
		closeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		
		// 标题居中
		RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(
			RelativeLayout.LayoutParams.WRAP_CONTENT,
			RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centres the title in the bar, independent of the close control.
		titleLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// 标题文本
		titleView = new TextView(this);
		titleView.setLayoutParams(new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		titleView.getPaint().setFakeBoldText(true);
		titleView.setTextColor(Color.WHITE);
		// These RelativeLayout params replace the FrameLayout ones set above; the last call wins,
		// and CENTER_IN_PARENT only applies through RelativeLayout params.
		titleView.setLayoutParams(titleLayoutParams);
		
		// 右侧关闭按钮
		TextView cancelBtn = new TextView(this);
		cancelBtn.setText("X");
		cancelBtn.setPadding(0,10,30,10);
		cancelBtn.setGravity(Gravity.CENTER_VERTICAL);
		cancelBtn.setTextColor(Color.WHITE);
		cancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		cancelBtn.getPaint().setFakeBoldText(true);
		cancelBtn.setLayoutParams(closeLayoutParams);
		cancelBtn.setClickable(true);
		// Clicking the X takes the same path as the back key.
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				doCloseCallBack();
			}
		});
		
		//添加标题
		dialogTitle.addView(titleView);
		dialogTitle.addView(cancelBtn);
		
		dialogTitle
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
		// The top and bottom padding of 4 pixels plus the button's own padding of 10 set the bar's
		// height around the text.
		dialogTitle.setPadding(0, 4, 8, 4);
		mContent.addView(dialogTitle);
	}

	public void doCloseCallBack() {
		Bundle bundle = new Bundle();
		// The message is looked up by name at run time, so the host app must define a bn_cancel
		// string resource.
		int id = getResources().getIdentifier("bn_cancel", "string", getPackageName());
		String cancel_message = getString(id);
		
		if(mPayListener!=null){
			// Reports status 200 and -1 with the cancel text as the last argument, then ends with
			// that text and an empty bundle.
			mPayListener.onBackResult(200, -1, "" , "" , cancel_message);
		}
		
		finish(cancel_message , bundle);


	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts, so a held key does not report twice; returning true
        // keeps the default back handling from finishing without the callback.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
        	doCloseCallBack();
        	return true;
        }
        return super.onKeyDown(keyCode, event);
    }

	/**
	 * Drives the loading dialog across page loads and decides which URLs end the payment flow.
	 */
	private class DJWebViewClient extends WebViewClient {

		/**
		 * Built when the client is built in onCreate, with the activity as its context;
		 * onPageFinished sets it to null, and onPageStarted rebuilds it.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(PayActivity.this);

		public DJWebViewClient() {
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.setCanceledOnTouchOutside(false);
			String tip_loading = getString(PayActivity.this.getResources().getIdentifier("bn_loading", "string", PayActivity.this.getPackageName()));
			progressDialog.setMessage(tip_loading);
			if(!mIsStopped && !isFinishing()) {
        	 progressDialog.show();
			}
		}

		@Override  
		public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			super.shouldOverrideUrlLoading(view, url);
			if (url.startsWith("connect")) {
        		dealPayCallback(PayActivity.this, url);
            } else {
            	view.loadUrl(url);
            }
            return true;
        }  
		
		private boolean dealPayCallback(Context context, String url) {
			/*
			 * 回调地址形如 connect://app/payframe?ResultCode=...&ResultMsg=...
			 * ResultCode 为 0 表示支付成功
			 */
			Bundle values = Util.parseUrl(url);
			// Only the exact string "0" counts as success; a missing ResultCode gives null, which
			// takes the failure branch.
			String errorCode = values.getString("ResultCode");
			
			if ("0".equals(errorCode)) {
				Bundle bundle = new Bundle();
				// Every value parsed from the callback URL is copied into the result, so the
				// caller receives ResultCode and the rest as extras alongside an empty ResultMsg.
				bundle.putAll(values);
				if(mPayListener!=null)
				mPayListener.onBackResult(200, -1, "" , "" , "");
				PayActivity.this.finish("", bundle);
			} else {
				// The message is URL-decoded with the platform default charset, so "bad%20card"
				// becomes "bad card"; it is passed as both the third and the last listener
				// argument.
				String errorMsg = URLDecoder.decode(values.getString("ResultMsg"));
				
				if(mPayListener!=null)
				mPayListener.onBackResult(200, -1, errorMsg , "" , errorMsg);
				Bundle bundle = new Bundle();
				PayActivity.this.finish(errorMsg, bundle);
			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
			// For example, errorCode -2 with description "Host not found" gives "[description:Host
			// not found] [errorCode:-2]", and any such error ends the activity.
			String errorMsg = "[description:" + description + "] [errorCode:"
					+ errorCode + "]";
			if(mPayListener!=null){
				mPayListener.onBackResult(200, -1, "" , "" , errorMsg);
			}
			Bundle bundle = new Bundle();
			PayActivity.this.finish(errorMsg, bundle);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			
				// The first page reuses the dialog from the constructor; later loads find it set
				// to null by onPageFinished and build and show a new one.
				if(progressDialog == null) {
					progressDialog = new ProgressDialog(PayActivity.this);
					progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					progressDialog.setCanceledOnTouchOutside(false);
					String tip_loading = getString(PayActivity.this.getResources().getIdentifier("bn_loading", "string", PayActivity.this.getPackageName()));
					progressDialog.setMessage(tip_loading);
				   if(!mIsStopped && !isFinishing()) {
		          progressDialog.show();
		           }
				}
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// Dismissing and clearing the dialog lets the next page start create a fresh one;
			// cookies are synced only when a dialog was open, which is once per such load.
			if (progressDialog != null) {
				progressDialog.dismiss();
				progressDialog = null;
				CookieSyncManager.getInstance().sync();
			}
		}
	}	
	
    //下载结果消息处理
    private Handler handler =new Handler() {
    	
        @Override
        public void handleMessage(Message msg) {
        	// obj carries the payType string that downloadApk's failure path attaches.
        	String textResult = (String) msg.obj;
        	if (textResult != null) {
			}
       
        }
        
    };
    /**
     * 文件下载
     * @param url 下载地址
     * @param payType 支付类型，决定保存的文件名
     */
    private void downloadApk(final String url, final String payType) {
    	//下载函数
		new Thread() {//创建新的线程来下载apk
			public void run() {
				try {
					URL downUrl = new URL(url);
					//打开链接
					HttpURLConnection conn = (HttpURLConnection) downUrl
							.openConnection();
					//设置超时间为10秒
					conn.setConnectTimeout(10 * 1000);
					//设置请求方式
					conn.setRequestMethod("GET");
					conn.setDoInput(true);
					conn.setReadTimeout(10 * 1000);
					//进行连接
					conn.connect();
						//获取输入流
						InputStream is = conn.getInputStream();
						// getContentLength() is -1 when the server sends no length, and that value
						// becomes the bar's maximum.
						pb.setMax(conn.getContentLength());
						// "safePay" always saves as msp.apk, while "uuPay" takes the last path
						// segment, so ".../files/uu.apk" becomes uu.apk.
						if (payType.equals("safePay")) {
							filePath = getPath("msp.apk");
						} else if (payType.equals("uuPay")) {
							filePath = getPath(url);
						}
						FileOutputStream fos = new FileOutputStream(filePath);
						//创建byte数组用来存储下载内容
						byte[] temp = new byte[1024];
						//存储每次下载的内容大小
						int i = 0;
						//已下载的文件大小
						int len = 0;
						//遍历输出下载的内容
						while (flag) {
							// read returns -1 at end of stream, so any non-positive count leaves
							// the loop.
							if ((i = is.read(temp)) > 0) {
							//已经下载的文件长度
								fos.write(temp,0,i);
								len+=i;
								// With a content length of 2048, two full 1024-byte reads bring
								// len to 2048, which resets len, closes the dialog and opens the
								// installer; any smaller total only moves the bar.
								if (len == conn.getContentLength()) {
									len =0;
									alertDialog.dismiss();
									//下载完成后启动安装界面
									Intent intent = new Intent(Intent.ACTION_VIEW);
									intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
									Uri data = Uri.parse("file://" + filePath);//选择文件的位置
									String type = "application/vnd.android.package-archive";//文件类型
									intent.setDataAndType(data, type);
									startActivity(intent);
									
								} else {
									pb.setProgress(len);
								}
							}
							else break;
						}
						//关闭输入输出流
						fos.close();
						is.close();
				} catch (Exception e) {
					// Any exception in connect, read or write lands here, and flag decides which
					// code is sent.
					if (flag) {
						msg = handler.obtainMessage();
						msg.obj = payType;
						msg.what = DOWN_APK_FAILED;
						handler.sendMessage(msg);
					} else{
						msg = handler.obtainMessage();
						msg.obj = payType;
						msg.what = DOWN_APK_CANCEL;
						handler.sendMessage(msg);
					}
				}			
			}
		}.start();
	}
    
    /**   
     * 功能：获取文件保存路径
     * @param url 地址，取最后一段作为文件名
     * @return 文件路径
     * @throws IOException
     */
    private String getPath(String url) throws IOException {
		return FileUtil.setMkdir(this) + File.separator + url.substring(url.lastIndexOf("/") + 1);
	}
    /**
	 * 获取apk程序信息[packageName,versionName...]
	 * @param context Context
	 * @param archiveFilePath apk path
	 */
	public static PackageInfo getApkInfo(Context context, String archiveFilePath){
		// Reads package data from an APK file on disk without installing it, including its
		// meta-data; the package manager returns null when the archive cannot be parsed.
		PackageManager pm = context.getPackageManager();
        return pm.getPackageArchiveInfo(archiveFilePath, PackageManager.GET_META_DATA);
        
	}

	/**
	 * 判断程序是否存在
	 * @param packagename
	 * @return
	 */
    public boolean isMobile_spExist(String packagename) {
		// Scans every installed package and compares names without regard to case, stopping at the
		// first match; false means no match was found.
		boolean app_installed = false;
		PackageManager packageManager = this.getPackageManager();
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
		for ( int i = 0; i < pinfo.size(); i++ ) {
		     PackageInfo pI = pinfo.get(i);
		     if (pI.packageName.equalsIgnoreCase(packagename)){
		    	 app_installed = true;
		    	 break;
		     }
		}
		return app_installed;
    }
    
    /**
     * 退出本页面
     * @param result 交易状态描述
     * @param bundle 附加返回数据
     */
    public void finish(String result, Bundle bundle) {
    	// The Intent only carries extras for setResult; its target class is never started.
    	Intent intent = new Intent(this, Activity.class);
    	if (bundle == null) {
    		intent.putExtra("ResultMsg", result);
    	} else if (bundle != null) {
    		intent.putExtra("ResultMsg", result);
    		// Bundle extras are added after ResultMsg, so a ResultMsg key in the bundle replaces
    		// result, as happens when a callback URL carries its own ResultMsg.
    		intent.putExtras(bundle);
    	}
    	
    	
    	
    	// The result code is RESULT_OK on every exit, so callers must read ResultMsg and the other
    	// extras to learn the outcome.
    	setResult(RESULT_OK, intent);
    	finish();
    }
    
    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		if (data != null) {
			//支付页面返回处理
			Bundle bundle = data.getExtras();
			// pay_result is compared without regard to case; only success, fail and cancel end the
			// activity, and any other value leaves it open.
			String pay_result =bundle.getString("pay_result");
			Bundle bundle2 = new Bundle();
			if (pay_result.equalsIgnoreCase("success")) {
				int id = getResources().getIdentifier("bn_pay_success", "string", getPackageName());
				String pay_success = getString(id);
				if(mPayListener!=null)
					mPayListener.onBackResult(200, -1, "" , "" , pay_success);
				finish(pay_success, bundle2);
			} else if (pay_result.equalsIgnoreCase("fail")) {
				int id = getResources().getIdentifier("bn_pay_failed", "string", getPackageName());
				String pay_failed = getString(id);
				if(mPayListener!=null)
					mPayListener.onBackResult(200, -1, "" , "" , pay_failed);
				finish(pay_failed, bundle2);
			} else if (pay_result.equalsIgnoreCase("cancel")) {
				int id = getResources().getIdentifier("bn_pay_cancel", "string", getPackageName());
				String pay_cancel = getString(id);
				if(mPayListener!=null)
					mPayListener.onBackResult(200, -1, "" , "" , pay_cancel);
				finish(pay_cancel, bundle2);
			}	
		}
	}
    
    
    /**
     * Groups request key names, the "&" separator and request codes; RQF_PAY is 1 and
     * RQF_INSTALL_CHECK is 2, counted up from BASE_ID 0.
     */
    final class AlixDefine {
    	public static final String AlixPay = "AlixPay";
    	public static final String URL = "URL";
    	public static final String action = "action";
    	public static final String SID = "sid";
    	public static final String USER_AGENT = "user_agent";
    	public static final String platform = "platform";
    	public static final String DEVICE = "device";
    	public static final String VERSION = "version";
    	public static final String sign_type = "sign_type";
    	public static final String sign = "sign";
    	public static final String split = "&";
    	
    	public static final String partner = "partner";
    	public static final String charset = "charset";
    	public static final String data = "data";
    	
    	public static final String KEY = "key";
    	public static final String IMEI = "imei";
    	public static final String IMSI = "imsi";
    	
    	public static final int BASE_ID = 0;
    	public static final int RQF_PAY = BASE_ID + 1;
    	public static final int RQF_INSTALL_CHECK = BASE_ID + 2;
    	
    	public static final String actionUpdate = "update";
    }
}
