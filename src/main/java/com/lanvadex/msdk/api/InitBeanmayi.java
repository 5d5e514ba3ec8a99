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
	private String status = "0";// 登录状态
	private String oufo = "";// 登录返回信息
	private long logintime2 = 0;// 登录时间
	private int loginmemory2 = 0;// 登录时内存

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
	public String getOufo() {
		return oufo;
	}
	public void setOufo(String oufo) {
		this.oufo = oufo;
	}
	public long getLogintime2() {
		return logintime2;
	}
	public void setLogintime2(long logintime2) {
		this.logintime2 = logintime2;
	}
	public int getLoginmemory2() {
		return loginmemory2;
	}
	public void setLoginmemory2(int loginmemory2) {
		this.loginmemory2 = loginmemory2;
	}
}
