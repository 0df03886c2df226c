/*
 * Sticky event that DownLoadWordService posts after each buffer it writes. The service computes
 * progress as current * 100 / total, truncated, so 512 of 2048 bytes gives 25.
 */
package com.zalsaro.event;

/** Bytes of a repo downloaded so far, as floats so that current / total is a fraction; progress in percent. */
public class OnProgressEvent {

	private final int id;
	private final int progress;
	private final float current;
	private final float total;

	public OnProgressEvent(int id, int progress, float current, float total) {
		this.id = id;
		this.progress = progress;
		this.current = current;
		this.total = total;
	}

	public int getId() {
		return id;
	}

	public int getProgress() {
		return progress;
	}

	public float getCurrent() {
		return current;
	}

	public float getTotal() {
		return total;
	}
}
