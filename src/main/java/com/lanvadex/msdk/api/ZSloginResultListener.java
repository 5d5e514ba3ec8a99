package com.lanvadex.msdk.api;

import android.os.Bundle;

/**
 * 登陆回调接口
 */
public interface ZSloginResultListener {
	/**
	 * 登陆成功回调
	 * @param state 状态码
	 * @param bundle 返回的相关数据
	 */
	public void onSuccess(int state ,Bundle bundle);
	/**
	 * 登陆失败回调
	 * @param msg 失败信息
	 */
	public void onFailture(String msg);
	
}
