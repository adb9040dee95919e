package com.ixrario.leyo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CPDBHelper extends SQLiteOpenHelper {

	private static final int DB_VERSION = 1;

	//用户表: 网页登录保存的用户名和密码.
	public static final String TABLE_USERS = "users";
	public static final String COL_ID = "_id";
	public static final String COL_UNAME = "uname";
	public static final String COL_PWD = "pwd";
	public static final String COL_FLAG = "flag";

	//渠道表: chProvider使用，只有一行.
	public static final String TABLE_CH = "chInfo";
	public static final String COL_DVID = "dvID";
	public static final String COL_CHNUM = "chNum";
	public static final String COL_AUTOREG = "isAutoRegSucc";

	private static final String SQL_CREATE_USERS = "CREATE TABLE IF NOT EXISTS " + TABLE_USERS + " ("
			+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_UNAME + " TEXT NOT NULL UNIQUE, "
			+ COL_PWD + " TEXT NOT NULL DEFAULT '', "
			+ COL_FLAG + " TEXT NOT NULL DEFAULT '')";

	private static final String SQL_CREATE_CH = "CREATE TABLE IF NOT EXISTS " + TABLE_CH + " ("
			+ COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ COL_DVID + " TEXT NOT NULL DEFAULT '', "
			+ COL_CHNUM + " TEXT NOT NULL DEFAULT '', "
			+ COL_AUTOREG + " TEXT NOT NULL DEFAULT '')";

	public CPDBHelper(Context context, String dbName) {
		super(context, dbName, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_USERS);
		db.execSQL(SQL_CREATE_CH);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(SQL_CREATE_USERS);
		db.execSQL(SQL_CREATE_CH);
	}

	//建立用户表(已存在时不做任何事).
	public void createUsersTable() {
		getWritableDatabase().execSQL(SQL_CREATE_USERS);
	}

	/**
	 * 保存用户；用户名已存在时只更新密码。返回行号，失败时返回-1。
	 */
	public long inserUser(String uname, String pwd, String flag) {
		if (uname == null) {
			return -1;
		}
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(SQL_CREATE_USERS);
		long rowId = -1;
		db.beginTransaction();
		try {
			Cursor cursor = db.query(TABLE_USERS, new String[] { COL_ID },
					COL_UNAME + "=?", new String[] { uname }, null, null, null);
			try {
				if (cursor.moveToFirst()) {
					rowId = cursor.getLong(0);
				}
			} finally {
				cursor.close();
			}
			ContentValues values = new ContentValues();
			values.put(COL_PWD, pwd == null ? "" : pwd);
			if (rowId != -1) {
				db.update(TABLE_USERS, values, COL_ID + "=?", new String[] { String.valueOf(rowId) });
			} else {
				values.put(COL_UNAME, uname);
				values.put(COL_FLAG, flag == null ? "" : flag);
				rowId = db.insert(TABLE_USERS, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return rowId;
	}

	/**
	 * 以JSON数组文本返回所有用户，如 [{"uname":"a","pwd":"b","flag":"1"}]。
	 */
	public String getUsers() {
		JSONArray users = new JSONArray();
		SQLiteDatabase db = getWritableDatabase();
		db.execSQL(SQL_CREATE_USERS);
		Cursor cursor = db.query(TABLE_USERS, new String[] { COL_UNAME, COL_PWD, COL_FLAG },
				null, null, null, null, COL_ID + " ASC");
		try {
			while (cursor.moveToNext()) {
				JSONObject user = new JSONObject();
				try {
					user.put(COL_UNAME, cursor.getString(0));
					user.put(COL_PWD, cursor.getString(1));
					user.put(COL_FLAG, cursor.getString(2));
				} catch (JSONException e) {
					e.printStackTrace();
				}
				users.put(user);
			}
		} finally {
			cursor.close();
		}
		return users.toString();
	}
}
