/*
 * Asks the update endpoint in R.string.serverurl_autoUpdate for the newest version. The request
 * carries the installed versionName and the application's userComeFrom value as chNum. If a
 * different version comes back, the activity offers a download. startAutoUpdate runs the GET on a
 * new background thread, decodes the url-encoded reply into a Bundle and posts the version and
 * link to the UI thread. There showUpdateDialog builds a CustomDialog whose confirm button opens
 * the link with ACTION_VIEW.
 */
package com.ixrario.leyo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

//自动更新：向服务器查询最新版本，版本不同时提示用户下载
public class AutoUpdate extends FragmentActivity {

	public void startAutoUpdate() {
		// Read once on the calling thread, so the same value goes into the query and into the
		// later equality check; it is empty when the package lookup fails.
		final String verName = getVersionName();
		final String chNum = ((leyoApp) getApplicationContext()).userComeFrom;
		final String urlStr = getResources().getString(R.string.serverurl_autoUpdate)
				+ "?version=" + verName + "&chNum=" + chNum;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(new HttpGet(urlStr));
					// Any status other than 200 ends the check with no log and no dialog.
					if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
						return;
					}
					String strResult = EntityUtils.toString(response.getEntity(), "utf-8").trim();
					Util.WriteLog("debug", "autoUpdate Resp:" + strResult);
					Bundle values = Util.decodeUrl(strResult);
					final String newVersion = values.getString("version");
					final String downUrl = values.getString("url");
					// A missing key or an identical version string means no prompt; the test is
					// exact text equality, so any differing text, e.g. "2.0.4" against "2.0.5",
					// prompts.
					if (newVersion == null || downUrl == null || newVersion.equals(verName)) {
						return;
					}
					// The dialog must be built on the UI thread, so the result is posted back from
					// the worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showUpdateDialog(newVersion, downUrl);
						}
					});
				} catch (Exception e) {
					// Network, decoding and parsing failures are only logged, and only in debug
					// builds through Util.WriteLog; the user sees nothing.
					Util.WriteLog("debug", "autoUpdate failed:" + e.getMessage());
				}
			}
		}).start();
	}

	private String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	private void showUpdateDialog(String newVersion, final String downUrl) {
		// The reply can arrive after the activity has started finishing, and then no dialog is
		// shown.
		if (isFinishing()) {
			return;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle("版本更新");
		builder.setMessage("发现新版本 " + newVersion + "，是否现在更新？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downUrl)));
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
