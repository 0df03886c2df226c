/*
 * TextView that sets its text, colour and one compound drawable in a single call.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** A text with an icon beside it. */
public class ImageTextView extends TextView {

	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** side: 0 left, 1 top, 2 right, 3 bottom of the text. */
	public void setContent(int drawableId, String text, int colorId, int side) {
		setText(text);
		setTextColor(getResources().getColor(colorId));
		// Zero entries mean no drawable, so only the chosen side shows an icon, and any icon set
		// earlier on another side is cleared.
		int[] drawables = new int[4];
		drawables[side] = drawableId;
		setCompoundDrawablesWithIntrinsicBounds(drawables[0], drawables[1], drawables[2], drawables[3]);
	}
}
