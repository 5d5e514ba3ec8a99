/*
 * Ordered string form that can be serialized into an Intent; toString produces the
 * application/x-www-form-urlencoded body.
 */
package com.lanvadex.msdk.http;

import java.io.Serializable;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数(表单)
 */
public class RequestParams implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * A LinkedHashMap keeps insertion order, so fields are encoded in put order; putting an
	 * existing key again keeps its first position.
	 */
	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	public void put(String key, String value) {
		// Null values are stored as "", so toString never has to encode null.
		params.put(key, value == null ? "" : value);
	}

	public String get(String key) {
		return params.get(key);
	}

	public Map<String, String> getParams() {
		// Returns the live map, so changes made through it change the form.
		return params;
	}

	/**
	 * UTF-8表单编码
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// URLEncoder writes spaces as "+", so "a b&c" becomes "a+b%26c".
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
