/*
 * Creates a "leyo" folder under the app's external files directory, or under internal files when
 * external storage is unavailable, and returns its path.
 */
package com.ixrario.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

	//建立应用的文件夹(外部存储的应用目录下，不可用时用内部目录)，返回它的路径
	public static String setMkdir(Context context) {
		File base = context.getExternalFilesDir(null);
		File dir = new File(base != null ? base : context.getFilesDir(), "leyo");
		dir.mkdirs();
		return dir.getPath();
	}
}
