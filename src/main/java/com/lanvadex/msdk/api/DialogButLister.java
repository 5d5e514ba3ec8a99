package com.lanvadex.msdk.api;

public interface DialogButLister {
	/**
	 * 按钮回调接口
	 * @param index
	 */
	public void butCallBack(int index);
}
