/*
 * Shows a full-screen dialog for the first step of a password reset: request an SMS code for a
 * phone number, then verify it. The code label validates the number and calls Smcode with an empty
 * account and "update_password". A positive reply starts a 60-second countdown that timeHandler
 * runs by reposting message 2 each second, while every failure posts message 4 to unlock the
 * label. The OK button sends phone, code and ANDROID_ID to checkYzm and, on success, builds a
 * reset-password dialog and registers both dialogs with SdkDialogManager. Cancel and the back key
 * both ask SdkDialogManager to show the login dialog.
 */
package com.renraVex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.SdkDialog;
import com.lanvadex.means.SdkDialogManager;
import com.lanvadex.means.SdkMatcher;

import org.json.JSONException;
import org.json.JSONObject;

//自定义弹窗
public class User_dialog_forgot extends Dialog {
	private Context context;// 上下文
	private LinearLayout zs_dialog_fogot_canle;
	private Button zs_dialog_fogot_ok;
	TextView zs_dialog_fogot_getYZM;
	private EditText zs_dialog_fogot_phone;//手机
	private EditText zs_dialog_fogot_input_ymz;//验证码
	String accountmayi = "";
	TextView phone, smcode;
	RequestManager requestManager;
	/**
	 * Root of the inflated layout; it stays null until onCreate runs.
	 */
	View roost;
    /**
     * 显示设置全屏显示
     */
    @Override
    public void show() {
        // super.show() must come first: the first call runs onCreate, which creates roost and the
        // code label, and the calls below would fail on null without it.
        super.show();
        //设置全屏显示
        roost.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        // dismiss() 停下的倒计时，再次显示时接着走
        if (zs_dialog_fogot_getYZM.getText().toString().startsWith("重新发送") && !timeHandler.hasMessages(2)) {
            // The hasMessages guard keeps a single tick chain; two chains would take two seconds
            // off per real second.
            timeHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }
	

	public User_dialog_forgot(Context context, String accountmayis) {
		super(context);
		this.context = context;

		this.accountmayi = accountmayis;
		
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every resource in this class is looked up by name in the context's package, so each name
		// used must exist there.
		getContext().setTheme(OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));// 设置主题，用于设置弹框的样式和风格

		roost = View.inflate(context, OutilTool.getIdByName("hxmayi_dialog_fogot", "layout",
				context.getPackageName(), context), null);
		// Window features must be requested before setContentView, or the window throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		this.setContentView(roost);// 设置弹框使用的布局文件

		// 获取网络请求实例
		requestManager = new RequestManager(context);
		// init() assigns the cancel and OK views that initdata() wires up, so it has to run first.
		init();
		initdata();
	}

