/*
 * Account login dialog, and home of the login request shared by every login path. onCreate loads
 * the saved accounts into the static hxmayi_login_chosse.accountList and prefills the first one.
 * initdata wires the dropdown, phone-register, forgot-password, login and register buttons. submit
 * validates or reuses the password and calls the static sendLogin. sendLogin builds a
 * LoginInfomayi from init, sends a login or register request through RequestManager, and on the
 * result updates init, the static LoginInfomayi session fields and the saved-account file before
 * calling the game's listener and the caller's done callback; the static stop flag lets a pending
 * login result be dropped.
 */
package com.renraVex.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.SdkDialog;
import com.lanvadex.means.SdkDialogManager;
import com.lanvadex.msdk.BaseZHwanCore;
import com.lanvadex.msdk.api.AccountTools;
import com.lanvadex.msdk.api.DialogButLister;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.ZSloginResultListener;
import com.lanvadex.msdk.api.ZSloginaccountResultListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账号登录界面：账号登录、账号注册、已保存账号下拉选择，入口到手机注册和忘记密码
 */
public class hxmayi_LoginDialog extends Dialog {
	/**
	 * 为true时丢弃到达的登录结果（用户在ProgressDialog里选择了切换账号）；用户在本界面发起登录时清除
	 */
	public static boolean stop = false;

	private Context context;
	/**
	 * Gets the game's result: onSuccess from sendLogin, or onFailture when the close button is
	 * pressed; it is also handed on to the phone-register dialog.
	 */
	private ZSloginResultListener listener;
	private InitBeanmayi init;
	private RequestManager requestManager;
	View roost;
	EditText username;
	EditText pwd;
	ImageView pwdView;
	AddPopWindow pop;

	public hxmayi_LoginDialog(Context context, ZSloginResultListener listener, InitBeanmayi init, RequestManager requestManager) {
		super(context);
		this.context = context;
		this.listener = listener;
		this.init = init;
		this.requestManager = requestManager != null ? requestManager : new RequestManager(context);
	}

