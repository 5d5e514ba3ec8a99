/*
 * Reads zsconfig.properties from assets inside the constructor and reports to the listener before
 * returning. One call produces either onFailture with the error or onSuccess with every key as a
 * trimmed string in a Bundle.
 */
package com.lanvadex.msdk.api;

import android.content.Context;
import android.os.Bundle;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * 读取配置文件 assets/zsconfig.properties，所有配置项通过Bundle返回
 */
public class ZsConfig {
	public static final String configFile = "zsconfig.properties";

	public ZsConfig(Context context, ZSResultListener listener) {
		Properties properties = new Properties();
		try {
			InputStream in = context.getAssets().open(configFile);
			try {
				// A UTF-8 reader lets non-ASCII values load correctly, whereas Properties.load on
				// a raw stream would decode them as ISO-8859-1.
				properties.load(new InputStreamReader(in, "UTF-8"));
			} finally {
				// The stream is closed even when parsing fails.
				in.close();
			}
		} catch (Exception e) {
			listener.onFailture("读取配置文件失败: " + e);
			return;
		}
		Bundle bundle = new Bundle();
		for (String key : properties.stringPropertyNames()) {
			// Values are trimmed but keys are not; callers handle missing keys through getString
			// defaults.
			bundle.putString(key, properties.getProperty(key).trim());
		}
		listener.onSuccess(bundle);
	}
}
