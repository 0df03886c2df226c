/*
 * Bound service whose binder starts one new thread per download call. Each thread streams the URL
 * into word_repo_<id>.json in the app's files directory and reports through EventBus sticky
 * events: a start event, a progress event per buffer, then a finish event or a download error
 * event.
 */
package com.zalsaro.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.event.OnFinishEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.event.OnStartEvent;
import com.zalsaro.util.MyLog;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Downloads word repo files into the app's files in the background, posting sticky events on the way. */
public class DownLoadWordService extends Service {

	private final DownloadBinder binder = new DownloadBinder();

	public class DownloadBinder extends Binder {

		public void download(final String url, final int id) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					fetch(url, id);
				}
			}).start();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	private void fetch(String url, int id) {
		EventBus bus = EventBus.getDefault();
		// The file name depends only on the id, so a second download of the same repo overwrites
		// the first.
		File file = new File(getFilesDir(), "word_repo_" + id + ".json");
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			// Kept as a float, so the percentage below divides without integer truncation until
			// the final cast.
			float total = connection.getContentLength();
			bus.postSticky(new OnStartEvent(id, 0, total));
			InputStream in = connection.getInputStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[1024];
			float current = 0;
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
				current += n;
				// For example, 1024 of 4096 bytes posts 25; there is one event per read, so a
				// large file posts many.
				bus.postSticky(new OnProgressEvent(id, (int) (current * 100 / total), current, total));
			}
			out.close();
			in.close();
			bus.postSticky(new OnFinishEvent(id, file.getPath()));
		} catch (IOException e) {
			MyLog.error("DownLoadWordService", url + ": " + e);
			bus.postSticky(new OnDownloadErrorEvent());
		}
	}
}
