/*
 * Base adapter for DragListView. It holds the row list that DragListView reorders in place on
 * drop, plus public drag fields that the view writes before each notifyDataSetChanged. Subclasses
 * read those fields to draw the dragged row and shift its neighbours.
 */
package com.zalsaro.adapter;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;

import com.zalsaro.network.JsonObject;

import java.util.List;

/** The rows of a DragListView, with the drag state that the list sets and the rows read. */
public abstract class DragListAdapter extends BaseAdapter {

	protected List<JsonObject> dataList;
	/** The row being dragged, -1 when none. */
	public int dragPosition = -1;
	public boolean dropped = true;
	/** 1: the rows after the dragged one slide up, 0: the rows before it slide down, -1: none. */
	public int moveDirection = -1;
	public int moveHeight;
	public boolean orderChanged;

	public DragListAdapter(List<JsonObject> dataList) {
		this.dataList = dataList;
	}

	public List<JsonObject> getItems() {
		return dataList;
	}

	/** Called with false when a drag starts and with true when it ends. */
	public void setScrollable(boolean scrollable) {
	}

	public Animation getMoveAnimation(float fromY, float toY) {
		// Moves the view only vertically, from fromY to toY, over 150 ms; fill-after keeps the row
		// at its end offset until it is animated or bound again.
		Animation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setDuration(150);
		animation.setFillAfter(true);
		return animation;
	}
}
