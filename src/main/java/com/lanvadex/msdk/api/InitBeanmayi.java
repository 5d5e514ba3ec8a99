/*
 * Mutable holder for the config values read at init (game id, platform, channel, area, version,
 * device IP) and for login status and metrics. ZSwanCore fills it, and
 * RequestManager.statisticsForm reads every field. Defaults are "" or 0, and status starts at "0".
 */
package com.lanvadex.msdk.api;

/**
 * 初始化信息及登录状态
 */
public class InitBeanmayi {
	private String gameid = "";// 游戏ID
	private String platform = "";// 平台
	private String channel = "";// 渠道
	private String area = "";// 区
	private String version = "";// 版本
	private String wifiIp = "";// IP
	/**
	 * endSession sets this back to "0"; statisticsForm sends it as the "status" field.
	 */
	private String status = "0";// 登录状态
	/**
	 * Sent to the server in the "oufo" form field.
	 */
	private String loginResult = "";// 登录返回信息
	/**
	 * Sent as a decimal string in the "logintime" field.
	 */
	private long loginTime = 0;// 登录时间
	/**
	 * Sent as a decimal string in the "loginmemory" field.
	 */
	private int loginMemory = 0;// 登录时内存

	public String getGameid() {
		return gameid;
	}
	public void setGameid(String gameid) {
		this.gameid = gameid;
	}
	public String getplatform() {
		return platform;
	}
	public void setplatform(String platform) {
		this.platform = platform;
	}
	public String getchannel() {
		return channel;
	}
	public void setchannel(String channel) {
		this.channel = channel;
	}
	public String getarea() {
		return area;
	}
	public void setarea(String area) {
		this.area = area;
	}
	public String getversion() {
		return version;
	}
	public void setversion(String version) {
		this.version = version;
	}
	public String getWifiIp() {
		return wifiIp;
	}
	public void setWifiIp(String wifiIp) {
		this.wifiIp = wifiIp;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getLoginResult() {
		return loginResult;
	}
	public void setLoginResult(String loginResult) {
		this.loginResult = loginResult;
	}
	public long getLoginTime() {
		return loginTime;
	}
	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
	public int getLoginMemory() {
		return loginMemory;
	}
	public void setLoginMemory(int loginMemory) {
		this.loginMemory = loginMemory;
	}
}
