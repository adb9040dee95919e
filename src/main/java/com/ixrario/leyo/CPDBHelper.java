/*
 * SQLite helper at schema version 1 with two tables: users, keyed by a unique uname, and chInfo,
 * which chProvider uses as a single-row store. onCreate builds both tables. createUsersTable can
 * run again on an existing database because its DDL uses IF NOT EXISTS. insertUser upserts by
 * trying an UPDATE first, and getUsers dumps every user as a JSON array string ordered by _id.
 */
package com.ixrario.leyo;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//应用的数据库：网页保存的用户(users)，以及chProvider的设备号和渠道号(chInfo，只有一行)
public class CPDBHelper extends SQLiteOpenHelper {
	public static final String TABLE_USERS = "users";
	public static final String TABLE_CH = "chInfo";
	private static final String SQL_CREATE_USERS = "CREATE TABLE IF NOT EXISTS " + TABLE_USERS
			+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, uname TEXT UNIQUE, pwd TEXT, flag TEXT)";

	public CPDBHelper(Context context, String dbName) {
		super(context, dbName, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_USERS);
		// chInfo has no IF NOT EXISTS, so this statement only belongs in onCreate on a fresh
		// database.
		db.execSQL("CREATE TABLE " + TABLE_CH
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, dvID TEXT, chNum TEXT, isAutoRegSucc TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void createUsersTable() {
		getWritableDatabase().execSQL(SQL_CREATE_USERS);
	}

	//保存用户，用户名已存在时只更新密码
	public void insertUser(String uname, String pwd, String flag) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("pwd", pwd);
		// The update runs first. A count of 0 means the name is new, so the same values gain uname
		// and flag and are inserted. An existing row keeps its old flag.
		if (db.update(TABLE_USERS, values, "uname=?", new String[] { uname }) == 0) {
			values.put("uname", uname);
			values.put("flag", flag);
			db.insert(TABLE_USERS, null, values);
		}
	}

	//所有用户，JSON数组文本，如 [{"uname":"a","pwd":"b","flag":"1"}]
	public String getUsers() {
		JSONArray users = new JSONArray();
		Cursor cursor = getReadableDatabase().query(TABLE_USERS, new String[] { "uname", "pwd", "flag" },
				null, null, null, null, "_id");
		try {
			while (cursor.moveToNext()) {
				JSONObject user = new JSONObject();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Keys come from the cursor's column names, so each object has exactly the
					// three projected columns.
					user.put(cursor.getColumnName(i), cursor.getString(i));
				}
				users.put(user);
			}
		} catch (JSONException e) {
			// A JSON error ends the loop early; users collected so far are still returned.
			e.printStackTrace();
		} finally {
			cursor.close();
		}
		return users.toString();
	}
}
