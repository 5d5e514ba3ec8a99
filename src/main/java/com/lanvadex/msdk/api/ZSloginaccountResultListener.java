/*
 * Callback that receives a role's name and ID as two strings.
 */
package com.lanvadex.msdk.api;

/**
 * 账号中心的角色信息查询
 */
public interface ZSloginaccountResultListener {
	public void onMessage(String roleName,String roleId);
}
