/*
 * Runs touch handling as a small state machine in dispatchTouchEvent. A down on a row schedules
 * startDrag after the long-press timeout, and leaving the slop or any non-move action cancels it.
 * Once dragImage is set, every event is consumed: moves go to drag, which tracks the hovered row
 * and sets the neighbours' direction, and up or cancel goes to drop, which moves the item in the
 * adapter's list. dispatchDraw paints the snapshot at the finger.
 */
package com.zalsaro.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.zalsaro.adapter.DragListAdapter;
import com.zalsaro.network.JsonObject;

import java.util.List;

/**
 * A ListView of a DragListAdapter whose rows are dragged after a long press: a copy of the row
 * follows the finger, and releasing it moves the row to where it was dropped.
 */
public class DragListView extends ListView {

	private final int touchSlop;
	private int downX;
	private int downY;
	private int downPosition;
	private int hoverPosition;
	private int dragOffset;
	private int dragY;
	private Bitmap dragImage;
	private final Runnable startDrag = new Runnable() {
		@Override
		public void run() {
			startDrag();
		}
	};

	public DragListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int action = ev.getActionMasked();
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		if (dragImage != null) {
			if (action == MotionEvent.ACTION_MOVE) {
				drag(y);
			} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				drop(y);
			}
			// While dragging, events never reach ListView, so the list neither scrolls nor clicks
			// rows.
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			downX = x;
			downY = y;
			downPosition = pointToPosition(x, y);
			if (downPosition != INVALID_POSITION) {
				postDelayed(startDrag, ViewConfiguration.getLongPressTimeout());
			}
		} else if (action != MotionEvent.ACTION_MOVE || Math.abs(x - downX) > touchSlop
				|| Math.abs(y - downY) > touchSlop) {
			// An up, a cancel, another pointer, or a move beyond touchSlop (for example 20 px
			// against a slop of 16) cancels the pending long press.
			removeCallbacks(startDrag);
		}
		return super.dispatchTouchEvent(ev);
	}

	private void startDrag() {
		View row = getChildAt(downPosition - getFirstVisiblePosition());
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		dragImage = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(dragImage));
		// The distance from the row's top to the finger, so the snapshot stays under the point
		// where it was grabbed.
		dragOffset = downY - row.getTop();
		dragY = downY;
		hoverPosition = downPosition;
		// The row or button that had the touch lets it go.
		MotionEvent cancel = MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, downX, downY, 0);
		super.dispatchTouchEvent(cancel);
		cancel.recycle();
		adapter.dragPosition = downPosition;
		adapter.dropped = false;
		adapter.setScrollable(false);
		adapter.notifyDataSetChanged();
	}

	private void drag(int y) {
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		dragY = y;
		int position = pointToPosition(downX, y);
		if (position != INVALID_POSITION && position != hoverPosition) {
			hoverPosition = position;
			// For example, dragging row 2 onto row 4 gives 1, onto row 0 gives 0, and back onto
			// row 2 gives -1.
			adapter.moveDirection = position > adapter.dragPosition ? 1 : position < adapter.dragPosition ? 0 : -1;
			adapter.moveHeight = dragImage.getHeight();
			adapter.notifyDataSetChanged();
		}
		invalidate();
	}

	private void drop(int y) {
		// Updates hoverPosition to the release point first, so the drop uses where the finger was
		// lifted.
		drag(y);
		DragListAdapter adapter = (DragListAdapter) getAdapter();
		List<JsonObject> items = adapter.getItems();
		// Removing first and then inserting at hoverPosition puts the item at the hovered index:
		// moving from 2 to 4 turns [a,b,c,d,e] into [a,b,d,e,c].
		items.add(hoverPosition, items.remove(adapter.dragPosition));
		adapter.orderChanged = hoverPosition != adapter.dragPosition;
		adapter.dropped = true;
		adapter.dragPosition = -1;
		adapter.moveDirection = -1;
		dragImage = null;
		adapter.setScrollable(true);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragImage != null) {
			canvas.drawBitmap(dragImage, 0, dragY - dragOffset, null);
		}
	}
}
