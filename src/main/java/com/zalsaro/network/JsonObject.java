/*
 * Wraps org.json's JSONObject so that callers read through opt getters and never handle
 * JSONException on reads. HttpHelper builds one per response, and screens read fields and lists
 * from it.
 */
package com.zalsaro.network;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** A JSON object as the server sends it, read leniently: absent keys give "", false, 0 or an empty list. */
public class JsonObject {

	private final JSONObject json;

	public JsonObject() {
		this(new JSONObject());
	}

	public JsonObject(JSONObject json) {
		this.json = json;
	}

	public int getCode() {
		// A missing or non-numeric code reads as 0, which HttpHelper treats as a failure.
		return json.optInt("code");
	}

	public String getString(String key) {
		return json.optString(key);
	}

	public boolean getBoolean(String key) {
		return json.optBoolean(key);
	}

	public long getLong(String key) {
		return json.optLong(key);
	}

	public List<JsonObject> getList(String key) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		JSONArray array = json.optJSONArray(key);
		// A missing key, or one that holds a non-array value, yields an empty list rather than
		// null.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(new JsonObject(array.optJSONObject(i)));
		}
		return list;
	}

	public List<JsonObject> getDataList() {
		return getList("data");
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	private void put(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// Rethrown unchecked, so putString and putInt need no throws clause.
			throw new IllegalArgumentException(e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
