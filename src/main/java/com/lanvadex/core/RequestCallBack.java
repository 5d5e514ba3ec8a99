/*
 * Callback interface that receives each request's outcome: response body, error message or timeout
 * message.
 */
package com.lanvadex.core;

/**
 * 网络请求回调，在主线程调用
 */
public interface RequestCallBack {
	public void onRequestSuccess(String content);

	public void onRequestError(String msg);

	public void onRequestTimeout(String msg);
}
