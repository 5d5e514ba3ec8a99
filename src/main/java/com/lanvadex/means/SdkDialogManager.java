/*
 * Tracks SDK dialogs in a static map keyed by the SDM_ ids so one screen can hand over to another.
 * addDialog registers both dialogs, hides the first and shows the second. showDialog dismisses and
 * forgets the hidden one, then shows the other again.
 */
package com.lanvadex.means;

import android.app.Dialog;

import java.util.HashMap;

/**
 * 对话框之间的切换：按id登记对话框，隐藏一个并显示另一个
 */
public class SdkDialogManager {
	public static final int SDM_LoginDialog = 1;// 登录界面
	public static final int SDM_PhoneRegister = 2;// 手机注册界面
	public static final int SDM_ForgetDialog = 3;// 忘记密码界面
	public static final int SDM_ResetPwd = 4;// 重置密码界面

	private static final HashMap<Integer, Dialog> dialogs = new HashMap<Integer, Dialog>();

	/**
	 * 登记两个对话框，隐藏第一个，显示第二个
	 */
	public static void addDialog(int id, Dialog dialog, int newId, Dialog newDialog) {
		// Registering an id again replaces the older dialog in the map without closing it.
		dialogs.put(id, dialog);
		dialogs.put(newId, newDialog);
		if (dialog != null) {
			// hide keeps the dialog registered, so showDialog can bring it back later.
			dialog.hide();
		}
		if (newDialog != null) {
			newDialog.show();
		}
	}

	/**
	 * 关闭hideId登记的对话框，显示showId登记的对话框
	 */
	public static void showDialog(int showId, int hideId) {
		// The dialog is removed before it is dismissed, so a dismissed dialog is never shown again
		// from the map.
		Dialog hide = dialogs.remove(hideId);
		if (hide != null) {
			hide.dismiss();
		}
		Dialog show = dialogs.get(showId);
		if (show != null) {
			show.show();
		}
	}
}
