/*
 * Binds a list of WordListBean to RecyclerView rows and keeps each repo's download status in a
 * SparseArray keyed by uid, apart from the row views, so the status survives view recycling and a
 * new setData. updateItem records a status and refreshes every row with that uid, and
 * onBindViewHolder reads it back. Tapping download hands the holder, URL and uid to the registered
 * listener, which must be set before any row is clicked.
 */
package com.zalsaro.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalsaro.R;
import com.zalsaro.entity.WordListBean;

import java.util.ArrayList;
import java.util.List;

/** One row per word repo: its name, summary, download progress and download button. */
public class WordTypeListAdapter extends RecyclerView.Adapter<WordTypeListAdapter.WordItemViewHolder> {

	public interface WordDownLoadListener {
		/**
		 * filename receives the bean's getUrl value, and bankid receives its uid.
		 */
		void onDownload(WordItemViewHolder holder, String filename, int bankid);
	}

	public static class WordItemViewHolder extends RecyclerView.ViewHolder {
		public final TextView name;
		public final TextView summary;
		public final ProgressBar progress;
		public final TextView progressText;
		public final Button btnDownload;

		WordItemViewHolder(View view) {
			super(view);
			name = (TextView) view.findViewById(R.id.word_name);
			summary = (TextView) view.findViewById(R.id.word_summary);
			progress = (ProgressBar) view.findViewById(R.id.word_progress);
			progressText = (TextView) view.findViewById(R.id.word_progress_text);
			btnDownload = (Button) view.findViewById(R.id.btn_download);
		}
	}

	/** What updateItem last reported for a repo. */
	private static class RowState {
		int progress;
		String text;
		String state;
	}

	private final LayoutInflater inflater;
	/**
	 * Keyed by repo uid, not by row position, and entries are never removed here.
	 */
	private final SparseArray<RowState> states = new SparseArray<RowState>();
	private List<WordListBean> data = new ArrayList<WordListBean>();
	private WordDownLoadListener wordDownLoadListener;

	public WordTypeListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void setData(List<WordListBean> data) {
		// The list is kept by reference; states are not cleared, so the status of uids that are
		// still present carries over to the new list.
		this.data = data;
		notifyDataSetChanged();
	}

	public void setWordDownLoadListener(WordDownLoadListener listener) {
		wordDownLoadListener = listener;
	}

	/** Shows progress and text on the row of repo id; state "to_db_complete" marks it imported. */
	public void updateItem(int progress, String text, int id, String state) {
		RowState row = new RowState();
		row.progress = progress;
		row.text = text;
		row.state = state;
		states.put(id, row);
		// Scans every row rather than stopping at the first match, so duplicate uids all refresh;
		// a uid not found in data only records state for a later bind.
		for (int i = 0; i < data.size(); i++) {
			if (data.get(i).getUid() == id) {
				notifyItemChanged(i);
			}
		}
	}

	@Override
	public WordItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new WordItemViewHolder(inflater.inflate(R.layout.list_item_word_type, parent, false));
	}

	@Override
	public void onBindViewHolder(final WordItemViewHolder holder, int position) {
		final WordListBean bean = data.get(position);
		RowState row = states.get(bean.getUid());
		holder.name.setText(bean.getName());
		holder.summary.setText(bean.getSummary());
		holder.progress.setProgress(row == null ? 0 : row.progress);
		holder.progressText.setText(row == null ? "" : row.text);
		// Any recorded state, even a progress of 0, disables the button, and it stays disabled for
		// that repo from then on.
		holder.btnDownload.setEnabled(row == null);
		holder.btnDownload.setText(row != null && "to_db_complete".equals(row.state)
				? R.string.word_repo_imported : R.string.word_repo_download);
		holder.btnDownload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				wordDownLoadListener.onDownload(holder, bean.getUrl(), bean.getUid());
			}
		});
	}

	@Override
	public int getItemCount() {
		return data.size();
	}
}
