/*
 * Builds the request parameter bundles for login and payment, each ending with a full server URL
 * under the key "url". Both builders start from key/value defaults read from a raw resource, add
 * network type, MAC or device-ID fallback, IMEI, product name and the caller's fields, then encode
 * the string entries into the query string. Login also adds storage figures and a camera image
 * count; payment adds order fields. The constructor's Context supplies resources, content queries
 * and network state.
 */
package com.ixrario.util;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RequestParams {

	private Context context;

	public RequestParams(Context context) {

		this.context=context;
	}


	/**
	 * Returns "" when the telephony service gives nothing or throws.
	 */
	public static String getDeviceId(Context _context) { 
		String deviceId = "";  
		try {
			TelephonyManager tm = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();        
		} catch (Exception e) {
			e.printStackTrace();
		}

		return deviceId == null ? "" : deviceId;    
	} 

	/**
	 * Returns block size, total blocks and free blocks of mounted external storage as
	 * "size|total|available", for example "4096|1000|250"; empty when not mounted or when reading
	 * fails.
	 */
	String getSDCard() {

		StringBuilder SDCard = new StringBuilder();
		try {
			String state = Environment.getExternalStorageState();
			if (Environment.MEDIA_MOUNTED.equals(state)) {
				File sdcardDir = Environment.getExternalStorageDirectory();
				StatFs sf = new StatFs(sdcardDir.getPath());
				long blockSize = sf.getBlockSize();
				long blockCount = sf.getBlockCount();
				long availCount = sf.getAvailableBlocks();
				SDCard.append(blockSize).append("|").append(blockCount)
						.append("|").append(availCount);
				return SDCard.toString();
			}
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * Same "size|total|available" format for the system root directory; a failure happens before
	 * any append, so the result is then empty.
	 */
	String getStorage() {

		StringBuilder Storage = new StringBuilder();
		try {
			File root = Environment.getRootDirectory();
			StatFs sf = new StatFs(root.getPath());
			long blockSize = sf.getBlockSize();
			long blockCount = sf.getBlockCount();
			long availCount = sf.getAvailableBlocks();
			Storage.append(blockSize).append("|").append(blockCount)
					.append("|").append(availCount);

		} catch (Exception e) {
		}
		return Storage.toString();
	}
	
	/* 
     * 获取短信数量 
     */  
	public String getSmsCount() {  
		try {  

			String SmsCount = "";  

			final String SMS_URI_ALL = "content://sms";  
			String[] projection = new String[] { "_id" };  
			StringBuilder sb = new StringBuilder();  
			Cursor myCursor;  
			try {  
				// Only the _id column is fetched since just the row count is used; any failure,
				// including a missing permission, gives an empty string.
				myCursor = context.getContentResolver().query(Uri.parse(SMS_URI_ALL), projection, null,  
						null, "date desc");  
				try {
					SmsCount = sb.append(myCursor.getCount()).toString();  
				} finally {
					// Closing in finally releases the cursor even if reading the count throws.
					myCursor.close();
				}
				return SmsCount;  
			} catch (SQLiteException ex) { 
			}  
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * 统计目录下的图片文件数量
	 * @param path
	 * @return
	 */

	private String getImgCount(String path){
		try {
			File f = new File(path);
			int i=0;
			File[] files=f.listFiles();
			for(int j=0;j<files.length;j++){ //遍历该文件夹下所有文件
				String FileName=files[j].getName();
				// Counts only plain files ending in one of five lower-case suffixes; matching is
				// case-sensitive, so a.jpg, b.PNG and a subfolder give "1". A missing folder makes
				// listFiles return null and the method returns an empty string.
				if(files[j].isFile() && (FileName.endsWith(".jpg") || FileName.endsWith(".png") || FileName.endsWith(".bmp") || FileName.endsWith(".gif") || FileName.endsWith(".jpeg"))){ //判断文件
					System.out.println("FileName==="+files[j].getName());
					i++;
				}
			}
			return  i+"";
		} catch (Exception e) {

		}
		return "";
	}

	/**
	 * Reads the raw resource "dyooconfig" as key=value lines, and these seed every request. A
	 * value containing '=' is cut at its second '='. A line with no value, or a blank line, is
	 * skipped.
	 */
	public Bundle readData() {
		Bundle paramsPay = new Bundle();
		// The resource is looked up by name at run time; if it is missing the exception is
		// swallowed and an empty Bundle is returned.
		try (InputStream is = context.getResources().openRawResource( context.getResources().getIdentifier("dyooconfig","raw", context.getPackageName()));
			BufferedReader read = new BufferedReader(new InputStreamReader(is))) {
			String line = null;
			while ((line = read.readLine()) != null) {
				System.out.println(line);
				String parm[]=line.split("=");
				if (parm.length > 1) {
					paramsPay.putString(parm[0], parm[1]);
				}
			}

		} catch (Exception e) {
		}
		return paramsPay;
	}

	/**
	 * 获得登录提交的参数
	 * @param bundle
	 * @return
	 */
	public Bundle LoginParams(Bundle bundle){
		String url=null;
		Bundle mParams = readData();

		// 取得网络类型
		int netType = NetWorkManager.getNetWorkType(context);

		// 根据网络类型设置netType
		if (netType == NetWorkManager.NETWORK_WIFI) {
			mParams.putString("netType","Wifi");
		} else {
			if (netType == NetWorkManager.NETWORK_2G) {
				mParams.putString("netType","2G");
			} else if (netType == NetWorkManager.NETWORK_3G) {
				mParams.putString("netType","3G");
			} else if (netType == NetWorkManager.NETWORK_NONE) {
				mParams.putString("netType","netWorkInvalid");
			} else if (netType == NetWorkManager.NETWORK_WAP) {
				mParams.putString("netType","Wap");
			}
		}

		String mac = NetWorkManager.getMacAddress(context);
		String simType =  NetWorkManager.getMobileType(context);

		// A non-empty MAC is kept; an empty or null one is replaced by the device-ID tail below.
		if (!"".equals(mac) && mac !=null) {
			mac = NetWorkManager.getMacAddress(context);
		} else {
			// Falls back to the last 8 characters of the device ID, for example "…12345678" gives
			// "12345678". An ID shorter than 8 characters is taken whole.
			mac = getDeviceId(context).substring(Math.max(0, getDeviceId(context).length() - 8));
		}
		String version = "2.0.0";

		mParams.putString("version", version);
		mParams.putString("simType", simType);
		mParams.putString("mac", mac);
		mParams.putString("imei", getDeviceId(context));
		mParams.putString("product", PhoneInfo.BRAND
				+ PhoneInfo.Product);
		mParams.putString("sdcard", getSDCard());
		mParams.putString("storage", getStorage());
		// Only login adds storage figures and the image count from the camera folder of external
		// storage.
		mParams.putString("imgcount", getImgCount(Environment.getExternalStorageDirectory().getPath()+"/dcim/camera"));

		String GameId=bundle.getString("GameId");
		mParams.putString("GameId", GameId);
		// All String entries so far, including those from readData, go into the query; GameId is
		// left out when the caller gave none. The url entry is added after encoding, so it never
		// appears in its own query.
		url=Constant.DIALOG_BASE_URL+ Constant.MEMBER_LOGIN_URL+"?"+Util.encodeUrl(mParams);
		mParams.putString("url",url);


		return mParams;
	}
	
	/**
	 * Same base as LoginParams with its own version and no storage or image fields, plus order,
	 * goods, player, amount, user and result-URL fields copied from the caller's bundle.
	 */
	public Bundle PayParams(Bundle bundle){
		String RESULT_URL=bundle.getString("ResultUrl");
		String url=null;
		Bundle mParams = readData();

		// 取得网络类型
		int netType = NetWorkManager.getNetWorkType(context);

		// 根据网络类型设置netType
		if (netType == NetWorkManager.NETWORK_WIFI) {
			mParams.putString("netType","Wifi");
		} else {
			if (netType == NetWorkManager.NETWORK_2G) {
				mParams.putString("netType","2G");
			} else if (netType == NetWorkManager.NETWORK_3G) {
				mParams.putString("netType","3G");
			} else if (netType == NetWorkManager.NETWORK_NONE) {
				mParams.putString("netType","netWorkInvalid");
			} else if (netType == NetWorkManager.NETWORK_WAP) {
				mParams.putString("netType","Wap");
			}
		}

		String mac = NetWorkManager.getMacAddress(context);
		String simType =  NetWorkManager.getMobileType(context);

		if (!"".equals(mac) && mac !=null) {
			mac = NetWorkManager.getMacAddress(context);
		} else {
			mac = getDeviceId(context).substring(Math.max(0, getDeviceId(context).length() - 8));
		}
		String version = "1.3.4";

		mParams.putString("version", version);
		mParams.putString("simType", simType);
		mParams.putString("mac", mac);
		mParams.putString("imei", getDeviceId(context));
		mParams.putString("product", PhoneInfo.BRAND
				+ PhoneInfo.Product);

		String GameId=bundle.getString("GameId");
		mParams.putString("GameId", GameId);

		String OrderNo=bundle.getString("OrderNo");
		mParams.putString("OrderNo", OrderNo);

		String goods=bundle.getString("goods");
		mParams.putString("goods", goods);

		String goodsDescription=bundle.getString("goodsDescription");
		mParams.putString("goodsDescription", goodsDescription);
		
		String gameNick=bundle.getString("gameNick");
		mParams.putString("gameNick", gameNick);
		
		String gameArea=bundle.getString("gameArea");
		mParams.putString("gameArea", gameArea);

		String Amount=bundle.getString("Amount");
		mParams.putString("Amount", Amount);

		String UserId= bundle.getString("UserId");
		mParams.putString("UserId", UserId);

		mParams.putString("ResultUrl", RESULT_URL);

		String ExtensionField=bundle.getString("ExtensionField");

		// Removes every '/', carriage return, line feed and tab, for example "a/b\n" becomes "ab";
		// the caller must supply ExtensionField since the matcher is built on it directly.
		Pattern p =Pattern.compile("/*\r*\n*\t*"); 
        Matcher m = p.matcher(ExtensionField);

        ExtensionField=m.replaceAll(""); 

		mParams.putString("ExtensionField", ExtensionField);

		// Missing caller fields are stored as null and so are skipped by encodeUrl, appearing only
		// in the returned Bundle.
		url=Constant.DIALOG_BASE_URL+ Constant.MEMBER_PAY_URL+"?"+Util.encodeUrl(mParams);
		mParams.putString("url",url);


		return mParams;
	}


}
