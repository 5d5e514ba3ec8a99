/*
 * Sends SDK account and statistics requests as UTF-8 form POSTs. Each public method builds a
 * RequestParams form and hands it to post. post appends the method name to the base url, runs the
 * HTTP call on a new thread and passes the outcome to callBack, which delivers it on the main
 * looper. The base url comes from the config read in the constructor; if that read fails it stays
 * "", and every request then fails as an error.
 */
package com.lanvadex.core;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.ZSResultListener;
import com.lanvadex.msdk.api.ZsConfig;
import com.lanvadex.msdk.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求：每个方法把表单POST到 url + 方法名，在子线程请求，在主线程回调
 */
public class RequestManager {
	/**
	 * Connect and read timeout in milliseconds; when either expires, a SocketTimeoutException is
	 * raised and reported through onRequestTimeout.
	 */
	private static final int TIMEOUT = 15000;
	/**
	 * Base address that each method name is appended to directly; it stays "" when the config
	 * cannot be read.
	 */
	private String url = "";
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever worker thread finished
	 * the request.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	public RequestManager(Context context) {
		// ZsConfig calls this listener before its own constructor returns, so url is already set
		// when this constructor ends.
		new ZsConfig(context, new ZSResultListener() {
			@Override
			public void onSuccess(Bundle bundle) {
				// post concatenates this value with the method name without adding a separator, so
				// the configured value must already end with whatever the server path needs.
				url = bundle.getString("url", "");
			}

			@Override
			public void onFailture(String msg) {
				System.out.println("RequestManager: " + msg);
			}
		});
	}

