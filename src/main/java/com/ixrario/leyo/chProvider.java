package com.ixrario.leyo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 保存设备号、渠道号和自动注册结果的ContentProvider，数据只有一行。
 */
public class chProvider extends ContentProvider {

	public static final String AUTHORITY = "com.ixrario.leyo.chProvider";
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);
	public static final String DB_NAME = "dyooContentProviderDB.db";

	private static final String[] DEFAULT_PROJECTION = new String[] {
			CPDBHelper.COL_DVID, CPDBHelper.COL_CHNUM, CPDBHelper.COL_AUTOREG };

	private CPDBHelper mDB;

	@Override
	public boolean onCreate() {
		mDB = new CPDBHelper(getContext(), DB_NAME);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		if (projection == null || projection.length == 0) {
			projection = DEFAULT_PROJECTION;
		}
		SQLiteDatabase db = mDB.getReadableDatabase();
		Cursor cursor = db.query(CPDBHelper.TABLE_CH, projection, selection, selectionArgs,
				null, null, CPDBHelper.COL_ID + " ASC", "1");
		if (getContext() != null) {
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return "vnd.android.cursor.item/vnd." + AUTHORITY;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		saveRow(values);
		notifyChange(uri);
		return CONTENT_URI;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int count = mDB.getWritableDatabase().delete(CPDBHelper.TABLE_CH, null, null);
		notifyChange(uri);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		saveRow(values);
		notifyChange(uri);
		return 1;
	}

	//更新唯一的一行，没有时插入。
	private void saveRow(ContentValues values) {
		ContentValues row = new ContentValues();
		for (String col : DEFAULT_PROJECTION) {
			if (values != null && values.containsKey(col)) {
				String v = values.getAsString(col);
				row.put(col, v == null ? "" : v);
			}
		}
		SQLiteDatabase db = mDB.getWritableDatabase();
		db.beginTransaction();
		try {
			long rowId = -1;
			Cursor cursor = db.query(CPDBHelper.TABLE_CH, new String[] { CPDBHelper.COL_ID },
					null, null, null, null, CPDBHelper.COL_ID + " ASC", "1");
			try {
				if (cursor.moveToFirst()) {
					rowId = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
			if (rowId != -1) {
				if (row.size() > 0) {
					db.update(CPDBHelper.TABLE_CH, row, CPDBHelper.COL_ID + "=?",
							new String[] { String.valueOf(rowId) });
				}
			} else {
				for (String col : DEFAULT_PROJECTION) {
					if (!row.containsKey(col)) {
						row.put(col, "");
					}
				}
				db.insert(CPDBHelper.TABLE_CH, null, row);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private void notifyChange(Uri uri) {
		if (getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
	}
}
