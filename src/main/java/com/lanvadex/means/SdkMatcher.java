/*
 * Checks phone numbers against a mainland mobile pattern.
 */
package com.lanvadex.means;

import java.util.regex.Pattern;

/**
 * 格式校验
 */
public class SdkMatcher {
	/**
	 * Starts with 1, then a digit from 3 to 9, then nine digits, 11 in total: 13812345678 passes
	 * and 12812345678 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 11位大陆手机号
	 */
	public static boolean isMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}
}
