/*
 * Holds the shared pdata string and converts maps, including nested ones, to JSON strings.
 */
package com.lanvadex.msdk.api.sdk;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 平台公共数据
 */
public class ZsPlatform {
	/**
	 * 设备公共信息(json)，SDK初始化时设置
	 */
	public static String pdata = "";

	/**
	 * map转json字符串，嵌套的map转为嵌套的json对象
	 */
	public static String mapToJson(HashMap<String, Object> map) {
		return toJson(map).toString();
	}

	@SuppressWarnings("unchecked")
	private static JSONObject toJson(Map<String, Object> map) {
		JSONObject json = new JSONObject();
		try {
			for (Map.Entry<String, Object> entry : map.entrySet()) {
				Object value = entry.getValue();
				// Nested Maps of any depth become nested objects; other values, such as lists, go
				// to JSONObject.put as they are.
				if (value instanceof Map) {
					value = toJson((Map<String, Object>) value);
				}
				json.put(entry.getKey(), value);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}
}
