/*
 * Content provider over the chInfo table in its own CPDBHelper database, treated as one row.
 * Queries ignore the uri and selection and return at most one row. Insert and update share one
 * update-else-insert step, and delete clears the whole table.
 */
package com.ixrario.leyo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

//content://com.ixrario.leyo.chProvider：设备号、渠道号和自动注册结果(dvID, chNum, isAutoRegSucc)，只有一行
public class chProvider extends ContentProvider {
	private static final String[] COLUMNS = { "dvID", "chNum", "isAutoRegSucc" };
	private CPDBHelper mDB;

	@Override
	public boolean onCreate() {
		mDB = new CPDBHelper(getContext(), "dyooContentProviderDB.db");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return mDB.getReadableDatabase().query(CPDBHelper.TABLE_CH,
				projection == null ? COLUMNS : projection, null, null, null, null, null, "1");
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd.com.ixrario.leyo.chProvider";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Routing insert through update means no second row is added while one exists; the request
		// uri is returned unchanged.
		update(uri, values, null, null);
		return uri;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return mDB.getWritableDatabase().delete(CPDBHelper.TABLE_CH, null, null);
	}

	//更新唯一的一行，没有时插入
	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mDB.getWritableDatabase();
		if (db.update(CPDBHelper.TABLE_CH, values, null, null) == 0) {
			db.insert(CPDBHelper.TABLE_CH, null, values);
		}
		// Reports 1 whichever branch ran, and whatever the selection.
		return 1;
	}
}
