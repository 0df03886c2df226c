/*
 * Builder that makes an AlertDialog with a single EditText preset to the given text, titled with
 * the set-alias string. OK passes the field's current text to the listener, and Cancel just closes
 * the dialog.
 */
package com.zalsaro.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.zalsaro.R;

/** An edit field holding the given text; confirming hands the edited text to the listener. */
public class CustomEditDialog {

	public static class Builder {

		public interface EditDialogListener {
			void onEdited(String text);
		}

		private final Context context;
		private final String text;
		private EditDialogListener listener;

		public Builder(Context context, String text) {
			this.context = context;
			this.text = text;
		}

		/**
		 * Must be called before OK is pressed, because the click handler calls the listener
		 * without a null check.
		 */
		public void setListener(EditDialogListener listener) {
			this.listener = listener;
		}

		public Dialog create() {
			// Each create call makes a new EditText, so each dialog edits its own copy of the
			// text.
			final EditText editText = new EditText(context);
			editText.setText(text);
			return new AlertDialog.Builder(context).setTitle(R.string.board_manage_set_alias)
					.setView(editText).setNegativeButton(android.R.string.cancel, null)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							listener.onEdited(editText.getText().toString());
						}
					}).create();
		}
	}
}
