package com.lanvadex.msdk.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;

/**
 * SDK接口类：游戏调用本SDK的接口
 */
public interface ZSSdkInterface {

	/**
	 * 登陆方法
	 */
	public void login(Context context);

	/**
	 * 登出方法
	 */
	public void logout(Context context, ZSResultListener zsListener);
	/**
	 * 注销登陆状态
	 */
	public void loginOut(Context context);
	/**
	 * 切换账号方法
	 */
	public void changeAccount(Context context);

	/**
	 * 支付方法
	 * 
	 * @param inMaps
	 * 支付所需要的参数
	 * 
	 */
	public void pay(Context context, HashMap<String, String> inMaps,
			ZSResultListener zsListener);

	/**
	 * 提供SDK所需要的context
	 * @param context
	 * 通常情况为Activity
	 */
	public void setContext(Context context);
	
	/**
	 * 发送游戏角色信息
	 * @param state 状态码
	 * @param inMaps 相关参数
	 */
	public void sendInfoAboutGame(String state,HashMap<String, String> inMaps);
	/**
	 * 处理回复码的方法
	 * @param requestCode
	 * 请求码
	 * @param resultCode
	 * 结果码
	 * @param data
	 * Intent
	 */
	public void onActivityResult(int requestCode, int resultCode,Intent data);
	/**
	 * 对应Activity的onStart()生命周期
	 */
	public void onStart();
	/**
	 * 对应Activity的onRestart()生命周期
	 */
	public void onRestart();
	/**
	 * 对应Activity的onResume()生命周期
	 */
	public void onResume();
	/**
	 * 对应Activity的onPause()生命周期
	 */
	public void onPause();
	/**
	 * 对应Activity的onStop()生命周期
	 */
	public void onStop();
	/**
	 * 对应Activity的onNewIntent(Intent intent)生命周期
	 */
	public void onNewIntent(Intent intent);
	/**
	 * 对应Activity的onDestroy()生命周期
	 */
	public void onDestroy();
	/**
	 * 注册账号监听接口
	 * 
	 */
	public void extrinsicAccountListener(ZSloginResultListener listener);
}
