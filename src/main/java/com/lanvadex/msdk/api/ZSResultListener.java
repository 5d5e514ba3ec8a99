package com.lanvadex.msdk.api;

import android.os.Bundle;

/**
 * 回调接口
 */
public interface ZSResultListener {
	/**
	 * 成功回调
	 * @param bundle 返回的相关数据
	 */
	public void onSuccess(Bundle bundle);
	/**
	 * 失败回调
	 * @param msg 失败信息
	 */
	public void onFailture(String msg);
}
