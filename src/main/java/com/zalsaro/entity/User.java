/*
 * Keeps the signed-in user's profile in one static shared User and mirrors it to
 * SharedPreferences. getUserFromSP reloads every profile key from preferences into that object,
 * and getUserFromCache reloads only when no object exists yet. saveUserInfo copies a server
 * JsonObject into it and commits each key back, while clearUserInfo swaps in a blank object and
 * deletes the keys. Most getters read the shared object, but a few read preferences directly, so
 * the two sources can differ until the next reload.
 */
package com.zalsaro.entity;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zalsaro.HSApplication;
import com.zalsaro.network.JsonObject;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 123456654321L;

	private String mUserId;

	private String mUserTel;
	private String mNickName;
	private int mGender;
	private String mAvatar;

	private String mToken;

	private String mCollege;
	private String mCollegeId;
	private String mMajor;
	private String mGoalMajor;
	private String mGoalSchool;
	private int mExamYear;
	private long mScore;
	private String mMajorName;//专业名
	/**
	 * Process-wide shared profile: it is null until getUserFromSP or clearUserInfo creates it, and
	 * nothing in this class sets it back to null.
	 */
	private static User cachedUser = null;
	/**
	 * Reads preferences only when no shared object exists. Later calls return the object as it is,
	 * including the blank one clearUserInfo installs, whose strings stay null until getUserFromSP
	 * runs.
	 */
	public static User getUserFromCache(SharedPreferences sp){
		if(cachedUser == null){
			getUserFromSP(sp);
		}
		return cachedUser;
	}

	/**
	 * Every call overwrites all fourteen profile fields from preferences and returns the shared
	 * object. Being static synchronized, only one thread at a time creates or refills it.
	 */
	public static synchronized User getUserFromSP(SharedPreferences sp){
		// 双重检验锁创建单例模式
		if(cachedUser == null){
			synchronized (User.class){
				if (cachedUser == null){
					cachedUser = new User();
				}
			}
		}
		// A missing key falls back to "" for strings and 0 for numbers.
		cachedUser.mUserId = sp.getString("user_id", "");
		cachedUser.mUserTel = sp.getString("user_tel", "");
		cachedUser.mNickName = sp.getString("nick_name", "");
		cachedUser.mGender = sp.getInt("gender", 0);
		cachedUser.mAvatar = sp.getString("avatar", "");

		cachedUser.mToken = sp.getString("token", "");

		cachedUser.mCollege = sp.getString("college", "");
		cachedUser.mCollegeId = sp.getString("college_id", "");
		cachedUser.mMajor = sp.getString("major", "");
		cachedUser.mGoalSchool = sp.getString("goal_school", "");
		cachedUser.mGoalMajor = sp.getString("goal_major", "");
		cachedUser.mExamYear = sp.getInt("exam_year", 0);
		cachedUser.mScore = sp.getLong("score", 0L);
		cachedUser.mMajorName = sp.getString("major_name", "");
		return cachedUser;
	}

	public static boolean clearUserInfo (SharedPreferences.Editor spEditor) {

		// The fresh object has null strings and zero numbers, and it replaces the shared one even
		// if a later commit fails.
		cachedUser = new User();
		// stops committing at the first failed commit
		boolean committed = spEditor.remove("nick_name").commit();
		committed = committed && spEditor.remove("user_id").commit();
		committed = committed && spEditor.remove("user_tel").commit();
		committed = committed && spEditor.remove("gender").commit();
		committed = committed && spEditor.remove("avatar").commit();
		committed = committed && spEditor.remove("token").commit();
		committed = committed && spEditor.remove("college").commit();
		committed = committed && spEditor.remove("college_id").commit();
		committed = committed && spEditor.remove("major").commit();
		committed = committed && spEditor.remove("goal_major").commit();
		committed = committed && spEditor.remove("goal_school").commit();
		committed = committed && spEditor.remove("exam_year").commit();
		// em_id and em_pwd are cleared too, though nothing else in this class reads or writes
		// them.
		committed = committed && spEditor.remove("em_id").commit();
		committed = committed && spEditor.remove("em_pwd").commit();
		committed = committed && spEditor.remove("score").commit();
		committed = committed && spEditor.remove("major_name").commit();
		committed = committed && spEditor.remove("password").commit();
		// The result is true only when all seventeen removals committed; false can leave later
		// keys still stored.
		return committed;
	}

	/**
	 * 更新用户资料
	 * @param obj 用户信息
	 * @param spEditor 本地编辑器
	 * @return 是否成功
	 */
	public boolean saveUserInfo(JsonObject obj, SharedPreferences.Editor spEditor) {
		// This fills the shared object, not this instance, so it throws NullPointerException if no
		// shared object exists yet.
		cachedUser.mUserId = obj.getString("user_id");
		cachedUser.mUserTel = obj.getString("user_tel");
		cachedUser.mNickName = obj.getString("nick_name");
		cachedUser.mGender = obj.getInt("gender");
		cachedUser.mAvatar = obj.getString("avatar");

		cachedUser.mToken = obj.getString("token");

		cachedUser.mCollege = obj.getString("college");
		cachedUser.mCollegeId = obj.getString("college_id");
		cachedUser.mGoalMajor = obj.getString("goal_major");
		cachedUser.mMajor = obj.getString("major");
		cachedUser.mGoalSchool = obj.getString("goal_school");
		cachedUser.mExamYear = obj.getInt("exam_year");
		// Score is read as an int and widened to long, then stored with putLong to match
		// getUserFromSP's getLong.
		cachedUser.mScore = obj.getInt("score");
		cachedUser.mMajorName = obj.getString("major_name");

		// Each key is committed on its own, in order, and the first failure skips the rest. Those
		// keys keep their old stored values while the shared object already holds the new ones.
		boolean committed = spEditor.putString("user_id", cachedUser.mUserId).commit();
		committed = committed && spEditor.putString("user_tel", cachedUser.mUserTel).commit();
		committed = committed && spEditor.putString("nick_name", cachedUser.mNickName).commit();
		committed = committed && spEditor.putInt("gender", cachedUser.mGender).commit();
		committed = committed && spEditor.putString("avatar", cachedUser.mAvatar).commit();

		committed = committed && spEditor.putString("token", cachedUser.mToken).commit();

		committed = committed && spEditor.putString("college", cachedUser.mCollege).commit();
		committed = committed && spEditor.putString("college_id", cachedUser.mCollegeId).commit();
		committed = committed && spEditor.putString("major", cachedUser.mMajor).commit();
		committed = committed && spEditor.putString("goal_major", cachedUser.mGoalMajor).commit();
		committed = committed && spEditor.putString("goal_school", cachedUser.mGoalSchool).commit();
		committed = committed && spEditor.putInt("exam_year", cachedUser.mExamYear).commit();
		committed = committed && spEditor.putLong("score", cachedUser.mScore).commit();
		committed = committed && spEditor.putString("major_name", cachedUser.mMajorName).commit();
		return committed;
	}

	// Getters
	public String getAvatar() {
		// Like most getters here, it reads cachedUser no matter which User it is called on.
		return cachedUser.mAvatar;
	}

	public String getCollege() {
		return cachedUser.mCollege;
	}

	public String getCollegeId() {
		return cachedUser.mCollegeId;
	}

	public int getGender() {
		return cachedUser.mGender;
	}

	public String getGoalMajor() {
		// Read from HSApplication.getPreferences() on every call, not from cachedUser, as are
		// password, user_tel and goal_school below.
		return HSApplication.getPreferences().getString("goal_major","");
	}

	public String getMajor() {
		return cachedUser.mMajor;
	}

	public String getMajorName() {
		return cachedUser.mMajorName;
	}

	public String getNickName() {
		return cachedUser.mNickName;
	}

	public String getPassword() {
		return HSApplication.getPreferences().getString("password","");
	}

	public String getToken() {
		return cachedUser.mToken;
	}

	public String getUserId() {
		// Unlike its neighbours, it reads this instance's own field and returns "" when that is
		// null or empty.
		return TextUtils.isEmpty(mUserId) ? "" : mUserId;
	}

	public String getUserTel() {
		// As a side effect, it refreshes cachedUser.mUserTel from preferences before returning it.
		return cachedUser.mUserTel = HSApplication.getPreferences().getString("user_tel","");
	}

	public int getmExamYear() {
		return cachedUser.mExamYear;
	}

	public String getmGoalSchool() {
		return HSApplication.getPreferences().getString("goal_school","");
	}

	public long getmScore() {
		return cachedUser.mScore;
	}

	// Setters

	public void setMajor(String major) {
		// The setters change this instance's field only and commit nothing. getMajor reads
		// cachedUser, and getmGoalSchool reads preferences, so the value set by setmGoalSchool is
		// not what it returns.
		mMajor = major;
	}

	public void setPassword(String pwd) {
		// clearUserInfo removes the "password" key on logout.
		HSApplication.getPreferencesEditor().putString("password",pwd).commit();
	}

	public void setmExamYear(int mExamYear) {
		this.mExamYear = mExamYear;
	}

	public void setmGoalSchool(String goalSchool) {
		mGoalSchool = goalSchool;
	}

	public void setmScore(long mScore) {
		this.mScore = mScore;
	}
}
