/*
 * Static app helpers layered over com.ixrario.util.Util. They cover debug-only logging, a
 * one-button result dialog, a toast posted to an activity's UI thread, PNG encoding of a bitmap,
 * and closing of the one shared progress dialog.
 */
package com.ixrario.leyo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;

public class Util extends com.ixrario.util.Util {

	//进度对话框，只在显示时由dismissDialog关闭.
	private static ProgressDialog mProgressDialog = null;

	/**
	 * 调试日志，只在DEBUG版本中输出。
	 */
	public static void WriteLog(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			// String.valueOf turns a null message into the text "null", so Log.d never receives
			// null.
			Log.d(tag, String.valueOf(msg));
		}
	}

	/**
	 * 弹出带标题和确定按钮的结果对话框。
	 */
	public static void showResultDialog(Context context, String msg, String title) {
		AlertDialog dialog = new AlertDialog.Builder(context)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.create();
		dialog.show();
	}

	/**
	 * 关闭正在显示的进度对话框(不是结果对话框)。
	 */
	public static void dismissDialog() {
		if (mProgressDialog != null) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
			// The field is cleared even when the dialog was already hidden, so a second call does
			// nothing.
			mProgressDialog = null;
		}
	}

	/**
	 * 在Activity的UI线程中显示toast。
	 */
	public static void toastMessage(final Activity activity, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * 把图片压缩成PNG字节数组，needRecycle为true时回收图片。
	 */
	public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 does not change the output.
		bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
		if (needRecycle) {
			// Recycling happens after compression, so when needRecycle is true the caller must not
			// use the bitmap afterwards.
			bmp.recycle();
		}
		return output.toByteArray();
	}
}
