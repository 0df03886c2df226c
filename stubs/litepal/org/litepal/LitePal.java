/*
 * Stand-in for LitePal (not served on Maven Central): only what this app calls. It opens the app's
 * own database file and maps nothing.
 */
package org.litepal;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class LitePal {

	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext;
	}

	public static SQLiteDatabase getDatabase() {
		return context.openOrCreateDatabase("litepal.db", Context.MODE_PRIVATE, null);
	}
}
