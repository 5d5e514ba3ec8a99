/*
 * Singleton entry point the game calls for init, login, logout, account switching, role reporting,
 * payment and activity lifecycle hooks. init must run first: its config callback creates the
 * InitBeanmayi, the RequestManager and the base url that login, pay and sendInfoAboutGame read,
 * and it installs a crash handler. Login results pass through loginListener, which starts
 * FloatWindowService on success and forwards the result to the game's account listener. endSession
 * clears the static session in LoginInfomayi and stops that service.
 */
package com.lanvadex.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.core.SendCrashActivity;
import com.lanvadex.floatView.FloatWindowService;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.SdkDialog;
import com.lanvadex.msdk.api.DialogButLister;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.PayInfomayi;
import com.lanvadex.msdk.api.ZSResultListener;
import com.lanvadex.msdk.api.ZSSdkInterface;
import com.lanvadex.msdk.api.ZSloginResultListener;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.api.sdk.ZsPlatform;
import com.lanvadex.msdk.http.RequestParams;
import com.renraVex.view.PayChooseDialog;
import com.renraVex.view.PayWebDialog;
import com.renraVex.view.hxmayi_LoginDialog;
import com.renraVex.view.hxmayi_login_chosse;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

/**
 * SDK核心：游戏通过本类调用SDK的各项功能
 */
public class ZSwanCore extends BaseZHwanCore implements ZSSdkInterface {
	/**
	 * Created lazily by getInstance; the method is synchronized so two threads cannot create two
	 * instances.
	 */
	private static ZSwanCore instance;
	private Context context;
	private InitBeanmayi init;
	private RequestManager requestManager;
	/**
	 * Base url for payment, read from the same "url" config key that RequestManager uses.
	 */
	private String url = "";
	private ZSloginResultListener accountListener;

	// 支付方式：名称、图标、payName
	private static final String[][] PAY_TYPES = { { "支付宝", "hxmayi_pay_ali_logo", "alipay" },
			{ "微信", "hxmayi_pay_weixin_logo", "weixin" }, { "银联", "hxmayi_payeco_unionpay_logo", "bank" } };

	public static synchronized ZSwanCore getInstance() {
		if (instance == null) {
			instance = new ZSwanCore();
		}
		return instance;
	}

