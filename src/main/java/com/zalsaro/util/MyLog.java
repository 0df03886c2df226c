/*
 * Forwards to android.util.Log; error turns a null message into "null".
 */
package com.zalsaro.util;

import android.util.Log;

public class MyLog {

	public static void debug(String tag, String msg) {
		Log.d(tag, msg);
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
