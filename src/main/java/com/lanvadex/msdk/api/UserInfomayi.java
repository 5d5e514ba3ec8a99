/*
 * Holds one saved account: a user name and its encrypted password, both defaulting to "".
 */
package com.lanvadex.msdk.api;

/**
 * 本地保存的账号信息
 */
public class UserInfomayi {
	private String uname = "";// 用户名
	private String upwd = "";// 加密后的密码

	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUpwd() {
		return upwd;
	}
	public void setUpwd(String upwd) {
		this.upwd = upwd;
	}
}
