/*
 * Shows short toasts; the one-argument form uses the application instance as its context, so it
 * needs no activity.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.widget.Toast;

import com.zalsaro.HSApplication;

public class CustomToast {

	public static void show(String msg) {
		show(HSApplication.getInstance(), msg);
	}

	public static void show(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
