/*
 * Sticky event that DownLoadWordService posts once a repo's file is fully written, carrying the
 * repo id and the file's path.
 */
package com.zalsaro.event;

/** A repo's file is downloaded to filePath. */
public class OnFinishEvent {

	private final int id;
	private final String filePath;

	public OnFinishEvent(int id, String filePath) {
		this.id = id;
		this.filePath = filePath;
	}

	public int getId() {
		return id;
	}

	public String getFilePath() {
		return filePath;
	}
}
