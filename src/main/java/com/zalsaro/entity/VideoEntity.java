/*
 * Carries one video lesson's data as plain fields with getters and setters that store values as
 * given. Identity is by videoId alone: equals and hashCode ignore every other field. Two entries
 * with the same videoId therefore collapse into one in a HashSet or HashMap even when their titles
 * or progress differ. Changing videoId after an entry is placed in such a collection leaves it
 * filed under the old hash.
 */
package com.zalsaro.entity;

import com.zalsaro.network.JsonObject;

import java.util.List;

public class VideoEntity {

	private boolean locked;

	private String title;		// 标题
	private String teacher;
	private String videoId;
	private String shareUrl;
	private String videoUrl;
	private String cover;
	private String time;
	private String chapter;
	private String lessonName;
	private String subject;
	private String desc;
	private String author;
	private String pdf;

	/**
	 * The list reference is stored and returned as given, so the caller and this entity share one
	 * list.
	 */
	private List<String> tags;	// 没有实体，使用字符串List

	/**
	 * duration is the only long numeric field; the other counts and positions are int.
	 */
	private long duration;
	private int  watched;

	private int position;
	private int lessonNo;
	private int totalNo;
	private int length;

	private int sum;
	private int level;
	private int rank;
	private int count;
	private int score;

	/**
	 * extra, paper and ext each hold a JsonObject reference that passes through their setter and
	 * getter unchanged.
	 */
	private JsonObject extra;

	private JsonObject paper;

	private JsonObject ext;
	private boolean finished;

	private int  playCount;


	public String getDesc() {
		return desc;
	}
	
	public String getLessonName() {
		return lessonName;
	}
	
	public List<String> getTags() {
		return tags;
	}
	
	public JsonObject getPaper() {
		return paper;
	}
	
	public JsonObject getExt() {
		return ext;
	}
	
	public JsonObject getExtra() {
		return extra;
	}
	public String getTitle() {
		return title;
	}

	public void setPosition(int position) {
		this.position = position;
	}
	
	public void setDuration(long duration) {
		this.duration = duration;
	}
	
	public void setPaper(JsonObject paper) {
		this.paper = paper;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setTags(List<String> tags) {
		this.tags = tags;
	}
	public void setFinished(boolean finished) {
		this.finished = finished;
	}
	
	public String getSubject() {
		return subject;
	}
	
	public void setSum(int sum) {
		this.sum = sum;
	}
	
	public void setExt(JsonObject ext) {
		this.ext = ext;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}
	
	public void setFree(boolean free) {
		this.free = free;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
	
	public void setExtra(JsonObject extra) {
		this.extra = extra;
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public int getPosition() {
		return position;
	}

	public void setLessonNo(int lessonNo) {
		this.lessonNo = lessonNo;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public int getSum() {
		return sum;
	}

	public void setTotalNo(int totalNo) {
		this.totalNo = totalNo;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	// two entities are equal when their video ids are equal
	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Using getClass rather than instanceof means an instance of a subclass never equals a
		// plain VideoEntity.
		if (o == null || getClass() != o.getClass()) return false;

		VideoEntity that = (VideoEntity) o;

		// The comparison is null-safe. Two null ids count as equal, one null as unequal, and
		// otherwise String.equals decides: "a" with "a" gives true, and null with "a" gives false.
		return !(videoId != null ? !videoId.equals(that.videoId) : that.videoId != null);

	}

	@Override
	public int hashCode() {
		// It hashes the same single field equals compares, so equal entities get equal hashes; a
		// null id hashes to 0.
		return videoId != null ? videoId.hashCode() : 0;
	}

	public int getScore() {
		return score;
	}

	public void setLastPos(int lastPos) {
		this.lastPos = lastPos;
	}

	public void setChapter(String chapter) {
		this.chapter = chapter;
	}

	public int getLessonNo() {
		return lessonNo;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public int getTotalNo() {
		return totalNo;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public boolean isFinished() {
		return finished;
	}

	public int getLastPos() {
		return lastPos;
	}

	public void setWatched(int watched) {
		this.watched = watched;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	public void setPdf(String pdf) {
		this.pdf = pdf;
	}

	/**
	 * These fields are declared after the methods that use them (setLastPos, getLastPos, setFree,
	 * isFree); Java allows fields anywhere in the class body.
	 */
	private int lastPos;
	private String note;
	private boolean free;

	public boolean isFree() {
		return free;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public boolean isLocked() {
		return locked;
	}

	public String getCover() {
		return cover;
	}

	public void setLessonName(String lessonName) {
		this.lessonName = lessonName;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getChapter() {
		return chapter;
	}

	public String getTime() {
		return time;
	}

	public int getCount() {
		return count;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public int getLength() {
		return length;
	}

	public long getDuration() {
		return duration;
	}

	public int getWatched() {
		return watched;
	}

	public int getRank() {
		return rank;
	}

	public int getLevel() {
		return level;
	}

	public String getPdf() {
		return pdf;
	}

}
