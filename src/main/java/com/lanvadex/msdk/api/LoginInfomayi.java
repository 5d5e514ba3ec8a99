/*
 * Serves two roles: the static fields hold the current session shared across the SDK, and each
 * instance carries the fields of one login or register request for RequestManager.loginForm.
 */
package com.lanvadex.msdk.api;

/**
 * 登录请求信息；静态字段保存当前登录会话，未登录时为""
 */
public class LoginInfomayi {
	/**
	 * Static and unsynchronized; statistics, crash reports, payments and role reports read these
	 * fields, and endSession clears them to "".
	 */
	public static String zhognshangAccount = "";// 当前账号
	public static String zhognshangUid = "";// 当前用户ID
	/**
	 * onResume treats "" as logged out.
	 */
	public static String zhognshangToken = "";// 当前token

	private String userName = "";// 用户名
	/**
	 * Passed unchanged in the "password" form field.
	 */
	private String pwWord = "";// 加密后的密码
	private String thisIp = "";// IP
	private String gameId = "";// 游戏ID
	private String platformId = "";// 平台ID
	private String channel = "";// 渠道
	private String areaId = "";// 区ID
	private String pdata = "";// 设备公共信息

	public String getUserName() {
		return userName;
	}
	public void putUserName(String userName) {
		this.userName = userName;
	}
	public String getpwWord() {
		return pwWord;
	}
	public void putpwWord(String pwWord) {
		this.pwWord = pwWord;
	}
	public String getthisIp() {
		return thisIp;
	}
	public void putthisIp(String thisIp) {
		this.thisIp = thisIp;
	}
	public String getgameId() {
		return gameId;
	}
	public void putgameId(String gameId) {
		this.gameId = gameId;
	}
	public String getplatformId() {
		return platformId;
	}
	public void putplatformId(String platformId) {
		this.platformId = platformId;
	}
	public String getchannel() {
		return channel;
	}
	public void putchannel(String channel) {
		this.channel = channel;
	}
	public String getareaId() {
		return areaId;
	}
	public void putareaId(String areaId) {
		this.areaId = areaId;
	}
	public String getPdata() {
		return pdata;
	}
	public void putPdata(String pdata) {
		this.pdata = pdata;
	}
}
