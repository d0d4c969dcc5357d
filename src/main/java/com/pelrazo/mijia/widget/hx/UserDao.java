/*
 * Keeps the contact list in a local SQLite database, one row per User. The table is built on first
 * open from the COLUMNS array, and saveContactList swaps the whole table inside one transaction,
 * so the saved contents are either the old list or the new one, never a mix.
 */
package com.pelrazo.mijia.widget.hx;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

/**
 * 联系人的本地数据库
 */
public class UserDao {

	public static final String TABLE_NAME = "uers";
	/**
	 * Each pair is a column name and its SQL type. Changes here reach only newly created
	 * databases, because onCreate runs once per database file and onUpgrade is empty; a new column
	 * also needs its own put in saveContactList.
	 */
	private static final String[][] COLUMNS = { { "userId", "TEXT PRIMARY KEY" },
			{ "username", "TEXT" }, { "nick", "TEXT" }, { "headImg", "TEXT" },
			{ "level", "INTEGER" }, { "credit", "INTEGER" }, { "creditDegree", "TEXT" },
			{ "acquaintant", "INTEGER" }, { "industryField", "INTEGER" },
			{ "dutyCode", "TEXT" }, { "dutyName", "TEXT" }, { "industryName", "TEXT" } };

	private SQLiteOpenHelper dbHelper;

	public UserDao(Context context) {
		dbHelper = new SQLiteOpenHelper(context, "mijia_contacts.db", null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE_NAME + " (");
				for (int i = 0; i < COLUMNS.length; i++) {
					// Builds "CREATE TABLE uers (userId TEXT PRIMARY KEY, username TEXT, ...)",
					// with a comma before every column but the first.
					sql.append(i == 0 ? "" : ", ").append(COLUMNS[i][0]).append(' ').append(COLUMNS[i][1]);
				}
				db.execSQL(sql.append(")").toString());
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
	}

	/**
	 * 保存好友列表，替换原有的
	 */
	public void saveContactList(List<User> contactList) {
		// Opens or creates the file, running onCreate the first time.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// Clearing every row first removes contacts that are absent from the new list.
			db.delete(TABLE_NAME, null, null);
			for (User user : contactList) {
				ContentValues values = new ContentValues();
				values.put("userId", user.getUserId());
				values.put("username", user.getUsername());
				values.put("nick", user.getNick());
				values.put("headImg", user.getHeadImg());
				values.put("level", user.getLevel());
				values.put("credit", user.getCredit());
				values.put("creditDegree", user.getCreditDegree());
				values.put("acquaintant", user.getAcquaintant());
				values.put("industryField", user.getIndustryField());
				values.put("dutyCode", user.getDutyCode());
				values.put("dutyName", user.getDutyName());
				values.put("industryName", user.getIndustryName());
				// replace overwrites any row with the same userId, so duplicate ids in the list
				// leave only the last one.
				db.replace(TABLE_NAME, null, values);
			}
			db.setTransactionSuccessful();
		} finally {
			// Without setTransactionSuccessful this rolls back, so if an insert throws, the old
			// rows come back.
			db.endTransaction();
		}
	}
}