	private void init() {
		zs_dialog_fogot_canle = (LinearLayout) findViewById(
				OutilTool.getIdByName("zs_dialog_fogot_canle", "id", context.getPackageName(), context));
		zs_dialog_fogot_ok = (Button) findViewById(
				OutilTool.getIdByName("zs_dialog_fogot_ok", "id", context.getPackageName(), context));
		zs_dialog_fogot_getYZM = (TextView) findViewById(
				OutilTool.getIdByName("zs_dialog_fogot_getYZM", "id", context.getPackageName(), context));
		zs_dialog_fogot_phone = (EditText) findViewById(
				OutilTool.getIdByName("zs_dialog_fogot_phone", "id", context.getPackageName(), context));

		zs_dialog_fogot_input_ymz = (EditText) findViewById(
				OutilTool.getIdByName("zs_dialog_fogot_input_ymz", "id", context.getPackageName(), context));
		zs_dialog_fogot_getYZM.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 验证码
				String phoho = zs_dialog_fogot_phone.getEditableText().toString();
				// An invalid number only shows a message; the label stays enabled and nothing is
				// sent.
				boolean ismation = SdkMatcher.isMobile(phoho);
				if (!ismation) {
					SdkDialog sdkdialog = new SdkDialog();
					sdkdialog.showDialogMessage(context, "手机号码不合法!");
				} else {
					// Disabled until a reply arrives; each callback below sends message 1 or
					// message 4.
					zs_dialog_fogot_getYZM.setEnabled(false);
					String jqid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

					// Sends an empty account, the trimmed phone and the purpose "update_password".
					requestManager.Smcode("", phoho.trim(), jqid, "update_password", new RequestCallBack() {

						@Override
						public void onRequestTimeout(String errorMsg) {
							SdkDialog sdkdialog = new SdkDialog();
							sdkdialog.showDialogMessage(context, "网络超时");
							timeHandler.sendEmptyMessage(4);
						}

						@Override
						public void onRequestSuccess(String content) {
							// Applied to every response; message 4 and the end of the countdown restore
							// hxmayi_icon_sm.
							zs_dialog_fogot_getYZM.setBackgroundResource(
									OutilTool.getIdByName("hxmayi_send_not", "drawable", context.getPackageName(), context));
							try {
								JSONObject jsonObj = new JSONObject(content);
								boolean loginback = jsonObj.getBoolean("status");
								if (loginback) { // 成功
									// On success the info text is kept in test and shown in a
									// message dialog rather than a toast.
									test = jsonObj.getString("info");
									SdkDialog sdkdialog = new SdkDialog();
									sdkdialog.showDialogMessage(context, "" + test);
									timeHandler.sendEmptyMessage(1);
								} else { // 验证失败
									SdkDialog sdkdialog = new SdkDialog();
									sdkdialog.showDialogMessage(context, "" + jsonObj.getString("info"));
									timeHandler.sendEmptyMessage(4);
								}
							} catch (JSONException e) {
								// A parse error shows the timeout message and unlocks the button.
								e.printStackTrace();
								SdkDialog sdkdialog = new SdkDialog();
								sdkdialog.showDialogMessage(context, "网络超时");
								timeHandler.sendEmptyMessage(4);
							}
						}

						@Override
						public void onRequestError(String errorMsg) {
							SdkDialog sdkdialog = new SdkDialog();
							// Network errors show a different text from timeouts; both paths
							// unlock the label.
							sdkdialog.showDialogMessage(context, "网络错误");
							timeHandler.sendEmptyMessage(4);

						}
					});
				}
			}
		});
	}

	public String test = "";
	/**
	 * Seconds left in the countdown; messages 1 and 4 reset it to 60.
	 */
	int num = 60;
	/**
	 * dispatchMessage is overridden, so every message takes this switch: 1 starts the countdown, 2
	 * is one tick, 4 resets the label.
	 */
	Handler timeHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// For example, the label reads 重新发送60 at once and the first tick arrives 1000 ms
				// later.
				num = 60;
				zs_dialog_fogot_getYZM.setText("重新发送" + num);
				zs_dialog_fogot_getYZM.setEnabled(false);
				Message message = new Message();
				message.what = 2;
				timeHandler.removeMessages(1);
				timeHandler.sendMessageDelayed(message, 1000);

				break;
			case 2:
				// Worked example: ticks show 59, 58 down to 1, and the sixtieth tick, about 60 s
				// after message 1, reaches 0 and restores the label.
				num--;
				if (num == 0) {// 倒计时结束
					zs_dialog_fogot_getYZM.setBackgroundResource(
							OutilTool.getIdByName("hxmayi_icon_sm", "drawable", context.getPackageName(), context));
					zs_dialog_fogot_getYZM.setText("发送短信验证");
					zs_dialog_fogot_getYZM.setEnabled(true);
					timeHandler.removeMessages(2);
					break;
				}
				// The tick reschedules without a condition; only reaching 0, message 4 or
				// dismiss() stops the chain.
				zs_dialog_fogot_getYZM.setText("重新发送" + num);
				Message mes = new Message();
				mes.what = 2;
				timeHandler.sendMessageDelayed(mes, 1000);
				break;
			case 4:
				// Case 4 also cancels a running countdown, so a failed check lets the user request
				// a new code immediately.
				num = 60;
				timeHandler.removeMessages(2);
				zs_dialog_fogot_getYZM.setBackgroundResource(
						OutilTool.getIdByName("hxmayi_icon_sm", "drawable", context.getPackageName(), context));
				zs_dialog_fogot_getYZM.setText("发送短信验证");
				zs_dialog_fogot_getYZM.setEnabled(true);

				break;
			default:
				break;
			}
		};
	};

	@Override
	public void dismiss() {
		// Only pending ticks are cancelled; num and the label keep their last values, and show()
		// resumes the countdown from them.
		super.dismiss();
		timeHandler.removeMessages(2);
	}

	/**
	 * Every key returns true, so no key reaches the default Dialog handling, and back does not
	 * close this dialog by itself; it asks SdkDialogManager to show the login dialog, passing the
	 * key under which this dialog is registered.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		/* 手机返回键 */
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			SdkDialogManager.showDialog(SdkDialogManager.SDM_LoginDialog, SdkDialogManager.SDM_ForgetDialog);
		}
		return true;
	}

	private void initdata() {

		zs_dialog_fogot_canle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissing first stops pending ticks; the login dialog is then requested with
				// the same arguments as the back key.
				User_dialog_forgot.this.dismiss();
				SdkDialogManager.showDialog(SdkDialogManager.SDM_LoginDialog, SdkDialogManager.SDM_ForgetDialog);

			}
		});

		zs_dialog_fogot_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// An empty code stops here with a message and no request.
				final String yzm = zs_dialog_fogot_input_ymz.getEditableText().toString();
				if (yzm == null || "".equals(yzm)) {
					SdkDialog sdkdialog = new SdkDialog();
					sdkdialog.showDialogMessage(context, "验证码不能为空!");
					return;
				}

				final String phoho = zs_dialog_fogot_phone.getEditableText().toString();

				String jqid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
				// Timeouts, errors and unparsable replies only show a message; the countdown and
				// label are left as they are.
				requestManager.checkYzm(phoho, yzm, jqid, new RequestCallBack() {

					@Override
					public void onRequestTimeout(String errorMsg) {
						SdkDialog sdkdialog = new SdkDialog();
						sdkdialog.showDialogMessage(context, "网络超时");

					}

					@Override
					public void onRequestSuccess(String content) {
						try {
							JSONObject jsonObj = new JSONObject(content);
							boolean loginback = jsonObj.getBoolean("status");
							if (loginback) { // 验证成功

								User_dialog_reset_pwd dialog_reset_pwd = new User_dialog_reset_pwd(context,
										zs_dialog_fogot_phone.getEditableText().toString());

								// Registers this dialog under SDM_ForgetDialog and the new one
								// under SDM_ResetPwd; this class neither shows the reset dialog
								// nor closes itself here.
								SdkDialogManager.addDialog(SdkDialogManager.SDM_ForgetDialog,
										User_dialog_forgot.this, SdkDialogManager.SDM_ResetPwd, dialog_reset_pwd);
							} else { // 验证失败
								// A failed check resets the code label so a new code can be
								// requested at once.
								timeHandler.sendEmptyMessage(4);
								SdkDialog sdkdialog = new SdkDialog();
								sdkdialog.showDialogMessage(context, "" + jsonObj.getString("info"));
							}
						} catch (JSONException e) {
							SdkDialog sdkdialog = new SdkDialog();
							sdkdialog.showDialogMessage(context, "网络超时");
						}
					}

					@Override
					public void onRequestError(String errorMsg) {
						SdkDialog sdkdialog = new SdkDialog();
						sdkdialog.showDialogMessage(context, "网络超时");

					}
				});
			}
		});
	}
}
