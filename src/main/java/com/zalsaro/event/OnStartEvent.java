/*
 * Sticky event that DownLoadWordService posts once the response is OK, before any bytes are read.
 * current is therefore 0, and total is the content length, which is -1 when the server sends none.
 */
package com.zalsaro.event;

/** A repo's download has started: current and total bytes, as floats so that current / total is a fraction. */
public class OnStartEvent {

	private final int id;
	private final float current;
	private final float total;

	public OnStartEvent(int id, float current, float total) {
		this.id = id;
		this.current = current;
		this.total = total;
	}

	public int getId() {
		return id;
	}

	public float getCurrent() {
		return current;
	}

	public float getTotal() {
		return total;
	}
}
