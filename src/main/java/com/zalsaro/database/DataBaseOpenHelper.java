/*
 * Caches one SQLiteOpenHelper per database name in a static map, so every caller of a name shares
 * the same helper. The first call for a name fixes its version and creation SQL; later calls get
 * the cached helper, and their arguments are ignored.
 */
package com.zalsaro.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** One helper per database name; a new database is made with the given SQL. */
public class DataBaseOpenHelper extends SQLiteOpenHelper {

	private static final Map<String, DataBaseOpenHelper> instances = new HashMap<String, DataBaseOpenHelper>();
	private final List<String> createSqls;

	private DataBaseOpenHelper(Context context, String name, int version, List<String> createSqls) {
		super(context, name, null, version);
		this.createSqls = createSqls;
	}

	public static synchronized DataBaseOpenHelper getInstance(Context context, String name, int version,
			List<String> createSqls) {
		DataBaseOpenHelper helper = instances.get(name);
		if (helper == null) {
			// The application context is stored, so the cached helper does not hold on to an
			// activity.
			helper = new DataBaseOpenHelper(context.getApplicationContext(), name, version, createSqls);
			instances.put(name, helper);
		}
		return helper;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created, in list order, so later statements
		// may refer to tables made by earlier ones.
		for (String sql : createSqls) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public long insert(String table, ContentValues values) {
		return getWritableDatabase().insert(table, null, values);
	}
}
