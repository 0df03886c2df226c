/*
 * TextView used as a search box; setClickMode just installs the caller's click listener, which
 * decides what a tap does.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/** A search box that opens the search screen when tapped. */
public class CommonSearchView extends TextView {

	public CommonSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setClickMode(View.OnClickListener listener) {
		setOnClickListener(listener);
	}
}