	@Override
	public void show() {
		// super.show() 首次显示时执行onCreate，之后roost才不为空
		super.show();
		roost.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));
		roost = View.inflate(context, OutilTool.getIdByName("hxmayi_dialog_login", "layout", context.getPackageName(), context), null);
		// Window features must be requested before setContentView, which is why this step comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		setContentView(roost);
		// 只能通过关闭按钮关闭，保证游戏一定收到结果
		setCancelable(false);

		username = (EditText) findViewById(id("zs_dialog_login_username"));
		pwd = (EditText) findViewById(id("zs_dialog_login_pwd"));
		pwdView = (ImageView) findViewById(id("zs_dialog_login_pwd_view"));

		// 读取已保存的账号，默认填入第一个
		hxmayi_login_chosse.accountList = savedAccounts(context);
		// The shared list is re-read on every onCreate, so the dropdown and submit's
		// saved-password match both see the file's current accounts.
		if (hxmayi_login_chosse.accountList.size() > 0) {
			fill(hxmayi_login_chosse.accountList.get(0).getUname(), hxmayi_login_chosse.accountList.get(0).getUpwd());
		}
		initdata();
	}

	private int id(String name) {
		return OutilTool.getIdByName(name, "id", context.getPackageName(), context);
	}

	private void fill(String name, String password) {
		username.setText(name);
		pwd.setText(password);
	}

	private void initdata() {
		// 已保存账号下拉列表
		findViewById(id("zs_dialog_dropdown")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hxmayi_login_chosse.accountList.isEmpty()) {
					return;
				}
				// The popup needs an Activity, so this dialog must be created with an Activity
				// context. A picked account fills both fields with its name and its stored
				// encrypted password.
				pop = new AddPopWindow(hxmayi_login_chosse.accountList, (Activity) context, 0, 0, true,
						new ZSloginaccountResultListener() {
							@Override
							public void onMessage(String name, String password) {
								fill(name, password);
							}
						});
				pop.showPopupWindow(username);
			}
		});

		// 显示/隐藏密码
		eye(context, pwdView, pwd);

		findViewById(id("zs_dialog_login_sub")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(false);
			}
		});

		findViewById(id("zs_dialog_register_sub")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(true);
			}
		});

		// 手机注册，取消或返回时回到本界面
		findViewById(id("zs_dialog_phone")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkDialogManager.addDialog(SdkDialogManager.SDM_LoginDialog, hxmayi_LoginDialog.this,
						SdkDialogManager.SDM_PhoneRegister, new User_dialog_phoneRegister(context, init, listener));
			}
		});

		// 忘记密码，取消或返回时回到本界面
		findViewById(id("zs_dialog_forget")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The forgot-password dialog starts with whatever is currently in the account
				// field.
				SdkDialogManager.addDialog(SdkDialogManager.SDM_LoginDialog, hxmayi_LoginDialog.this,
						SdkDialogManager.SDM_ForgetDialog, new User_dialog_forgot(context, username.getEditableText().toString()));
			}
		});

		findViewById(id("zs_login_closed")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				listener.onFailture("取消登录");
			}
		});
	}

	/**
	 * 检查输入的密码：不能为空，长度6到16位；不合格时提示并返回false
	 */
	static boolean checkPwd(Context context, String password) {
		String msg = null;
		// password must be non-null. With EditText text, "12345" fails as too short, "123456" and
		// any 16-character password pass, and a 17-character one fails as too long.
		if ("".equals(password)) {
			msg = "请输入密码!";
		} else if (password.length() < 6) {
			msg = "密码长度不能小于6位!";
		} else if (password.length() > 16) {
			msg = "密码长度不能大于16位!";
		}
		if (msg != null) {
			new SdkDialog().showDialogMessage(context, msg);
		}
		return msg == null;
	}

	/**
	 * 眼睛图标切换密码的显示/隐藏
	 */
	static void eye(final Context context, final ImageView show, final EditText field) {
		show.setOnClickListener(new View.OnClickListener() {
			// Each call creates a fresh listener whose flag starts false, so the first click
			// reveals the text and swaps in the hxmayi_view_pw_hi drawable.
			boolean visible = false;

			@Override
			public void onClick(View v) {
				visible = !visible;
				show.setImageResource(OutilTool.getIdByName(visible ? "hxmayi_view_pw_hi" : "hxmayi_view_pw", "drawable",
						context.getPackageName(), context));
				field.setInputType(visible ? EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
						: EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
			}
		});
	}

	/**
	 * 检查输入后登录或注册。已保存账号的密码是保存时的加密串，原样发送；输入的密码先加密
	 */
	private void submit(final boolean register) {
		// The account name is trimmed but the password is not, so spaces count toward its 6 to 16
		// characters.
		String name = username.getEditableText().toString().trim();
		String password = pwd.getEditableText().toString();
		if ("".equals(name)) {
			new SdkDialog().showDialogMessage(context, "账号不能为空!");
			return;
		}
		String encrypted = null;
		for (UserInfomayi user : hxmayi_login_chosse.accountList) {
			// A saved account's stored password is already encrypted, so it is sent unchanged only
			// when both the name and the field text equal a saved entry, as with the prefilled
			// first account left untouched. A newly typed password normally misses this match,
			// goes through checkPwd and is encrypted. An empty field can never match, so it
			// reaches checkPwd's empty-password message.
			if (user.getUname().equals(name) && user.getUpwd().equals(password) && !"".equals(password)) {
				encrypted = password;
			}
		}
		if (encrypted == null) {
			if (!checkPwd(context, password)) {
				return;
			}
			encrypted = OutilTool.encryptByPublic(password);
		}
		if (!register) {
			// submit clears stop only for logins, because sendLogin ignores stop for
			// registrations.
			stop = false;
		}
		sendLogin(context, listener, init, requestManager, register, name, encrypted, password, new DialogButLister() {
			@Override
			public void butCallBack(int ok) {
				// On 1 the popup and this dialog close. On 0 the dialog stays open for another try
				// while sendLogin shows the reason.
				if (ok == 1) {
					if (pop != null) {
						pop.dismiss();
					}
					dismiss();
				}
			}
		});
	}

	/**
	 * 所有登录路径共用的登录/注册请求。成功时：记录状态、保存账号、保存会话、通知游戏(1, uid, token)、统计，
	 * 然后done收到1，登录后显示欢迎(未绑定手机时提示绑定)，注册后显示账号密码并截图保存；
	 * 失败时done收到0，再提示原因
	 *
	 * @param encrypted 发送的加密密码(保存账号时同样保存它)
	 * @param password  注册成功后显示给用户的密码
	 */
	public static void sendLogin(final Context context, final ZSloginResultListener listener, final InitBeanmayi init,
			final RequestManager requestManager, final boolean register, String name, final String encrypted,
			final String password, final DialogButLister done) {
		LoginInfomayi info = new LoginInfomayi();
		info.putUserName(name);
		info.putpwWord(encrypted);
		info.putthisIp(init.getWifiIp());
		info.putgameId(init.getGameid());
		info.putplatformId(init.getplatform());
		info.putchannel(init.getchannel());
		info.putareaId(init.getarea());
		info.putPdata(OutilTool.addCommonInfo(context, init.getWifiIp(), init.getversion()));
		RequestCallBack cb = new RequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				// 用户已切换账号，丢弃这次登录结果
				if (!register && stop) {
					return;
				}
				try {
					// Time and memory are recorded before parsing, so init holds them on the
					// failure path too, before statisticsLoginPower is called with it.
					init.setLoginTime(System.currentTimeMillis());
					init.setLoginMemory(getMemory(context));
					JSONObject jsonObj = new JSONObject(content);
					if (!jsonObj.getBoolean("status")) {
						String msg = jsonObj.getString("info");
						init.setStatus("0");
						init.setLoginResult(msg);
						LoginInfomayi.zhognshangToken = "";
						BaseZHwanCore.sendLog(msg);
						requestManager.statisticsLoginPower(init, null, ZsPlatform.pdata);
						done.butCallBack(0);
						new SdkDialog().showDialogMessage(context, msg);
						return;
					}
					JSONObject data = jsonObj.getJSONObject("info");
					String account = data.getString("account");
					init.setStatus("1");
					// loginResult keeps only status, flag, url and info {uid, account} from the
					// answer. The token stays out of it and goes to the static session field and
					// the bundle instead.
					HashMap<String, Object> loginMap = new HashMap<String, Object>();
					HashMap<String, Object> infoMap = new HashMap<String, Object>();
					loginMap.put("status", jsonObj.get("status"));
					loginMap.put("flag", jsonObj.get("flag"));
					loginMap.put("url", jsonObj.get("url"));
					infoMap.put("uid", data.get("uid"));
					infoMap.put("account", account);
					loginMap.put("info", infoMap);
					init.setLoginResult(ZsPlatform.mapToJson(loginMap));
					// 保存账号，密码保存加密串
					UserInfomayi user = new UserInfomayi();
					user.setUname(account);
					// The encrypted string is what gets saved, which is why submit and the auto
					// login can send a saved password without encrypting it again.
					user.setUpwd(encrypted);
					AccountTools.setAccountToFile(context, user);
					LoginInfomayi.zhognshangAccount = account;
					LoginInfomayi.zhognshangUid = data.getString("uid");
					LoginInfomayi.zhognshangToken = data.getString("token");
					BaseZHwanCore.sendLog(register ? "注册成功" : "登录成功");
					Bundle bundle = new Bundle();
					bundle.putString("uid", data.getString("uid"));
					bundle.putString("token", data.getString("token"));
					// The game hears of success before done lets submit close its dialog, and
					// before the welcome or registration dialogs open.
					listener.onSuccess(1, bundle);
					requestManager.statisticsLoginInfo(init, null, ZsPlatform.pdata);
					requestManager.statisticsLoginPower(init, null, ZsPlatform.pdata);
					done.butCallBack(1);

					// The registration tip shows the plain password the user typed. For logins
					// that argument is unused, which is why the auto login passes an empty string.
					if (register) {
						// 显示新账号密码，界面画出后截图保存到相册
						final User_agreement_tost tost = new User_agreement_tost(context, account, password,
								"/DCIM/" + account + ".png", false);
						tost.show();
						// shoot is queued on the decor view rather than called directly, since
						// show() returns before the new window has been measured and drawn.
						tost.getWindow().getDecorView().post(new Runnable() {
							@Override
							public void run() {
								tost.shoot();
							}
						});
						tost.timeInGame(5);
					} else {
						new Login_welcome_dialog(context, account).show();
						// optString yields "" when flag is absent, so only an explicit "0"
						// triggers the binding tip.
						if ("0".equals(jsonObj.optString("flag"))) {
							// 未绑定手机，提示绑定
							User_agreement_tost tost = new User_agreement_tost(context, account, "", "", true);
							tost.show();
							tost.timeInGame(5);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// A missing info, account, uid or token throws before listener.onSuccess, so
					// done gets 0 and the game is not told of success.
					done.butCallBack(0);
					new SdkDialog().showDialogMessage(context, "网络错误");
				}
			}

			@Override
			public void onRequestTimeout(String errorMsg) {
				fail("网络超时");
			}

			@Override
			public void onRequestError(String errorMsg) {
				fail("网络错误");
			}

			private void fail(String msg) {
				// Timeouts and errors honour stop like successes do and clear the token, but they
				// update neither init nor the statistics.
				if (!register && stop) {
					return;
				}
				LoginInfomayi.zhognshangToken = "";
				done.butCallBack(0);
				new SdkDialog().showDialogMessage(context, msg);
			}
		};
		if (register) {
			requestManager.register(init, info, cb);
		} else {
			requestManager.login(init, info, cb);
		}
	}

	/**
	 * 已保存的账号列表，没有时为空列表
	 */
	static List<UserInfomayi> savedAccounts(Context context) {
		List<UserInfomayi> list = AccountTools.getAccountFromFile(context);
		// A null from the account file becomes a new empty list, so callers can test isEmpty
		// without a null check.
		return list != null ? list : new ArrayList<UserInfomayi>();
	}

	/**
	 * 本进程的内存占用(dalvikPrivateDirty)，取不到时为0
	 */
	static int getMemory(Context context) {
		try {
			ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			Debug.MemoryInfo[] memoryInfo = am.getProcessMemoryInfo(new int[] { android.os.Process.myPid() });
			// The value is in kilobytes. Any failure, such as a missing service or an empty result
			// array, yields 0 instead of an exception.
			return memoryInfo[0].dalvikPrivateDirty;
		} catch (Exception e) {
			return 0;
		}
	}
}
