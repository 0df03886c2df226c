/*
 * Lets a caller turn scrolling off at any time; the flag starts true and is read on every touch
 * event, so a change applies from the next event on.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/** A ScrollView that neither scrolls nor takes the touch while setScroll(false) holds. */
public class MyScrollView extends ScrollView {

	private boolean scroll = true;

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScroll(boolean scroll) {
		this.scroll = scroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && skips the super call while off, so none of the gesture reaches ScrollView's own
		// handling and a child under the touch still gets the events.
		return scroll && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return scroll && super.onTouchEvent(ev);
	}
}
