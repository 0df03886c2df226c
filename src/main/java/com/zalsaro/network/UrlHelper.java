/*
 * Collects a path and ordered string params, which HttpHelper form-encodes.
 */
package com.zalsaro.network;

import java.util.LinkedHashMap;
import java.util.Map;

/** A request to the server: its path and form fields; a list of JsonObject goes as JSON array text. */
public class UrlHelper {

	private final String path;
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public UrlHelper(String path) {
		this.path = path;
	}

	/** A List of JsonObject prints as a JSON array: "[" + its items' JSON text, comma-separated + "]". */
	public void addParam(String key, Object value) {
		// Adding a key again replaces its value but keeps its first position; a null value becomes
		// the text "null".
		params.put(key, String.valueOf(value));
	}

	public String getPath() {
		return path;
	}

	public Map<String, String> getParams() {
		return params;
	}
}
