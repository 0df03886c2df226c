/*
 * Holds one dictionary word entry as a LitePal model, so instances can be saved and queried
 * through the LitePal ORM and also written out with Java serialization. All state is plain fields
 * behind getters and setters that store values as given, with no checks. The id column carries the
 * only declared constraints, and the four int fields start at 0.
 */
package com.zalsaro.database;

import java.io.Serializable;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

public class HS_dict_word extends DataSupport implements Serializable{

	/**
	 * Declares the column unique and not null in the table LitePal generates, so each stored entry
	 * has its own id.
	 */
	@Column(unique = true, nullable = false)
	private long id;
	private String dictionary;
	private String sort;
	/**
	 * These counters start at 0, which is also Java's default for int, so a new entry saved
	 * without setting them stores 0.
	 */
	private int killed = 0;
	private int marked = 0;
	private int viewed = 0;
	private String source;
	private String remember;
	private String schedual;
	private String story;
	private String other;
	private String repo_id;
	private String view_date;
	private String mean;
	private String word;
	private String symbol;

	private @Column
	int flag = 0;

	/**
	 * A fixed serialVersionUID keeps serialized entries readable after the class is recompiled, as
	 * long as the fields stay compatible.
	 */
	private static final long serialVersionUID = 4001225493478828356L;

	public String getDictionary() {
		return this.dictionary;
	}

	public int getFlag() {
		return this.flag;
	}

	public long getId() {
		return id;
	}

	public int getKilled() {
		return this.killed;
	}

	public int getMarked() {
		return this.marked;
	}

	public String getMean() {
		return this.mean;
	}

	public String getOther() {
		return this.other;
	}

	public String getRemember() {
		return this.remember;
	}

	public String getRepo_id() {
		return this.repo_id;
	}

	public String getSchedual() {
		return this.schedual;
	}

	public String getSort() {
		return this.sort;
	}

	public String getSource() {
		return this.source;
	}

	public String getStory() {
		return this.story;
	}

	public String getSymbol() {
		return this.symbol;
	}

	/**
	 * The accessor pair for view_date spells the name with a capital D, and callers must use that
	 * spelling.
	 */
	public String getView_Date() {
		return this.view_date;
	}

	public int getViewed() {
		return this.viewed;
	}

	public String getWord() {
		return this.word;
	}

	public void setDictionary(String dictionary) {
		this.dictionary = dictionary;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setKilled(int killed) {
		this.killed = killed;
	}

	public void setMarked(int marked) {
		this.marked = marked;
	}

	public void setMean(String mean) {
		this.mean = mean;
	}

	public void setOther(String other) {
		this.other = other;
	}

	public void setRemember(String remember) {
		this.remember = remember;
	}

	public void setRepo_id(String repo_id) {
		this.repo_id = repo_id;
	}

	public void setSchedual(String schedual) {
		this.schedual = schedual;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setStory(String story) {
		this.story = story;
	}

	
	public void setSymbol(String symbol) {
		this.symbol = symbol;
	}

	public void setView_Date(String view_date) {
		this.view_date = view_date;
	}

	public void setViewed(int viewed) {
		this.viewed = viewed;
	}

	public void setWord(String word) {
		this.word = word;
	}

	

	
	
}
