/*
 * Runs each request on a new thread. The thread form-encodes the UrlHelper's params, POSTs them to
 * the server base plus path, and parses the body as JSON, whether it comes from the success or the
 * error stream. The outcome returns to the main looper through a Handler, where finish hides a
 * CommonActivity's spinner and picks one listener callback. Any exception, including unparsable
 * JSON, leaves result null and ends in onRequestError.
 */
package com.zalsaro.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Posts a request's form fields to the server (R.string.server_url) off the main thread and calls
 * the listener on the main thread. Code 1 is success; a listener that returns false from an error
 * leaves the toast to this class.
 */
public class HttpHelper {

	public interface HttpListener {
		void onRequestSuccess(JsonObject result, int requestCode);

		boolean onResponseError(JsonObject result, int httpCode, boolean inner);

		boolean onRequestError(int requestCode);
	}

	/**
	 * Handed back unchanged to every callback, so one listener can tell several requests apart; it
	 * is 0 by default.
	 */
	private final int requestCode;
	private final Context context;

	public HttpHelper(Context context) {
		this(0, context);
	}

	public HttpHelper(int requestCode, Context context) {
		this.requestCode = requestCode;
		this.context = context;
	}

	public void request(final UrlHelper url, final HttpListener listener) {
		final String address = context.getString(R.string.server_url) + url.getPath();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				int httpCode = 0;
				JsonObject result = null;
				try {
					StringBuilder form = new StringBuilder();
					for (Map.Entry<String, String> param : url.getParams().entrySet()) {
						// Fields join as key=value with & between them, both sides URL-encoded, in
						// the UrlHelper's insertion order; for example, keyword "a b" becomes
						// keyword=a+b.
						form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(param.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(param.getValue(), "UTF-8"));
					}
					HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
					connection.setConnectTimeout(10000);
					connection.setReadTimeout(30000);
					connection.setDoOutput(true);
					connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					OutputStream out = connection.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					httpCode = connection.getResponseCode();
					// Codes of 400 and above are read from the error stream, so the server's JSON
					// message still reaches onResponseError.
					result = new JsonObject(new JSONObject(Utils.readStream(httpCode < 400
							? connection.getInputStream() : connection.getErrorStream())));
				} catch (Exception e) {
					MyLog.error("HttpHelper", address + ": " + e);
				}
				final int code = httpCode;
				final JsonObject response = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						finish(code, response, listener);
					}
				});
			}
		}).start();
	}

	private void finish(int httpCode, JsonObject result, HttpListener listener) {
		if (context instanceof CommonActivity) {
			((CommonActivity) context).hideLoading();
		}
		if (result == null) {
			if (!listener.onRequestError(requestCode)) {
				CustomToast.show(context, "网络连接失败，请稍后再试");
			}
		} else if (httpCode == HttpURLConnection.HTTP_OK && result.getCode() == 1) {
			listener.onRequestSuccess(result, requestCode);
		} else if (!listener.onResponseError(result, httpCode, httpCode == HttpURLConnection.HTTP_OK)) {
			CustomToast.show(context, result.getString("msg"));
		}
	}
}
