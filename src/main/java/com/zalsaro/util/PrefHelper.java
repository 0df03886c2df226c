/*
 * Reads and writes booleans in the default SharedPreferences of HSApplication's instance, so it
 * works only after the application's onCreate has run. apply writes to disk asynchronously.
 */
package com.zalsaro.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.zalsaro.HSApplication;

/** The app's default shared preferences. */
public class PrefHelper {

	private static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(HSApplication.getInstance());
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return prefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		prefs().edit().putBoolean(key, value).apply();
	}
}