	/**
	 * SDK初始化：读取配置，设置公共信息，安装异常处理
	 */
	public void init(final Context context, String appKey, final ZSResultListener listener) {
		// Stored before the config is read, so lifecycle hooks have a context even if init fails.
		this.context = context;
		// ZsConfig invokes this listener synchronously, so the game's listener is called before
		// init returns.
		new ZsConfig(context, new ZSResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				init = new InitBeanmayi();
				init.setGameid(bundle.getString("gameid", ""));
				init.setplatform(bundle.getString("platform", ""));
				init.setchannel(bundle.getString("channel", ""));
				init.setarea(bundle.getString("area", ""));
				init.setversion(bundle.getString("version", ""));
				init.setWifiIp(getWifiIp(context));
				url = bundle.getString("url", "");
				// pdata is computed once here and reused for crash reports and payments.
				ZsPlatform.pdata = OutilTool.addCommonInfo(context, init.getWifiIp(), init.getversion());
				requestManager = new RequestManager(context);
				// Passes the application context, which the handler keeps for starting the crash
				// activity from any thread.
				installCrashHandler(context.getApplicationContext());
				sendLog("初始化成功");
				listener.onSuccess(bundle);
			}

			@Override
			public void onFailture(String msg) {
				sendLog("初始化失败 " + msg);
				listener.onFailture(msg);
			}
		});
	}

	private static String getWifiIp(Context context) {
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		int ip = wifi == null || wifi.getConnectionInfo() == null ? 0 : wifi.getConnectionInfo().getIpAddress();
		return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
	}

	/**
	 * 未捕获异常：启动错误日志界面提交日志，再交给原来的处理器
	 */
	private void installCrashHandler(final Context appContext) {
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		// Skips installation when the current default handler is already a CrashHandler, so
		// repeated init calls do not wrap handlers around each other.
		if (previous instanceof CrashHandler) {
			return;
		}
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(appContext, previous));
	}

	private class CrashHandler implements Thread.UncaughtExceptionHandler {
		private final Context appContext;
		private final Thread.UncaughtExceptionHandler previous;

		CrashHandler(Context appContext, Thread.UncaughtExceptionHandler previous) {
			this.appContext = appContext;
			this.previous = previous;
		}

		@Override
		public void uncaughtException(Thread thread, Throwable ex) {
			try {
				StringWriter trace = new StringWriter();
				ex.printStackTrace(new PrintWriter(trace));
				RequestParams user = new RequestParams();
				user.put("log", trace.toString());
				user.put("uid", LoginInfomayi.zhognshangUid);
				// If init never succeeded, init is null here; the exception is caught and the
				// previous handler still runs.
				user.put("gameid", init.getGameid());
				user.put("pdata", ZsPlatform.pdata);
				Intent intent = new Intent(appContext, SendCrashActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// RequestParams is Serializable, so the whole form travels as one Intent extra.
				intent.putExtra("user", user);
				// FLAG_ACTIVITY_NEW_TASK is required when an activity is started from a
				// non-activity context.
				appContext.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The previous handler is called afterwards in every case, so the platform's usual
			// crash handling still follows the report.
			if (previous != null) {
				previous.uncaughtException(thread, ex);
			}
		}
	}

	@Override
	public void extrinsicAccountListener(ZSloginResultListener listener) {
		// Only one listener is kept; a later call replaces it.
		this.accountListener = listener;
	}

	@Override
	public void login(final Context context) {
		this.context = context;
		// The context is kept so that onResume and onPause can show and hide the floating button.
		hxmayi_login_chosse.login(context, loginListener(context), init, requestManager);
	}

	// 登录结果：登录成功时显示悬浮按钮，结果都交给游戏的账号监听
	private ZSloginResultListener loginListener(final Context context) {
		return new ZSloginResultListener() {
			@Override
			public void onSuccess(int state, Bundle bundle) {
				// Only state 1 starts the floating button; every state is still forwarded to
				// accountListener, and loginOut reports state 2.
				if (state == 1) {
					showFloat(context);
				}
				if (accountListener != null) {
					accountListener.onSuccess(state, bundle);
				}
			}

			@Override
			public void onFailture(String msg) {
				if (accountListener != null) {
					accountListener.onFailture(msg);
				}
			}
		};
	}

	@Override
	public void logout(final Context context, final ZSResultListener zsListener) {
		// context must be an Activity, because the cast throws otherwise.
		new SdkDialog().showDialogMessage((Activity) context, "确定退出登录吗?", "确定", "取消", new DialogButLister() {
			@Override
			public void butCallBack(int but_status) {
				// Only the left button ends the session and reports success; any other button
				// status reports cancellation.
				if (but_status == SdkDialog.leftClick) {
					endSession(context);
					zsListener.onSuccess(new Bundle());
				} else {
					zsListener.onFailture("取消退出");
				}
			}
		});
	}

	@Override
	public void loginOut(Context context) {
		// Unlike logout, there is no confirmation, and the game is told through the account
		// listener with state 2.
		endSession(context);
		if (accountListener != null) {
			accountListener.onSuccess(2, new Bundle());
		}
	}

	@Override
	public void changeAccount(Context context) {
		// The session is cleared before the login dialog opens, so the new login starts from empty
		// static fields.
		endSession(context);
		new hxmayi_LoginDialog(context, loginListener(context), init, requestManager).show();
	}

	// 结束登录会话，关闭悬浮按钮
	private void endSession(Context context) {
		// "" marks the logged-out state; onResume compares the token with "".
		LoginInfomayi.zhognshangAccount = "";
		LoginInfomayi.zhognshangUid = "";
		LoginInfomayi.zhognshangToken = "";
		if (init != null) {
			// init is null when configuration failed, so the status is only reset when it exists.
			init.setStatus("0");
		}
		hideFloat(context);
	}

	private void showFloat(Context context) {
		context.startService(new Intent(context, FloatWindowService.class));
	}

	private void hideFloat(Context context) {
		// context can still be null if no login or setContext call has supplied one.
		if (context != null) {
			context.stopService(new Intent(context, FloatWindowService.class));
		}
	}

	@Override
	public void sendInfoAboutGame(final String state, HashMap<String, String> inMaps) {
		// Copies the game's map so that uid and gameid can be added without changing it; inMaps
		// must be non-null, and init must have succeeded.
		HashMap<String, String> map = new HashMap<String, String>(inMaps);
		map.put("uid", LoginInfomayi.zhognshangUid);
		map.put("gameid", init.getGameid());
		// Every outcome is only logged; the game receives no result.
		requestManager.sendRoleInfo(state, map, new RequestCallBack() {
			@Override
			public void onRequestSuccess(String content) {
				sendLog(state + " " + content);
			}

			@Override
			public void onRequestError(String msg) {
				sendLog(state + " " + msg);
			}

			@Override
			public void onRequestTimeout(String msg) {
				sendLog(state + " " + msg);
			}
		});
	}

	@Override
	public void pay(final Context context, HashMap<String, String> inMaps, final ZSResultListener zsListener) {
		final PayInfomayi payInfo = new PayInfomayi();
		// value turns missing keys into "", so every order field is non-null.
		payInfo.putOrder(value(inMaps, "order"));
		payInfo.putMoney(value(inMaps, "money"));
		payInfo.putGoodid(value(inMaps, "goodid"));
		payInfo.putGoodName(value(inMaps, "goodName"));
		payInfo.putGoodnum(value(inMaps, "goodnum"));
		payInfo.putServerid(value(inMaps, "serverid"));
		payInfo.putServerName(value(inMaps, "serverName"));
		payInfo.putRoleid(value(inMaps, "roleid"));
		payInfo.putRolename(value(inMaps, "rolename"));
		payInfo.putRolelevel(value(inMaps, "rolelevel"));
		payInfo.putVip(value(inMaps, "vip"));
		payInfo.putPext(value(inMaps, "pext"));
		payInfo.putGameid(init.getGameid());
		payInfo.putChannelid(init.getchannel());
		payInfo.putAreaid(init.getarea());
		payInfo.putIp(init.getWifiIp());
		payInfo.putAccount(LoginInfomayi.zhognshangAccount);
		payInfo.putUid(LoginInfomayi.zhognshangUid);
		payInfo.putToken(LoginInfomayi.zhognshangToken);
		payInfo.putPdata(ZsPlatform.pdata);

		// The layout and view ids are looked up by name at runtime through getIdByName.
		View view = LayoutInflater.from(context).inflate(
				OutilTool.getIdByName("hxmayi_choose_pay_listview", "layout", context.getPackageName(), context), null);
		final PayChooseDialog chooseDialog = new PayChooseDialog(context, view, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This listener is the dialog's cancel path and reports "取消支付"; choosing a pay
				// type does not call it.
				zsListener.onFailture("取消支付");
			}
		});
		ListView listView = (ListView) view.findViewById(
				OutilTool.getIdByName("zs_listv_content", "id", context.getPackageName(), context));
		listView.setAdapter(new PayTypeAdapter(context));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// The row position indexes PAY_TYPES, e.g. row 1 gives "weixin".
				payInfo.putPayName(PAY_TYPES[position][2]);
				chooseDialog.dismiss();
				// The payment page address is the base url plus "pay", and the order fields are
				// passed as an encoded form string.
				new PayWebDialog(context, url + "pay", payInfo.getOrder(), payForm(payInfo), zsListener).show();
			}
		});
		chooseDialog.show();
	}

	/**
	 * Returns "" for a key that is missing or mapped to null.
	 */
	private static String value(HashMap<String, String> map, String key) {
		String value = map.get(key);
		return value == null ? "" : value;
	}

	// 订单信息转为表单字符串
	private static String payForm(PayInfomayi p) {
		// The field order here is the order of the encoded form, because RequestParams keeps
		// insertion order.
		RequestParams form = new RequestParams();
		form.put("order", p.getOrder());
		form.put("gameid", p.getGameid());
		form.put("serverid", p.getServerid());
		form.put("money", p.getMoney());
		form.put("account", p.getAccount());
		form.put("uid", p.getUid());
		form.put("ip", p.getIp());
		form.put("payName", p.getPayName());
		form.put("channelid", p.getChannelid());
		form.put("areaid", p.getAreaid());
		form.put("token", p.getToken());
		form.put("pdata", p.getPdata());
		form.put("rolelevel", p.getRolelevel());
		form.put("rolename", p.getRolename());
		form.put("roleid", p.getRoleid());
		form.put("goodid", p.getGoodid());
		form.put("goodnum", p.getGoodnum());
		form.put("goodName", p.getGoodName());
		form.put("serverName", p.getServerName());
		form.put("pext", p.getPext());
		form.put("vip", p.getVip());
		return form.toString();
	}

	// 支付方式列表
	private static class PayTypeAdapter extends BaseAdapter {
		private final Context context;

		PayTypeAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count is the length of PAY_TYPES, which is three.
			return PAY_TYPES.length;
		}

		@Override
		public Object getItem(int position) {
			return PAY_TYPES[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String pkg = context.getPackageName();
			// A recycled row is reused; a new one is inflated only when none is given, and the
			// image and title are bound again each time.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						OutilTool.getIdByName("hxmayi_item_view", "layout", pkg, context), parent, false);
			}
			((ImageView) convertView.findViewById(OutilTool.getIdByName("zs_payimage", "id", pkg, context)))
					.setImageResource(OutilTool.getIdByName(PAY_TYPES[position][1], "drawable", pkg, context));
			((TextView) convertView.findViewById(OutilTool.getIdByName("zs_paytitle", "id", pkg, context)))
					.setText(PAY_TYPES[position][0]);
			return convertView;
		}
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onRestart() {
	}

	/**
	 * 已登录时显示悬浮按钮
	 */
	@Override
	public void onResume() {
		// Shows the button only while the token is non-empty; endSession resets it to "".
		if (context != null && !"".equals(LoginInfomayi.zhognshangToken)) {
			showFloat(context);
		}
	}

	@Override
	public void onPause() {
		// Hides the button whenever the activity pauses; onResume shows it again if the session is
		// still active.
		hideFloat(context);
	}

	@Override
	public void onStop() {
	}

	@Override
	public void onNewIntent(Intent intent) {
	}

	@Override
	public void onDestroy() {
		hideFloat(context);
	}
}
