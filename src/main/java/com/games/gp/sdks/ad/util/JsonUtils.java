/*
 * Reads a typed value from an org.json JSONObject, returning the caller's default when the object
 * is null, the key is absent, or conversion throws. Values are converted through toString and then
 * parsed, so both the string "3" and the number 3 yield 3.
 */
package com.games.gp.sdks.ad.util;

import com.games.gp.sdks.Logger;

import org.json.JSONObject;

public class JsonUtils {
	
	/**
	 * 获取json对象中某个键的浮点值
	 */
	public static float GetFloat(JSONObject json, String key, float def) {
		if (json != null && json.has(key)) {
			try {
				Object object = json.get(key);
				if (object != null) {
					// A JSON null becomes the text "null", which fails to parse, so def is
					// returned.
					return Float.parseFloat(object.toString());
				}
			} catch (Exception e) {
				Logger.e("JsonUtils GetFloat Exception >> " + key);
				e.printStackTrace();
			}
		}
		return def;
	}
	
	/**
	 * 获取json对象中某个键的整数值
	 */
	public static int GetInt(JSONObject json, String key, int def) {
		if (json != null && json.has(key)) {
			try {
				Object object = json.get(key);
				if (object != null) {
					// Non-integer text such as "2.5" throws here and yields def rather than a
					// truncated value.
					return Integer.parseInt(object.toString());
				}
			} catch (Exception e) {
				Logger.e("JsonUtils GetInt Exception >> " + key);
				e.printStackTrace();
			}
		}
		return def;
	}
	
	/**
	 * 获取json对象中某个键的字符串值
	 */
	public static String GetString(JSONObject json, String key, String def) {
		if (json != null && json.has(key)) {
			try {
				Object object = json.get(key);
				if (object != null) {
					// Nested objects and arrays come back as their JSON text.
					return object.toString();
				}
			} catch (Exception e) {
				Logger.e("JsonUtils GetString Exception >> " + key);
				e.printStackTrace();
			}
		}
		return def;
	}
	
}
