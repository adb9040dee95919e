package com.ixrario.util;

import android.content.Context;

import java.io.File;

public class FileUtil {

	public static final String APP_DIR = "leyo";

	/**
	 * 建立应用的文件夹(外部存储的应用目录下，不可用时用内部目录)，返回它的路径。
	 */
	public static String setMkdir(Context context) {
		File dir = null;
		try {
			File external = context.getExternalFilesDir(null);
			if (external != null) {
				dir = new File(external, APP_DIR);
				if (!dir.exists() && !dir.mkdirs()) {
					dir = null;
				}
			}
		} catch (Exception e) {
			dir = null;
		}
		if (dir == null) {
			dir = new File(context.getFilesDir(), APP_DIR);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		return dir.getPath();
	}
}
