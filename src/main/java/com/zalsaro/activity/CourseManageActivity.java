/*
 * Lets the user manage their chosen subjects on one screen: a draggable list of subjects already
 * picked, and a list of suggested ones still open to add. onCreate wires the views and starts a
 * load of subject/select, and onRequestSuccess sends that response to onDataLoaded, which fills
 * both adapters. Adding or removing moves the same JsonObject between the two adapters' lists,
 * resizes both lists and sets the shared changed flag. saveCourses posts the selected list with
 * requestId, and the reply finishes the screen; leaving with unsaved changes asks whether to save
 * first.
 */
package com.zalsaro.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.adapter.DragListAdapter;
import com.zalsaro.common.CommonActivity;
import com.zalsaro.entity.SelectResult;
import com.zalsaro.network.HttpHelper;
import com.zalsaro.network.JsonObject;
import com.zalsaro.network.UrlHelper;
import com.zalsaro.util.PrefHelper;
import com.zalsaro.widget.CommonSearchView;
import com.zalsaro.widget.CustomDialog;
import com.zalsaro.widget.CustomEditDialog;
import com.zalsaro.widget.CustomToast;
import com.zalsaro.widget.DragListView;
import com.zalsaro.widget.ImageTextView;
import com.zalsaro.widget.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 科目管理
 *
 */
