/*
 * Lists word banks fetched from dict/repos and lets the user download one through the
 * application's download binder. Download progress comes back as sticky EventBus events, which
 * update the matching adapter row by its id. When a finish event arrives, the downloaded file is
 * read and parsed on an IO thread, and each word is inserted into the hs_dict_word table. The row
 * is marked as imported on the main thread. The event handlers need wordAdapter, which initViews
 * builds before registration.
 */
package com.zalsaro.activity;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zalsaro.HSApplication;
import com.zalsaro.R;
import com.zalsaro.adapter.WordTypeListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.database.DataBaseOpenHelper;
import com.zalsaro.entity.WordListBean;
import com.zalsaro.event.OnCancelEvent;
import com.zalsaro.event.OnDownloadErrorEvent;
import com.zalsaro.event.OnFinishEvent;
import com.zalsaro.event.OnProgressEvent;
import com.zalsaro.event.OnStartEvent;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.service.DownLoadWordService;
import com.zalsaro.util.GsonUtils;
import com.zalsaro.util.MyLog;
import com.zalsaro.util.Utils;
import com.zalsaro.widget.CustomToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

//背单词
public class EnglishWordsListActivity extends CommonActivity {

	public static final String TAG = EnglishWordsListActivity.class.getSimpleName();

	private RecyclerView wordListView;

	private WordTypeListAdapter wordAdapter;

	private UrlHelper repoUrl = null;

	@Override
	public int getLayoutId() {
		return R.layout.activity_english_words_list;
	}

	@Override
	public void onDataLoaded(JsonObject result) {
		super.onDataLoaded(result);
		MyLog.debug(TAG, result.toString());
		// The list field holds a JSON array as a string. It is converted to WordListBean objects,
		// which replace the adapter's data.
		List<WordListBean> repos = GsonUtils.toList(result.getString("list"), WordListBean.class);
		wordAdapter.setData(repos);
	}


	@Override
	public void loadData(boolean showProgress) {
		super.loadData(showProgress);
		showLoading();
		// The request always asks for data_ver 0.
		repoUrl.addParam("data_ver", 0);
		HttpHelper helper = new HttpHelper(this);
		helper.request(repoUrl, new HttpHelper.HttpListener() {
			@Override
			public void onRequestSuccess(JsonObject result, int requestCode) {
				MyLog.debug(TAG, result.toString());
				List<WordListBean> repos = GsonUtils.toList(result.getString("list"), WordListBean.class);
				wordAdapter.setData(repos);
			}

			@Override
			public boolean onResponseError(JsonObject result, int httpCode, boolean inner) {
				MyLog.debug(TAG, result.toString());
				hideLoading();
				return false;
			}

			@Override
			public boolean onRequestError(int requestCode) {
				MyLog.debug(TAG, requestCode + "");
				hideLoading();
				return false;
			}
		});
	}

	/**
	 * Lets the anonymous Rx function below pass this activity to DataBaseOpenHelper.
	 */
	public Activity getActivity() {
		return this;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HSApplication.setTag("");
		// Opens the LitePal database, creating it if it does not yet exist, before anything reads
		// from it.
		LitePal.getDatabase();
		initTitle();
		initViews();
		// Registered once the views exist. The handlers are sticky, so the last event of each
		// type posted earlier is delivered on registration.
		EventBus.getDefault().register(this);
		loadRepos();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate, so the destroyed activity no longer receives
		// events.
		EventBus.getDefault().unregister(this);
	}

	private void loadRepos() {
		repoUrl = new UrlHelper("dict/repos");
		loadUrl(repoUrl);
	}

	private void startDownload(String filename, int bankid) {
		DownLoadWordService.DownloadBinder downloadBinder = HSApplication.getDownloadBinder();
		if (downloadBinder != null) {
			// If the application holds no binder, the call does nothing.
			downloadBinder.download(filename, bankid);
		}
	}

	private void initViews() {
		wordListView = (RecyclerView) findViewById(R.id.rv_word_content);
		wordListView.setLayoutManager(new LinearLayoutManager(getContext()));
		wordAdapter = new WordTypeListAdapter(getContext());
		// 添加 Android 自带的分割线
		DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		wordListView.addItemDecoration(itemDecoration);
		wordListView.setItemAnimator(null);
		wordListView.setAdapter(wordAdapter);
		wordAdapter.setWordDownLoadListener(new WordTypeListAdapter.WordDownLoadListener() {
			@Override
			public void onDownload(WordTypeListAdapter.WordItemViewHolder holder, String filename, int bankid) {
				// The button is disabled and greyed out before the download starts, so the same
				// bank cannot be requested twice from this row.
				Drawable disabled = getResources().getDrawable(R.drawable.bg_download_unabled);
				holder.btnDownload.setEnabled(false);
				holder.btnDownload.setBackground(disabled);
				holder.btnDownload.setTextColor(getResources().getColor(R.color.gray));
				startDownload(filename, bankid);
			}
		});
	}