	/**
	 * 提交错误日志
	 */
	public void sendErrorLog(String platform, RequestParams params, RequestCallBack cb) {
		RequestParams form = new RequestParams();
		form.put("platform", platform);
		// params may be null, and then only platform is sent; an entry named "platform" in params
		// overwrites the argument's value.
		if (params != null) {
			for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
				form.put(entry.getKey(), entry.getValue());
			}
		}
		post("sendErrorLog", form, cb);
	}

	/**
	 * 获取短信验证码
	 */
	public void Smcode(String account, String phone, String androidId, String type, RequestCallBack cb) {
		RequestParams form = new RequestParams();
		form.put("account", account);
		form.put("phone", phone);
		form.put("androidid", androidId);
		form.put("type", type);
		post("Smcode", form, cb);
	}

	/**
	 * 绑定手机
	 */
	public void Smbangding(String code, String account, String phone, String androidId, RequestCallBack cb) {
		RequestParams form = new RequestParams();
		form.put("code", code);
		form.put("account", account);
		form.put("phone", phone);
		form.put("androidid", androidId);
		post("Smbangding", form, cb);
	}

	/**
	 * 校验验证码
	 */
	public void checkYzm(String phone, String code, String androidId, RequestCallBack cb) {
		RequestParams form = new RequestParams();
		form.put("phone", phone);
		form.put("code", code);
		form.put("androidid", androidId);
		post("checkYzm", form, cb);
	}

	/**
	 * 手机号注册
	 */
	public void registerPhone(String code, InitBeanmayi init, LoginInfomayi info, RequestCallBack cb) {
		// The code is put after the login fields, so it is the last field in the encoded body.
		RequestParams form = loginForm(info);
		form.put("code", code);
		post("registerPhone", form, cb);
	}

	/**
	 * 账号登录
	 */
	public void login(InitBeanmayi init, LoginInfomayi info, RequestCallBack cb) {
		post("login", loginForm(info), cb);
	}

	/**
	 * 账号注册
	 */
	public void register(InitBeanmayi init, LoginInfomayi info, RequestCallBack cb) {
		post("register", loginForm(info), cb);
	}

	/**
	 * 重置密码，password为加密后的密码
	 */
	public void resetPwd(String phone, String password, String androidId, RequestCallBack cb) {
		RequestParams form = new RequestParams();
		form.put("phone", phone);
		form.put("password", password);
		form.put("androidid", androidId);
		post("resetPwd", form, cb);
	}

	/**
	 * 登录信息统计
	 */
	public void statisticsLoginInfo(InitBeanmayi init, RequestCallBack cb, String pdata) {
		// This method and statisticsLoginPower send the same form and differ only in the endpoint
		// name.
		post("statisticsLoginInfo", statisticsForm(init, pdata), cb);
	}

	/**
	 * 登录性能统计
	 */
	public void statisticsLoginPower(InitBeanmayi init, RequestCallBack cb, String pdata) {
		post("statisticsLoginPower", statisticsForm(init, pdata), cb);
	}

	/**
	 * 发送游戏角色信息
	 */
	public void sendRoleInfo(String state, HashMap<String, String> map, RequestCallBack cb) {
		RequestParams form = new RequestParams();
		form.put("state", state);
		// map must be non-null, or iteration throws on the caller's thread before any request
		// starts; a "state" key in map overwrites the state argument.
		for (Map.Entry<String, String> entry : map.entrySet()) {
			form.put(entry.getKey(), entry.getValue());
		}
		post("sendRoleInfo", form, cb);
	}

	/**
	 * Copies each login field from info; RequestParams.put turns any null getter result into "".
	 */
	private RequestParams loginForm(LoginInfomayi info) {
		RequestParams form = new RequestParams();
		form.put("username", info.getUserName());
		form.put("password", info.getpwWord());
		form.put("ip", info.getthisIp());
		form.put("gameid", info.getgameId());
		form.put("platform", info.getplatformId());
		form.put("channel", info.getchannel());
		form.put("area", info.getareaId());
		form.put("pdata", info.getPdata());
		return form;
	}

	private RequestParams statisticsForm(InitBeanmayi init, String pdata) {
		RequestParams form = new RequestParams();
		// Account and uid come from the static session fields, so they are "" when nobody is
		// logged in.
		form.put("account", LoginInfomayi.zhognshangAccount);
		form.put("uid", LoginInfomayi.zhognshangUid);
		form.put("gameid", init.getGameid());
		form.put("platform", init.getplatform());
		form.put("channel", init.getchannel());
		form.put("area", init.getarea());
		form.put("version", init.getversion());
		form.put("status", init.getStatus());
		form.put("oufo", init.getLoginResult());
		// Concatenating with "" turns the numbers into decimal strings, e.g. loginTime 1520
		// becomes "1520".
		form.put("logintime", "" + init.getLoginTime());
		form.put("loginmemory", "" + init.getLoginMemory());
		form.put("pdata", pdata);
		return form;
	}

	/**
	 * 子线程POST表单，主线程回调
	 */
	private void post(final String method, final RequestParams form, final RequestCallBack cb) {
		// The address is built on the caller's thread, so a later change to url does not affect a
		// request already started.
		final String address = url + method;
		// Each call starts its own thread with no pool or queue, so concurrent requests run in
		// parallel and their callbacks arrive in completion order.
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
					conn.setConnectTimeout(TIMEOUT);
					conn.setReadTimeout(TIMEOUT);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					// The body is the URL-encoded string from RequestParams.toString and must be
					// written before getResponseCode is read.
					OutputStream out = conn.getOutputStream();
					out.write(form.toString().getBytes("UTF-8"));
					out.close();
					int code = conn.getResponseCode();
					// Any status other than 200, including other 2xx codes, is reported as an
					// error such as "HTTP 404", and the body is not read.
					if (code != HttpURLConnection.HTTP_OK) {
						callBack(cb, 1, "HTTP " + code);
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					int n;
					// Reads the whole response into memory in 4096-byte chunks until read returns
					// -1.
					while ((n = in.read(buf)) != -1) {
						body.write(buf, 0, n);
					}
					in.close();
					// The body is decoded as UTF-8 whatever charset the response declares.
					callBack(cb, 0, body.toString("UTF-8"));
				} catch (SocketTimeoutException e) {
					// This catch comes before the general one so that timeouts reach
					// onRequestTimeout; "" + a null message yields "null".
					callBack(cb, 2, "" + e.getMessage());
				} catch (Exception e) {
					// Any other failure is reported as an error with the exception's toString.
					// This includes the malformed address that results when url is "".
					callBack(cb, 1, "" + e);
				}
			}
		}.start();
	}

	// result: 0 成功, 1 错误, 2 超时
	private void callBack(final RequestCallBack cb, final int result, final String content) {
		// A null cb is checked here, so callers may pass null and ignore the result; any result
		// other than 0 or 2 goes to onRequestError.
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (cb == null) {
					return;
				}
				if (result == 0) {
					cb.onRequestSuccess(content);
				} else if (result == 2) {
					cb.onRequestTimeout(content);
				} else {
					cb.onRequestError(content);
				}
			}
		});
	}
}
