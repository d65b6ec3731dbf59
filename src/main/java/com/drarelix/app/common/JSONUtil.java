/*
 * Wraps org.json lookups so that a null object, an absent key or a value that can't be converted
 * yields a fixed fallback instead of an exception. The fallbacks are an empty string for text,
 * null for objects and arrays, -1 for ints and 0 for doubles.
 */
package com.drarelix.app.common;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSONUtil.java
 * <P>
 * 类描述：JSON工具类
 */
public class JSONUtil {
	private static String TAG = JSONUtil.class.getSimpleName();
	
	/**
	 * 取子字符串
	 * 
	 * @param jobj
	 * @param name
	 * @return
	 */
	public static String getString(JSONObject jobj, String name) {
		String str = "";
		try {
			if (jobj != null && jobj.has(name)) {
				str = jobj.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Text equal to "null" becomes Java null, so callers of this overload get "" for a missing
		// key but null for that text.
		if ("null".equals(str)) {
			str = null;
		}
		
		return str;
	}
	
	/**
	 * 取子字符串，如果串不存在名，则返回默认值
	 * 
	 * @param jobj
	 * @param name
	 * @return
	 */
	public static String getString(JSONObject jobj, String name, String defValue) {
		// Unlike the two-argument form, the default covers a null object or an absent key, and
		// "null" text is passed through unchanged.
		String str = defValue;
		try {
			if (jobj != null && jobj.has(name)) {
				str = jobj.getString(name);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return str;
	}

	/**
	 * 取子对象
	 * 
	 * @param jobj
	 * @param name
	 * @return
	 */
	public static JSONObject getJSONObject(JSONObject jobj, String name) {
		JSONObject subObj = null;
		try {
			if (jobj != null && jobj.has(name)) {
				subObj = jobj.getJSONObject(name);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, e.toString());
		}
		return subObj;
	}
	
	/**
	 * 取子数组
	 * 
	 * @param jobj
	 * @param name
	 * @return
	 */
	public static JSONArray getJSONArray(JSONObject jobj, String name) {
		JSONArray subArray = null;
		try {
			if (jobj != null && jobj.has(name)) {
				subArray = jobj.getJSONArray(name);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, e.toString());
		}
		return subArray;
	}
	
	/**
	 * 取子int
	 * 
	 * @param jobj
	 * @param name
	 * @return
	 */
	public static int getInt(JSONObject jobj, String name) {
		// -1 can also be a real stored value, so callers can't tell it from a missing key.
		int subint = -1;
		try {
			if (jobj != null && jobj.has(name)) {
				subint = jobj.getInt(name);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, e.toString());
		}
		return subint;
	}
	
	/**
	 * 取子double
	 * 
	 * @param jobj
	 * @param name
	 * @return
	 */
	public static double getDouble(JSONObject jobj, String name) {
		double subdobval = 0;
		try {
			if (jobj != null && jobj.has(name)) {
				subdobval = jobj.getDouble(name);
			}
		} catch (JSONException e) {
			LogUtil.d(TAG, e.toString());
		}
		return subdobval;
	}
}
