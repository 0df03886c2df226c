/*
 * Holds the descriptive and ownership details of one word list as plain fields, with getters and
 * setters that store values unchanged. It is Serializable with a fixed serialVersionUID, so
 * written instances stay readable after recompiling while the fields remain compatible.
 */
package com.zalsaro.entity;

import java.io.Serializable;

public class WordListBean implements Serializable{
	private static final long serialVersionUID = -6401276097021093226L;
	/**单词本的名字*/
  private String name;



  private String cover;
  private String summary;
  private String url;
  private int status;
  /**
   * edit_time and uid are int, so any value they carry must fit in a signed 32-bit range.
   */
  private int edit_time;
  private String repo_name;
  private int uid;
	public String getCover() {
		return cover;
	}
	public int getEdit_time() {
		return edit_time;
	}
	public String getName() {
		return name;
	}
	public String getRepo_name() {
		return repo_name;
	}
	public int getStatus() {
		return status;
	}
	public String getSummary() {
		return summary;
	}
	public int getUid() {
		return uid;
	}
	public String getUrl() {
		return url;
	}
	public void setCover(String cover) {
		this.cover = cover;
	}
	public void setEdit_time(int edit_time) {
		this.edit_time = edit_time;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setRepo_name(String repo_name) {
		this.repo_name = repo_name;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public void setUid(int uid) {
		this.uid = uid;
	}
	public void setUrl(String url) {
		this.url = url;
	}
  
  
}
