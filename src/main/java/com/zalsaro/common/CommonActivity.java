/*
 * Base for screens that load server data. onCreate inflates the common frame, places the subclass
 * layout from getLayoutId inside it, and keeps the loading and error overlays on top. A load runs
 * loadData and then loadUrl, which shows loading and posts through HttpHelper. Success goes to
 * onDataLoaded, which subclasses extend after calling super to hide the spinner; any failure shows
 * the error view, and tapping it retries with loadData(true).
 */
package com.zalsaro.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

/**
 * Base screen: the subclass's layout under a notice, with loading and load-error views over it.
 */
public abstract class CommonActivity extends Activity {

	private View loadingView;
	private TextView loadErrorView;

	public abstract int getLayoutId();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common);
		ViewGroup content = (ViewGroup) findViewById(R.id.common_content);
		// getLayoutId is called inside this onCreate, before the subclass's own onCreate code
		// runs, so it must not depend on fields that code sets.
		getInflater().inflate(getLayoutId(), content);
		loadingView = findViewById(R.id.common_loading);
		loadErrorView = (TextView) findViewById(R.id.common_load_error);
		// Raises the overlays above the content inflated just before, so they cover it when
		// visible.
		loadingView.bringToFront();
		loadErrorView.bringToFront();
		loadErrorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadErrorView.setVisibility(View.GONE);
				loadData(true);
			}
		});
	}

	/** Shows the notice above the screen; a closable one hides when tapped. */
	public void showNotice(String notice, boolean closable) {
		final TextView noticeView = (TextView) findViewById(R.id.common_notice);
		noticeView.setText(notice);
		noticeView.setVisibility(View.VISIBLE);
		if (closable) {
			// A non-closable call installs no listener, so it does not remove one that an earlier
			// closable call set.
			noticeView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					noticeView.setVisibility(View.GONE);
				}
			});
		}
	}

	public void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	public void showLoadError() {
		loadErrorView.setVisibility(View.VISIBLE);
	}

	/** Subclasses add their request after calling this. */
	public void loadData(boolean showProgress) {
		if (showProgress) {
			showLoading();
		}
	}

	public void loadUrl(UrlHelper url) {
		showLoading();
		new HttpHelper(this).request(url, new HttpHelper.HttpListener() {
			@Override
			public void onRequestSuccess(JsonObject result, int requestCode) {
				onDataLoaded(result);
			}

			@Override
			public boolean onResponseError(JsonObject result, int httpCode, boolean inner) {
				showLoadError();
				// Returning false lets HttpHelper also toast the failure, in addition to the error
				// view.
				return false;
			}

			@Override
			public boolean onRequestError(int requestCode) {
				showLoadError();
				return false;
			}
		});
	}

	public void onDataLoaded(JsonObject result) {
		hideLoading();
	}

	@Override
	public void onBackPressed() {
		onBackAction();
	}

	public void onBackAction() {
		finish();
	}

	public Context getContext() {
		return this;
	}

	public Activity getHostActivity() {
		return this;
	}

	public LayoutInflater getInflater() {
		return getLayoutInflater();
	}

	/** Starts the screen for a result; request code 100 is kept for "reload". */
	public void openActivity(Intent intent) {
		startActivityForResult(intent, 1);
	}
}
