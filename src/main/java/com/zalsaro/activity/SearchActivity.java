/*
 * Builds a keyword search on CommonActivity's loading flow. The go button calls loadData, which
 * posts the typed keyword to the path passed in the intent, and onDataLoaded fills a
 * multiple-choice list. Confirm turns the checked rows into SelectResult values and returns them
 * to the caller. The results field must stay in step with the list's rows, because checked
 * positions index into it.
 */
package com.zalsaro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.zalsaro.R;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches the extra "url" for the keyword typed; the picked results go back as "selectResult".
 */
public class SearchActivity extends CommonActivity {

	private EditText keywordView;
	private ListView resultList;
	/**
	 * Starts empty, so confirming before any search returns an empty list; each successful load
	 * replaces it whole.
	 */
	private List<JsonObject> results = new ArrayList<JsonObject>();

	@Override
	public int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getIntent().getStringExtra("title"));
		keywordView = (EditText) findViewById(R.id.search_keyword);
		keywordView.setHint(getIntent().getStringExtra("hint"));
		resultList = (ListView) findViewById(R.id.search_result);
		findViewById(R.id.search_go).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadData(true);
			}
		});
		findViewById(R.id.search_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirm();
			}
		});
	}

	@Override
	public void loadData(boolean showProgress) {
		// The showProgress flag is not used here, since loadUrl always shows the loading view.
		UrlHelper url = new UrlHelper(getIntent().getStringExtra("url"));
		url.addParam("keyword", keywordView.getText().toString());
		loadUrl(url);
	}

	@Override
	public void onDataLoaded(JsonObject result) {
		super.onDataLoaded(result);
		results = result.getDataList();
		List<String> names = new ArrayList<String>();
		for (JsonObject item : results) {
			// Each row reads "code subject"; a missing key shows as an empty string, because
			// JsonObject.getString is lenient.
			names.add(item.getString("code") + " " + item.getString("subject"));
		}
		resultList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
	}

	private void confirm() {
		ArrayList<SelectResult> picks = new ArrayList<SelectResult>();
		SparseBooleanArray checked = resultList.getCheckedItemPositions();
		// Checked positions map one-to-one onto results, because the adapter was built from that
		// list in the same order.
		for (int i = 0; i < results.size(); i++) {
			if (checked != null && checked.get(i)) {
				JsonObject item = results.get(i);
				picks.add(new SelectResult(item.getString("subject_id"), item.getString("subject")));
			}
		}
		setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("selectResult", picks));
		finish();
	}
}
