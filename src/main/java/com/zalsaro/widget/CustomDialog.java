/*
 * Holds Builder, which adds nothing to AlertDialog.Builder; the message and buttons are set
 * through its inherited methods.
 */
package com.zalsaro.widget;

import android.app.AlertDialog;
import android.content.Context;

/** A message with a negative and a positive button. */
public class CustomDialog {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}
	}
}
