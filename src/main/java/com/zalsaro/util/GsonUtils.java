/*
 * Parses JSON array text into a List of the given element type, building the generic List<T> type
 * at run time so Gson knows the element class.
 */
package com.zalsaro.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class GsonUtils {

	@SuppressWarnings("unchecked")
	public static <T> List<T> toList(String json, Class<T> type) {
		return (List<T>) new Gson().fromJson(json, TypeToken.getParameterized(List.class, type).getType());
	}
}
