/*
 * Stand-in for LitePal (not served on Maven Central): only what this app calls. It opens the app's
 * own database file and maps nothing.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

	private static Context context;
	private static SQLiteDatabase database;

	public static void initialize(Context appContext) {
		context = appContext;
		database = null;
	}

	public static synchronized SQLiteDatabase getDatabase() {
		if (database == null) {
			// The file name is fixed here; LitePal itself takes the database name from its
			// litepal.xml setup.
			database = context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
		}
		return database;
	}
}