public class CourseManageActivity extends CommonActivity implements
		HttpHelper.HttpListener {

	private LinearLayout dataLayout;
	private MyScrollView scrollView;
	private DragListView selectedList;
	private DragCourseAdapter selectedAdapter;
	private ListView suggestList;
	private SuggestAdapter suggestAdapter;
	private TextView selectedHintView;
	private TextView suggestHintView;
	private TextView emptyHintView;

	private Button addButton;

	private UrlHelper courseUrl;
	/**
	 * Request code given to the save request, so that onRequestSuccess can tell a save reply from
	 * the list load.
	 */
	private int requestId = 1;
	// 整个课程列表是否改变
	private boolean changed = false;
	
	/**
	 * Server flag read in onDataLoaded. It controls whether the add button shows and whether
	 * tapping the empty hint opens search.
	 */
	private boolean hasMore;
	
	private ImageView guideImage;

	@Override
	public int getLayoutId() {
		return R.layout.content_manage_view;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guideImage = (ImageView)findViewById(R.id.imageee);
		// The guide overlay shows until the user first taps it. The tap stores false under this
		// key, so later visits skip it.
		boolean isShow = PrefHelper.getBoolean("key_courseManage_activity_guide", true);
		if (isShow) {
			guideImage.setVisibility(View.VISIBLE);
			guideImage.bringToFront();
			guideImage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					guideImage.setVisibility(View.GONE);
					PrefHelper.putBoolean("key_courseManage_activity_guide", false);
				}
			});
		}
		setTitle(R.string.title_manage_course);// 标题
		showNotice(getString(R.string.notice_course_manage), true);
		CommonSearchView searchView = (CommonSearchView) findViewById(R.id.search_view);
		searchView.setHint(R.string.btn_search_course);
		searchView.setClickMode(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openSearch();
			}
		});
		addButton = (Button) findViewById(R.id.btn_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveCourses();
			}
		});
		selectedHintView = (TextView) findViewById(R.id.selected_hint);
		suggestHintView = (TextView) findViewById(R.id.suggest_hint);
		selectedHintView.setText(R.string.hint_selected_course);
		suggestHintView.setText(R.string.hint_suggest_course);
		emptyHintView = (TextView) findViewById(R.id.noselect);
		emptyHintView.setText("您还没有添加科目");
		emptyHintView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (hasMore) {
					openSearch();
				}
			}
		});
		dataLayout = (LinearLayout) findViewById(R.id.data_layout);
		scrollView = (MyScrollView) findViewById(R.id.scroll);
		selectedList = (DragListView) findViewById(R.id.selected_list);
		selectedList.setFocusable(false);
		suggestList = (ListView) findViewById(R.id.suggest_list);
		courseUrl = new UrlHelper("subject/select");
		loadData(true);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CourseManageActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CourseManageActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onRequestError(int requestCode) {
		showLoadError();
		return false;
	}

	/**
	 * 数据加载完成后设置数据，再调整容器的高度
	 * 
	 */
	@Override
	public void onDataLoaded(JsonObject result) {
		// A null result or a code of 0 leaves the screen as it was, with the data layout still
		// hidden and no adapters built.
		if (result == null || result.getCode() == 0) {
			return;
		}
		hasMore = result.getBoolean("has_more");
		if (hasMore) {
			addButton.setVisibility(View.VISIBLE);
		}else {
			addButton.setVisibility(View.GONE);
		}
		dataLayout.setVisibility(View.VISIBLE);
		List<JsonObject> selectedItems = result.getDataList();
		List<JsonObject> suggestItems = result.getList("option");
		// Suggestions that are already selected are dropped before the adapters are built, so no
		// subject appears in both lists.
		removeSelected(selectedItems, suggestItems);
		selectedAdapter = new DragCourseAdapter(this, selectedItems);
		selectedList.setAdapter(selectedAdapter);
		suggestAdapter = new SuggestAdapter(suggestItems);
		suggestList.setAdapter(suggestAdapter);
		// The lists sit inside a scroll view, so their heights are set by hand once the new
		// adapters are in place.
		resizeSelectedList();
		resizeSuggestList();
		updateEmptyHint();
		scrollView.smoothScrollTo(0, 20);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 100 reloads the whole list from the server instead of merging results.
			if (requestCode == 100) {
				loadData(true);
				return;
			}
			// The selectedAdapter check skips results that arrive before any load has built the
			// adapters.
			if (data != null && selectedAdapter != null) {
				ArrayList<SelectResult> results = data.getParcelableArrayListExtra("selectResult");
				if (results != null && results.size() > 0) {
					// Each search result becomes a JsonObject with the same subject and subject_id
					// keys the server rows use, so removeSelected and the row views treat both
					// alike.
					List<JsonObject> picks = new ArrayList<JsonObject>();
					for (SelectResult selectResult : results) {
						String id = selectResult.getId();
						String subject = selectResult.getName();

						JsonObject json = new JsonObject();
						json.putString("subject", subject);
						json.putString("subject_id", id);
						picks.add(json);
					}
					// Picks already selected are skipped; the others leave the suggestions.
					removeSelected(selectedAdapter.getItems(), picks);
					removeSelected(picks, suggestAdapter.getItems());
					selectedAdapter.getItems().addAll(picks);
					// 向列表中加入数据
					selectedAdapter.notifyDataSetChanged();
					suggestAdapter.notifyDataSetChanged();
					changed = true;
					updateEmptyHint();
					resizeSelectedList();
					resizeSuggestList();
				}
			}
		}
	}

	@Override
	public void onBackAction() {
		// With unsaved edits the user chooses: the negative button leaves without saving, and the
		// positive one saves, which finishes the screen once the server replies.
		if (changed) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
			builder.setMessage(R.string.board_manage_change_confirm);
			builder.setNegativeButton(R.string.board_manage_change_cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					});
			builder.setPositiveButton(R.string.board_manage_change_save,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							saveCourses();
						}
					});
			builder.create().show();
		} else {
			finish();
		}
	}

	@Override
	public void loadData(boolean showProgress) {
		super.loadData(showProgress);
		HttpHelper helper = new HttpHelper(getHostActivity());
		helper.request(courseUrl, this);
	}

	@Override
	public boolean onResponseError(JsonObject result, int httpCode, boolean inner) {
		return false;
	}

	@Override
	public void onRequestSuccess(JsonObject result, int requestCode) {
		// Any request code other than requestId is treated as the list load.
		if (requestCode == requestId) {
			// On a successful save the broadcast goes out, the server's msg is shown and RESULT_OK
			// is returned before the screen closes.
			sendBroadcast(new Intent("com.zalsaro.anim_broadcast.update_material_top"));
			CustomToast.show(result.getString("msg"));
			setResult(RESULT_OK);
			finish();
		} else {
			onDataLoaded(result);
		}
	}

	/**
	 * 从后台存储列表中把已添加的去掉
	 */
	private void removeSelected(List<JsonObject> selectedItems,
			List<JsonObject> suggestItems) {
		// For each selected item, at most one suggestion with the same subject_id is removed. The
		// break after remove leaves the inner loop at once, so the iterator is never advanced
		// after the list changed. A second suggestion with the same id would stay.
		for (JsonObject item : selectedItems) {
			for (JsonObject suggestion : suggestItems) {
				String id = item.getString("subject_id");
				if (id.equals(suggestion.getString("subject_id"))) {
					suggestItems.remove(suggestion);
					break;
				}
			}
		}
	}

	/**
	 * 调整已添加选项的ListView高度
	 */
	public void resizeSelectedList() {
		// Sums each row's measured height and adds one divider per gap. For example, 3 rows of 60
		// px with a 2 px divider give 180 + 2 × 2 = 184 px.
		int totalHeight = 0;
		int N = selectedAdapter.getCount();
		for (int i = 0; i < N; i++) {
			// Each row is built fresh through getView and measured with a zero spec, which is
			// MeasureSpec.UNSPECIFIED, so each row reports its natural height.
			View listItem = selectedAdapter.getView(i, null, selectedList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = selectedList.getLayoutParams();
		params.height = totalHeight + selectedList.getDividerHeight()
				* (selectedList.getCount() - 1);
		selectedList.setLayoutParams(params);
	}

	/**
	 * 调整推荐列表的ListView高度
	 */
	private void resizeSuggestList() {
		int totalHeight = 0;
		int N = suggestAdapter.getCount();
		for (int i = 0; i < N; i++) {
			View listItem = suggestAdapter.getView(i, null, suggestList);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = suggestList.getLayoutParams();
		params.height = totalHeight + suggestList.getDividerHeight()
				* (suggestList.getCount() - 1);
		suggestList.setLayoutParams(params);
		// The suggestion hint and its whole layout are hidden while no suggestions remain.
		suggestHintView
				.setVisibility(suggestAdapter.getCount() > 0 ? View.VISIBLE
						: View.GONE);
		findViewById(R.id.suggest_layout).setVisibility(
				suggestAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
	}

	private void openSearch() {
		Intent toSearchActivity = new Intent(getContext(), SearchActivity.class);
		toSearchActivity.putExtra("title", getString(R.string.search_title_course));
		toSearchActivity.putExtra("hint", getString(R.string.search_hint_course));
		toSearchActivity.putExtra("url", "subject/search");
		openActivity(toSearchActivity);
	}

	private void updateEmptyHint() {
		// Shows the "no subjects added" hint only while the selected list is empty.
		if (selectedAdapter.getItems().size() > 0) {
			emptyHintView.setVisibility(View.GONE);
		} else {
			emptyHintView.setVisibility(View.VISIBLE);
		}
	}

	// 将列表数据保存到服务器
	private void saveCourses() {
		// With no adapter yet, no load has succeeded, so there is nothing to send. The loading
		// indicator is hidden again right after the toast.
		showLoading();
		if (selectedAdapter == null) {
			CustomToast.show(CourseManageActivity.this, "您还未选择任何课程！");
			hideLoading();
		} else {
			// Only subject_id, alias and list position go to the server, under the list parameter
			// of subject/select.
			List<JsonObject> saveList = selectedAdapter.buildSaveList();
			UrlHelper url = new UrlHelper("subject/select");
			url.addParam("list", saveList);
			HttpHelper httpHelper = new HttpHelper(requestId, this);
			httpHelper.request(url, this);
		}
	}

	/**
	 * 推荐科目列表的适配器
	 * 
	 */
	public class SuggestAdapter extends BaseAdapter {
		/**
		 * Never null after construction, because setItems falls back to an empty list.
		 */
		private List<JsonObject> items;

		public SuggestAdapter(List<JsonObject> items) {
			setItems(items);
		}

		public JsonObject getItemAt(int position) {
			return items.get(position);
		}

		public List<JsonObject> getItems() {
			return items;
		}

		public void setItems(List<JsonObject> items) {
			if (items != null) {
				this.items = items;
			} else {
				this.items = new ArrayList<JsonObject>();
			}
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			JsonObject jsonObject = getItemAt(position);
			if (jsonObject == null) {
				return -1;
			} else {
				// The id comes from a board_id field, while the rows built elsewhere in this class
				// carry subject_id.
				return jsonObject.getLong("board_id");
			}
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			if (convertView == null) {
				convertView = getInflater().inflate(R.layout.list_line_board_suggest,
						parent, false);
			}
			final JsonObject item = getItemAt(position);
			TextView txtSuggest = (TextView) convertView
					.findViewById(R.id.suggest);
			// The row text is the code and subject fields joined by a space.
			txtSuggest.setText(item.getString("code") + " " + item.getString("subject"));
			ImageTextView txtSuggestAdd = (ImageTextView) convertView
					.findViewById(R.id.suggest_add);
			txtSuggestAdd.setContent(R.drawable.suggest_item_add,
					getString(R.string.board_manage_suggest_add),
					R.color.text_color_default, 2);
			txtSuggestAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changed = true;
					// The same JsonObject is moved, not copied, from the suggestion list to the
					// end of the selected list. Both lists are then redrawn and resized.
					items.remove(position);
					selectedAdapter.getItems().add(item);
					// 向列表中加入数据
					selectedAdapter.notifyDataSetChanged();
					// 推荐列表适配器的数据全部重新加载
					notifyDataSetChanged();
					resizeSelectedList();
					updateEmptyHint();
					resizeSuggestList();
				}
			});
			return convertView;
		}

	}

	/**
	 * 科目列表新建出来的适配器
	 */
	public class DragCourseAdapter extends DragListAdapter {

		public DragCourseAdapter(Context context, List<JsonObject> items) {
			super(items);
		}

		/**
		 * Positions past the end return null instead of throwing. dataList is the list held by the
		 * DragListAdapter superclass.
		 */
		public JsonObject getItemAt(int position) {
			if (position >= dataList.size()) {
				return null;
			} else {
				return dataList.get(position);
			}
		}

		/**
		 * priority is the item's index in the current order, read from the output size before each
		 * add. Three selected rows get priorities 0, 1 and 2, so a drag reorder changes what is
		 * saved.
		 */
		public List<JsonObject> buildSaveList() {
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (int i = 0; i < getCount(); i++) {
				JsonObject item = getItems().get(i);
				JsonObject save = new JsonObject();
				save.putString("subject_id", item.getString("subject_id"));
				save.putString("alias", item.getString("alias"));
				save.putInt("priority", items.size());
				items.add(save);
			}
			return items;
		}

		@Override
		public void setScrollable(boolean scroll) {
			super.setScrollable(scroll);
			// Passes the same flag to the enclosing scroll view, so the page scrolling is turned
			// on and off together with the list's.
			scrollView.setScroll(scroll);
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call, with no view reuse. A hidden container or a
			// running animation from an earlier bind therefore never carries over to another
			// position.
			convertView = getInflater().inflate(R.layout.list_line_board_selected, parent,
					false);
			final JsonObject item = getItemAt(position);
			final TextView txtName = (TextView) convertView
					.findViewById(R.id.name);
			final TextView textAlias = (TextView) convertView
					.findViewById(R.id.alias);
			// The alias is captured at bind time. The edit dialog starts from it, and a new alias
			// counts as a change only if it differs from it.
			final String alias = item.getString("alias");
			if (TextUtils.isEmpty(alias)) {
				textAlias.setText(R.string.board_manage_set_alias_click);
			} else {
				textAlias.setText(alias);
				textAlias.setTextColor(getResources().getColor(
						R.color.button_bg_blue_normal));
			}
			ImageTextView imgDelete = (ImageTextView) convertView
					.findViewById(R.id.delete);
			imgDelete.setContent(R.drawable.menu_normal_delete,
					getString(R.string.image_text_normal_remove),
					R.color.text_color_note, 0);
			ImageTextView imgEdit = (ImageTextView) convertView
					.findViewById(R.id.edit);
			imgEdit.setContent(R.drawable.menu_normal_edit,
					getString(R.string.image_text_normal_alias),
					R.color.text_color_note, 0);
			txtName.setText(item.getString("code") + " " + item.getString("subject"));
			imgDelete.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changed = true;
					// Moves the row's JsonObject back to the end of the suggestion list, the
					// reverse of the suggestion adapter's add action.
					getItems().remove(position);
					suggestAdapter.getItems().add(item);
					// 推荐列表适配器的数据全部重新加载
					suggestAdapter.notifyDataSetChanged();
					// 刷新已选列表
					notifyDataSetChanged();
					resizeSelectedList();
					updateEmptyHint();
					resizeSuggestList();
				}
			});
			imgEdit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CustomEditDialog.Builder.EditDialogListener listener = new CustomEditDialog.Builder.EditDialogListener() {
						@Override
						public void onEdited(String newAlias) {
							// An empty alias leaves the old label text on screen, but the stored
							// alias is still overwritten with the empty string.
							if (newAlias.length() != 0) {
								textAlias.setText(newAlias);
							}
							getItemAt(position).putString("alias", newAlias);
							if (!alias.equals(newAlias)) {
								changed = true;
								notifyDataSetChanged();
							}
						}
					};
					CustomEditDialog.Builder builder = new CustomEditDialog.Builder(
							getHostActivity(), alias);
					builder.setListener(listener);
					builder.create().show();
				}
			});
			// A reorder reported by the superclass marks the whole screen as changed, so leaving
			// prompts to save the new order.
			if (orderChanged) {
				changed = orderChanged;
			}
			// 拖动下的处理
			// 当前布局是被“悬浮”的元素，所以需要将原始的隐藏
			if (position == dragPosition && !dropped) {
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				container.setVisibility(View.INVISIBLE);
				// 直接利用GONE没有任何移动效果
			} else {
				LinearLayout container = (LinearLayout) convertView
						.findViewById(R.id.container);
				container.setVisibility(View.VISIBLE);
			}

			// Direction 1 moves every row below the dragged one up by moveHeight. Direction 0
			// moves every row above it down by moveHeight.
			if (moveDirection == 1) {
				if (position > dragPosition) {
					convertView.startAnimation(getMoveAnimation(0, -moveHeight));
				}
			} else if (moveDirection == 0) {
				if (position < dragPosition) {
					convertView.startAnimation(getMoveAnimation(0, moveHeight));
				}
			}
			return convertView;
		}
	}
}
