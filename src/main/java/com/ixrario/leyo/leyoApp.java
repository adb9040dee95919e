/*
 * Holds the app-wide state that activities and the WebView bridge read: the channel number, the
 * device id, the auto-registration flag, the database helper, the Tencent login agent and the
 * current activity. Setup in onCreate runs only in the main process. It reads the channel from the
 * raw config, fetches the device id, starts the download manager, creates the user table and
 * installs a push notification callback. save_dvid_chNum later syncs the device id, channel and
 * flag with a content provider. StartXinGePush uses the channel number as the push tag and
 * account.
 */
package com.ixrario.leyo;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGNotifaction;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotifactionCallback;
import com.zxt.download2.DownloadTaskManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

public class leyoApp  extends Application{
    /**
     * Used as the default channel until onCreate reads the config file.
     */
    public String userComeFrom = "10000";
    public String deviceID = "";
    /**
     * Only the exact string "yes" counts as success in save_dvid_chNum.
     */
    public String isAutoRegSucc = "no";//自动注册是否成功了.
    public CPDBHelper mDB;
    public TencentAgent tencentAgent;
    /**
     * loginProxy sets this to the visible login activity.
     */
    public Activity myActivity = null;
    
    //从raw/dyooconfig中按 key=value 读取配置值，找不到时返回空串
    public String readConfigValue(String sKey){
		// The try-with-resources block closes the reader and the stream even on the early return.
		// Each line is split on "=" and only the first two pieces are used, so the line "a=b=c"
		// returns "b" for key "a". Any exception ends the search with "".
		try (InputStream inputStream = getResources().openRawResource(R.raw.dyooconfig);
			BufferedReader read = new BufferedReader(new InputStreamReader(
					inputStream))) {
			while (true) {
				String line;
				line = read.readLine();
				if (line == null)
					break;
				System.out.println(line);
				String[] temp = line.split("=");
				if (temp[0].equals(sKey)) {
					return temp[1];
				}
			}
		} catch (Exception e) {

		}
		return "";
	}
	
	/**
	 * Returns 0 when the provider's first row already holds a usable device id, a channel and
	 * "yes". Otherwise it writes the current three fields through update and returns 1, and it
	 * also returns 1 without writing when there is no resolver.
	 */
	public int save_dvid_chNum(){
		ContentResolver resolver = this.getContentResolver();
		if(resolver == null){
		}else{
			Uri uri = Uri.parse("content://com.ixrario.leyo.chProvider");//通过Uri找到这个ContentProvider.
			String projection[] = null;
			Cursor cursor = resolver.query(uri, projection, null, null, null);
			
			if(cursor != null){
				if(cursor.moveToNext()){
					// Columns are read by position: 0 is the device id, 1 the channel and 2 the
					// registration flag.
					String db_dvID = cursor.getString(0);
					String db_chNum = cursor.getString(1);
					String db_isAutoRegSucc = cursor.getString(2);
					
					//如果deviceID动态获取失败了，那么就从数据库中读取出来，从而达到底层一致性
					if(deviceID.startsWith("0000") || deviceID.length()==0){
						deviceID = db_dvID;
					}
					if(db_dvID.length() > 0 && !db_dvID.startsWith("0000") &&
							db_chNum.length() > 0 && db_isAutoRegSucc.equals("yes")){
						//就不需要修改数据库中的任何值了.
						cursor.close();
						return 0;
					}
				}
				cursor.close();
			}
			//把当前运行的渠道号和dvicdeid存赌数据库，方便来自内部网页的提取和存储
			ContentValues values = new ContentValues();	
			values.put("dvID", deviceID);
			values.put("chNum", userComeFrom);
			values.put("isAutoRegSucc", isAutoRegSucc);
			// The update passes no selection, so which rows change is left to the provider.
			resolver.update(uri, values, null, null);
		}
		return 1;
	}
	
	//判断当前为主进程还是子进程
	public boolean isMainProcess(){
		// The main process carries the package name as its process name, so it is found by
		// matching both this pid and that name; if no entry matches, the result is false.
		boolean isMainProcess = false;
		ActivityManager am = ((ActivityManager)getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName(); 
		int myPid = android.os.Process.myPid(); 
		for (ActivityManager.RunningAppProcessInfo info : processInfos){ 
			if (info.pid == myPid && mainProcessName.equals(info.processName)){ 
				isMainProcess = true; 
				break; 
			} 
		}
		return isMainProcess; 
	}
	
	/**
	 * The context's application must be a leyoApp for the casts. With the default channel the tag
	 * is "QD10000". Push registration happens twice: once with the channel as account, and once
	 * with a callback that only logs the result.
	 */
	public static void  StartXinGePush(final Context context){
      	XGPushConfig.enableDebug(context, false);
      	//如果需要知道注册是否成功，有如下逻辑
      	XGPushManager.setTag(context, "QD"+((leyoApp)context.getApplicationContext()).userComeFrom);
      	XGPushManager.registerPush(context,((leyoApp)context.getApplicationContext()).userComeFrom);
      	XGPushManager.registerPush(context, new XGIOperateCallback() {
	   		@Override
	   		public void onSuccess(Object data, int flag) {
	   			Util.WriteLog("xinge", "注册成功，设备token为：" + data);
	   		}
	   		@Override
	   		public void onFail(Object data, int errCode, String msg) {
	   			Util.WriteLog("xinge", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
	   		}
	   		});
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		// Application.onCreate runs in every process of the app, so this guard keeps setup to the
		// main process.
		if (isMainProcess()){	
			Util.WriteLog("debug", "leyo App Startup!");
			//首先初始化各个配置参数。
			 //读取渠道号码
			 userComeFrom = readConfigValue("ComeFrom");
			 deviceID = com.ixrario.util.RequestParams.getDeviceId(leyoApp.this);
			 DownloadTaskManager.getInstance(leyoApp.this);  
			 // Xinge信鸽推送
	      	//1.初始化数据库
	      	mDB = new CPDBHelper (this, "dyooContentProviderDB.db");
			// The table must exist before myWebView's getUses and addUser touch mDB.
			mDB.createUsersTable(); 
			//2.设置推送通知回调
			XGPushManager.setNotifactionCallback(new XGPushNotifactionCallback() {	   		
		   			@Override
		   			public void handleNotify(XGNotifaction xGNotifaction) {
		   				Util.WriteLog("xinge","处理信鸽通知：" + xGNotifaction);	   				
		   				// 获取标题、内容、自定义内容
		   				String title = xGNotifaction.getTitle();
		   				String content = xGNotifaction.getContent();
		   				String customContent = xGNotifaction.getCustomContent();	   				
		   				// 弹出通知到通知栏
		   				xGNotifaction.doNotify();
		   			}
		    	});
	  	}
	}	
}
