/*
 * Keeps the application object and the download service's binder in static fields, so other
 * classes can reach them without a Context. onCreate sets the instance, initialises LitePal and
 * binds DownLoadWordService with auto-create. The binder arrives later, through the connection
 * callback.
 */
package com.zalsaro;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.zalsaro.service.DownLoadWordService;

import org.litepal.LitePal;

public class HSApplication extends Application {

	private static HSApplication instance;
	private static DownLoadWordService.DownloadBinder downloadBinder;
	private static String tag;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		LitePal.initialize(this);
		bindService(new Intent(this, DownLoadWordService.class), new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				// Null until the asynchronous bind completes, and null again after the service
				// disconnects, so callers of getDownloadBinder must check it.
				downloadBinder = (DownLoadWordService.DownloadBinder) service;
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				downloadBinder = null;
			}
		}, Context.BIND_AUTO_CREATE);
	}

	public static HSApplication getInstance() {
		return instance;
	}

	public static DownLoadWordService.DownloadBinder getDownloadBinder() {
		return downloadBinder;
	}

	public static void setTag(String newTag) {
		tag = newTag;
	}
}
