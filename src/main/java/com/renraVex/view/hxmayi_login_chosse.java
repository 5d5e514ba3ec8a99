/*
 * Chooses between manual and automatic login. login reloads the saved accounts into the shared
 * accountList and resets both stop flags. With no accounts it opens hxmayi_LoginDialog; otherwise
 * it hands the listener, init and manager to ProgressDialog's statics and shows a Timer-driven
 * ProgressDialog for the first account. When that dialog reports cancel as true, the first account
 * is logged in through hxmayi_LoginDialog.sendLogin, and a failed attempt opens the login dialog.
 */
package com.renraVex.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.DialogButLister;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.ZSloginResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

/**
 * 选择登录方式：没有保存的账号时打开登录界面，有时显示"正在登录"两秒后自动登录第一个账号
 */
public class hxmayi_login_chosse {
	/**
	 * 已保存的账号，AccountAdapter删除账号时同步
	 */
	public static List<UserInfomayi> accountList = new ArrayList<UserInfomayi>();
	/**
	 * 为true时不再自动登录（用户在ProgressDialog里选择了切换账号）
	 */
	public static boolean stop = false;

	public static void login(final Context context, final ZSloginResultListener listener, final InitBeanmayi init,
			RequestManager requestManager) {
		final RequestManager manager = requestManager != null ? requestManager : new RequestManager(context);
		accountList = hxmayi_LoginDialog.savedAccounts(context);
		// Both flags are cleared on each call, so a switch-account choice from an earlier round
		// does not block this one.
		stop = false;
		hxmayi_LoginDialog.stop = false;
		if (accountList.isEmpty()) {
			new hxmayi_LoginDialog(context, listener, init, manager).show();
			return;
		}
		final UserInfomayi user = accountList.get(0);
		// "切换账号"按钮打开登录界面时用到
		ProgressDialog.loginlistener1 = listener;
		ProgressDialog.init1 = init;
		ProgressDialog.requestManager1 = manager;
		final Timer timer = new Timer();
		final Handler handler = new Handler(Looper.getMainLooper());
		ProgressDialog progressDialog = new ProgressDialog(context, true, timer);
		progressDialog.setOnCancelLoginListener(new ProgressDialog.onCancelLoginListener() {
			@Override
			public void onCancellogin(boolean cancel) {
				if (!cancel) {
					// 切换账号：ProgressDialog自己打开登录界面
					return;
				}
				timer.cancel();
				// 计时器线程回调，回到主线程再登录
				handler.post(new Runnable() {
					@Override
					public void run() {
						// stop is read on the main thread when the posted task runs, just before
						// the login would start.
						if (stop) {
							return;
						}
						// The saved password is the stored encrypted string and is sent as is. The
						// empty display password is unused because register is false.
						hxmayi_LoginDialog.sendLogin(context, listener, init, manager, false, user.getUname(),
								user.getUpwd(), "", new DialogButLister() {
									@Override
									public void butCallBack(int ok) {
										if (ok != 1) {
											// 自动登录失败，打开登录界面
											new hxmayi_LoginDialog(context, listener, init, manager).show();
										}
									}
								});
					}
				});
			}
		});
		progressDialog.show();
		progressDialog.logining.setText(user.getUname());
		progressDialog.setMessage("正在登录");
	}
}
