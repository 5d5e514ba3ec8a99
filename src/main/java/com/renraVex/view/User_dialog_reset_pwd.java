/*
 * Lets a user who has passed phone verification set a new password for that phone number. onCreate
 * builds the full-screen view and wires both password fields to the shared eye toggle from
 * hxmayi_LoginDialog. The OK button runs checkPwd, then a match check, then resetPwd. resetPwd
 * sends the phone, the public-key-encrypted password and the device's ANDROID_ID through the
 * RequestManager created in onCreate, and shows the server's info text. Cancel, Back and a
 * successful reset all ask SdkDialogManager to show the SDM_LoginDialog entry in place of
 * SDM_ResetPwd.
 */
package com.renraVex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.SdkDialog;
import com.lanvadex.means.SdkDialogManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码界面：验证码校验通过后由忘记密码界面打开，成功、取消或返回时回到登录界面
 */
public class User_dialog_reset_pwd extends Dialog {
	private Context context;
	private String phone;
	private EditText zs_dialog_resetpwd_pwd1;
	private EditText zs_dialog_resetpwd_pwd2;
	RequestManager requestManager;
	View roost;

	public User_dialog_reset_pwd(Context context, String phone) {
		super(context);
		this.context = context;
		this.phone = phone;
	}

	@Override
	public void show() {
		// super.show() 首次显示时执行onCreate，之后roost才不为空
		super.show();
		// IMMERSIVE_STICKY lets swiped-in bars hide again by themselves, unlike the IMMERSIVE flag
		// that the agreement and login dialogs use.
		roost.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));
		roost = View.inflate(context, OutilTool.getIdByName("hxmayi_dialog_reset_pws", "layout", context.getPackageName(), context), null);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(roost);
		requestManager = new RequestManager(context);

		zs_dialog_resetpwd_pwd1 = (EditText) findViewById(id("zs_dialog_resetpwd_pwd1"));
		zs_dialog_resetpwd_pwd2 = (EditText) findViewById(id("zs_dialog_resetpwd_pwd2"));
		// Each eye call gets its own listener with its own visibility flag, so the two fields
		// toggle independently.
		hxmayi_LoginDialog.eye(context, (ImageView) findViewById(id("zs_dialog_resetpwd_show1")), zs_dialog_resetpwd_pwd1);
		hxmayi_LoginDialog.eye(context, (ImageView) findViewById(id("zs_dialog_resetpwd_show2")), zs_dialog_resetpwd_pwd2);

		findViewById(id("zs_dialog_resetpwd_canle")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkDialogManager.showDialog(SdkDialogManager.SDM_LoginDialog, SdkDialogManager.SDM_ResetPwd);
			}
		});

		findViewById(id("zs_dialog_resetpwd_ok")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pwd1 = zs_dialog_resetpwd_pwd1.getEditableText().toString();
				String pwd2 = zs_dialog_resetpwd_pwd2.getEditableText().toString();
				// checkPwd shows its own message on failure, so only the mismatch case needs one
				// here. pwd2 needs no check of its own because it must equal pwd1: "abc123" and
				// "abc124" pass checkPwd but stop at the mismatch message without any request
				// being sent.
				if (!hxmayi_LoginDialog.checkPwd(context, pwd1)) {
					return;
				}
				if (!pwd1.equals(pwd2)) {
					new SdkDialog().showDialogMessage(context, "两次输入的密码不一致!");
				} else {
					resetPwd(pwd1);
				}
			}
		});
	}

	private int id(String name) {
		return OutilTool.getIdByName(name, "id", context.getPackageName(), context);
	}

	private void resetPwd(String pwd) {
		// ANDROID_ID is read on each call and sent as the device identifier with the request.
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		requestManager.resetPwd(phone, OutilTool.encryptByPublic(pwd), androidId, new RequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				try {
					JSONObject jsonObj = new JSONObject(content);
					// A missing or non-boolean status, or a missing info, throws JSONException and
					// ends in the network-error message. On success the login dialog is shown and
					// then the info message; on failure only the message appears.
					if (jsonObj.getBoolean("status")) {
						// 修改成功，回到登录界面
						SdkDialogManager.showDialog(SdkDialogManager.SDM_LoginDialog, SdkDialogManager.SDM_ResetPwd);
					}
					new SdkDialog().showDialogMessage(context, jsonObj.getString("info"));
				} catch (JSONException e) {
					new SdkDialog().showDialogMessage(context, "网络错误");
				}
			}

			@Override
			public void onRequestTimeout(String errorMsg) {
				new SdkDialog().showDialogMessage(context, "网络超时");
			}

			@Override
			public void onRequestError(String errorMsg) {
				new SdkDialog().showDialogMessage(context, "网络错误");
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回键与取消相同，回到登录界面
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SdkDialogManager.showDialog(SdkDialogManager.SDM_LoginDialog, SdkDialogManager.SDM_ResetPwd);
		}
		// Returning true for every key consumes all key events, so Dialog's default Back handling
		// never runs and Back only switches to the login dialog.
		return true;
	}
}
