/*
 * Base class that gives SDK classes a shared log helper printing to standard output.
 */
package com.lanvadex.msdk;

/**
 * SDK核心基类
 */
public class BaseZHwanCore {
	/**
	 * 打印SDK日志
	 */
	public static void sendLog(String msg) {
		System.out.println("ZSSDK: " + msg);
	}
}