	private void initTitle() {
		setTitle("词库");
	}

	//首次下载词库成功通知下载完成
	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnFinishEvent finishEvent) {
		MyLog.debug(TAG, "完成下载");
		// Taken off the bus, so that a screen opened later does not import the same file again.
		EventBus.getDefault().removeStickyEvent(finishEvent);
		// Marks the row with progress 100 and the importing label while the import runs.
		wordAdapter.updateItem(100, "正在导入", finishEvent.getId(), "to_db_progrecing");
		importWords(finishEvent);
	}

	private void importWords(final OnFinishEvent finishEvent) {
		Observable.create(new Observable.OnSubscribe<String>() {
			@Override
			public void call(Subscriber<? super String> subscriber) {
				// The file is read on an IO thread, chosen by subscribeOn, and passed on as one
				// string.
				String responseContent = Utils.readFile(finishEvent.getFilePath());
				subscriber.onNext(responseContent);
				subscriber.onCompleted();
			}
		}).subscribeOn(Schedulers.io())
				.map(new Func1<String, Void>() {
					@Override
					public Void call(String responseContent) {
						JsonObject result = null;
						try {
							result = new JsonObject(new JSONObject(responseContent));
						} catch (JSONException e) {
							e.printStackTrace();
							// Rethrowing as a RuntimeException makes Rx end the chain through
							// onError, which shows the message.
							throw new RuntimeException(e);
						}
						List<String> sqls = new ArrayList<String>();
						String sql = "create table hs_dict_word(name text,symbol text"
								+ ",mean text,source text,repo_id text," + "sort text,word text" + ")";
						sqls.add(sql);
						// One ContentValues is reused. Each word's puts overwrite the previous word's.
						ContentValues cv = new ContentValues();
						// repo_id is set once before the loop and stays in the reused values for
						// every inserted word, tying all rows to this bank's id.
						cv.put("repo_id", String.valueOf(finishEvent.getId()));
						List<JsonObject> bookList = result.getList("list");
						DataBaseOpenHelper dbHelper = DataBaseOpenHelper.getInstance(getActivity(), "h_dict", 2, sqls);
						for (JsonObject jsonObject : bookList) {
							cv.put("name", jsonObject.getString("word"));
							cv.put("symbol", jsonObject.getString("symbol"));
							cv.put("mean", jsonObject.getString("mean"));
							cv.put("source", jsonObject.getString("source"));
							cv.put("sort", jsonObject.getString("sort"));
							dbHelper.insert("hs_dict_word", cv);
						}
						return null;
					}
				})
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Subscriber<Void>() {
					@Override
					public void onCompleted() {
						// Runs only after every word was inserted. A parse or insert failure goes
						// to onError instead, leaving the importing label in place.
						wordAdapter.updateItem(100, "导入成功", finishEvent.getId(), "to_db_complete");
					}

					@Override
					public void onError(Throwable e) {
						MyLog.error(TAG, e.getMessage());
						CustomToast.show(e.getMessage());
					}

					@Override
					public void onNext(Void unused) {
					}
				});
	}


	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnStartEvent startEvent) {
		MyLog.debug(TAG, startEvent.getCurrent() / startEvent.getTotal() * 100L + "%");
		// Resets the row to progress 0 with a percentage label and the default state key.
		wordAdapter.updateItem(0, (startEvent.getCurrent() / startEvent.getTotal() * 100L) + "%", startEvent.getId(), "to_db_default");
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnProgressEvent progressEvent) {
		MyLog.debug(TAG, progressEvent.getCurrent() / progressEvent.getTotal() * 100L + "%");
		// Uses the event's own progress value for the bar and a current-over-total percentage for
		// the label.
		wordAdapter.updateItem(progressEvent.getProgress(), progressEvent.getCurrent() / progressEvent.getTotal() * 100L + "%", progressEvent.getId(),
				"to_db_default");
	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnCancelEvent cancelEvent) {

	}

	@Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
	public void onHandleEvent(OnDownloadErrorEvent errorEvent) {

	}

}
