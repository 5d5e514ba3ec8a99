/*
 * Shows a full-screen dialog where a user registers an account with a phone number, an SMS code
 * and a password. The code button sends RequestManager.Smcode, and a good reply starts a countdown
 * driven by timeHandler messages: 1 starts it, 2 ticks once a second, and 4 resets the button
 * after a failure. The register button checks the inputs in a fixed order, then calls
 * reagistSingal. On success that stores the account, fills LoginInfomayi's static fields, updates
 * init and tells loginListener. Cancel and Back hand control to SdkDialogManager instead of
 * dismissing directly.
 */
package com.renraVex.view;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Debug;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.means.SdkDialog;
import com.lanvadex.means.SdkDialogManager;
import com.lanvadex.means.SdkMatcher;
import com.lanvadex.msdk.BaseZHwanCore;
import com.lanvadex.msdk.api.AccountTools;
import com.lanvadex.msdk.api.DialogButLister;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.ZSloginResultListener;
import com.lanvadex.msdk.api.sdk.ZsPlatform;

import java.sql.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机账号注册界面
 */
public class User_dialog_phoneRegister extends Dialog {

    String accountmayi = "";
    /**
     * Gets onSuccess(1, bundle) or onFailture(message) from reagistSingal's success callback;
     * timeouts and network errors do not reach it.
     */
    ZSloginResultListener loginListener = null;
    private Context context;
    /**
     * Holds the info text of the last successful SMS-code reply, which is also shown as a toast;
     * reagistSingal declares its own local test that shadows this field.
     */
    public String test = "";
    private ImageView zs_dialog_phonoregister_pwdshow;// 显示密码
    private Button zs_dialog_phonoregister_ok;// 注册
    /**
     * Starts false and is flipped only by the pwdshow click listener in initdata, so it stays in
     * step with the input type set there.
     */
    boolean isbool1 = false;
    LinearLayout zs_dialog_phonoregister_canle;
    TextView phone;
    TextView smcode;

    /**
     * Root view inflated in onCreate and used as content; show() sets the immersive flags on it
     * each time the dialog appears.
     */
    View roost;

    /**
     * 60秒倒计时
     */
    int num = 60;
    /**
     * 获取短信验证码按钮
     */
    TextView zs_dialog_phonoregister_getYZM;
    /**
     * 用户输入手机号码
     */
    private EditText zs_dialog_phonoregister_phone;
    /**
     * 用户输入验证码
     */
    private EditText zs_dialog_phonoregister_input_ymz;
    /**
     * 用户输入密码
     */
    private EditText zs_dialog_phonoregister_pwd2;
    /**
     * 协议
     */
    TextView zs_dialog_phonoregister_xieyi;
    /**
     * 关联协议界面的协议复选框
     */
    CheckBox zs_dialog_phonoregister_xieyi_cb;


    /**
     * True while a countdown runs. Case 2 only queues the next tick when this is true, so clearing
     * it in case 4 or at zero ends the tick chain even if one tick is already queued.
     */
    boolean bool = false;
    /**
     * Created without a Looper argument, so it runs on the looper of the thread that builds the
     * dialog; all countdown view updates happen there.
     */
    Handler timeHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            // Example: message 1 shows "重新发送60" and queues a tick. Ticks then show 59 down to 1 at
            // one-second steps. The sixtieth tick brings num to 0, restores the button and stops.
            switch (msg.what) {
                case 1:
                    // 重置数据
                    num = 60;
                    // 设置显示验证码发送不可点击
                    zs_dialog_phonoregister_getYZM.setText("重新发送" + num);
                    zs_dialog_phonoregister_getYZM.setEnabled(false);
                    Message message = new Message();
                    message.what = 2;
                    // Removes any further queued start requests so a second 1 cannot restart the
                    // count.
                    timeHandler.removeMessages(1);
                    timeHandler.sendMessageDelayed(message, 1000);
                    // Lets the first tick in case 2 pass its bool check and keep the chain going.
                    bool = true;
                    break;
                case 2:
                    num--;
                    // num is tested after the decrement, so the text never shows 0; reaching it
                    // re-enables the button and drops any queued tick.
                    if (num == 0) {
                        zs_dialog_phonoregister_getYZM.setBackgroundResource(OutilTool.getIdByName("hxmayi_icon_sm", "drawable", context.getPackageName(), context));
                        zs_dialog_phonoregister_getYZM.setText("发送短信验证");
                        zs_dialog_phonoregister_getYZM.setEnabled(true);
                        timeHandler.removeMessages(2);
                        bool = false;
                    } else {
                        // When bool is false, a leftover tick does nothing and queues no new tick,
                        // so a reset from case 4 is not overwritten.
                        if (bool) {
                            zs_dialog_phonoregister_getYZM.setText("重新发送" + num);
                            Message ms = new Message();
                            ms.what = 2;
                            timeHandler.sendMessageDelayed(ms, 1000);
                            bool = true;
                        }
                    }
                    break;
                // Sent by every failure path of the SMS request: timeout, network error, a false
                // status and an unparsable reply.
                case 4:
                    num=60;
                    bool=false;
                    // 请求失败，停止倒计时
                    timeHandler.removeMessages(2);
                    // 			设置按钮的背景图片
                    zs_dialog_phonoregister_getYZM.setBackgroundResource(OutilTool.getIdByName("hxmayi_icon_sm", "drawable", context.getPackageName(), context));
                    // 请求失败后把验证码发送按钮设置为可以点击和显示“发送短信验证”文字
                    zs_dialog_phonoregister_getYZM.setText("发送短信验证");
                    zs_dialog_phonoregister_getYZM.setEnabled(true);
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Only stores references. Views and requestManager are created in onCreate, so the click
     * handlers and reagistSingal depend on onCreate having run.
     */
    public User_dialog_phoneRegister(Context context, InitBeanmayi init, ZSloginResultListener loginListener) {
        super(context);
        this.context = context;
        this.loginListener = loginListener;
        this.init = init;
    }
    /**
     * Created in onCreate and shared by the SMS request, the registration request and both
     * statistics requests.
     */
    RequestManager requestManager;
    /**
     * Supplies IP, game, platform, channel, area and version to the requests, and receives login
     * time, memory, status and result from reagistSingal.
     */
    InitBeanmayi init;
    @Override
    public void show() {
        // On the first showing super.show() runs onCreate, so roost and the code button exist
        // before the lines below use them.
        super.show();
        roost.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        | View.SYSTEM_UI_FLAG_IMMERSIVE);
        // dismiss() 停下的倒计时，再次显示时接着走
        if (zs_dialog_phonoregister_getYZM.getText().toString().startsWith("重新发送") && !timeHandler.hasMessages(2)) {
            // The text still starts with "重新发送" and bool stays true after dismiss, so one queued
            // tick restarts the chain where it stopped. The hasMessages check keeps two chains
            // from running, which would count down twice per second.
            timeHandler.sendEmptyMessageDelayed(2, 1000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        getContext().setTheme(OutilTool.getIdByName("ZS_Mdialog", "style", context.getPackageName(), context));
        roost = View.inflate(context, OutilTool.getIdByName("hxmayi_dialog_phoneregister", "layout", context.getPackageName(), context), null);
        // The feature request has to come before setContentView below, because a window refuses
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        setContentView(roost);
        requestManager = new RequestManager(context);
        // init must run before initdata, since initdata attaches listeners to views that init
        // looks up.
        init();
        initdata();
    }

    /**
     * Looks up each view by resource name at runtime through OutilTool.getIdByName against the
     * host package, so the layout in that package must define these ids.
     */
    private void init() {
        zs_dialog_phonoregister_canle = (LinearLayout) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_canle", "id", context.getPackageName(), context));
        zs_dialog_phonoregister_pwdshow = (ImageView) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_pwdshow", "id", context.getPackageName(), context));
        zs_dialog_phonoregister_ok = (Button) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_ok", "id", context.getPackageName(), context));
        zs_dialog_phonoregister_getYZM = (TextView) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_getYZM", "id", context.getPackageName(), context));
        zs_dialog_phonoregister_phone = (EditText) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_phone", "id", context.getPackageName(), context));
        zs_dialog_phonoregister_input_ymz = (EditText) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_input_ymz", "id", context.getPackageName(), context));
        zs_dialog_phonoregister_pwd2 = (EditText) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_pwd2", "id", context.getPackageName(), context));
        zs_dialog_phonoregister_xieyi = (TextView) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_xieyi", "id", context.getPackageName(), context));
        zs_dialog_phonoregister_xieyi_cb = (CheckBox) findViewById(OutilTool.getIdByName("zs_dialog_phonoregister_xieyi_cb", "id", context.getPackageName(), context));

        // 获取手机号,存储到此处
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Activity.TELEPHONY_SERVICE);

        // A null or empty line number leaves the phone field as the layout has it. Otherwise each
        // "+86" is removed, so "+86" followed by 11 digits fills in just the 11 digits.
        if (telephonyManager.getLine1Number() != null) {

            // 返回手机号码
            String number = telephonyManager.getLine1Number();
            if (!number.equals("")) {
                // 去除+86
                String phoneNumber = number.replace("+86", "");
                zs_dialog_phonoregister_phone.setText("" + phoneNumber);

            }

        }
        // 获取验证码
        zs_dialog_phonoregister_getYZM.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String phoho = zs_dialog_phonoregister_phone.getEditableText().toString();
                // The raw text is checked here, while the request below sends the trimmed text.
                if (!SdkMatcher.isMobile(phoho)) {
                    OutilTool.showTost_zs(context, "手机号码不合法!");
                } else {

                    // 请求期间发送按钮不可点击
                    zs_dialog_phonoregister_getYZM.setEnabled(false);
                    // 获取手机的Android_id
                    String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                    // Asks for an SMS code with an empty first argument, the trimmed phone,
                    // ANDROID_ID and type "phone_register". Every callback ends with message 1,
                    // which keeps the button disabled for the countdown, or message 4, which
                    // re-enables it.
                    requestManager.Smcode("", phoho.trim(), androidId, "phone_register", new RequestCallBack() {


                        @Override
                        public void onRequestTimeout(String errorMsg) {
                            // 超时提示
                            new SdkDialog().showDialogMessage(context, "网络超时");
                            // Resets the countdown state and re-enables the button that was
                            // disabled before the request.
                            timeHandler.sendEmptyMessage(4);

                        }

                        @Override
                        public void onRequestSuccess(String content) {
                            // 验证码发送成功的提示
                            try {

                                // This background is set on any reply that reaches this callback,
                                // before parsing. Case 4 puts back hxmayi_icon_sm when the request
                                // fails, and the end of the countdown when it succeeds.
                                zs_dialog_phonoregister_getYZM.setBackgroundResource(OutilTool.getIdByName("hxmayi_send_not", "drawable", context.getPackageName(), context));
                                // The reply must be JSON with a boolean status and a string info;
                                // if either is missing, the JSONException branch treats it like a
                                // timeout.
                                JSONObject jsonObj = new JSONObject(content);
                                boolean loginback = jsonObj.getBoolean("status");

                                if (loginback) {
                                    test = jsonObj.getString("info");

                                    OutilTool.showTost_zs(context, "" + test);
                                    // Starts the countdown only once the server confirms the code
                                    // was sent.
                                    timeHandler.sendEmptyMessage(1);
                                } else {
                                    // 请求失败时，弹出失败原因
                                    new SdkDialog().showDialogMessage(context, "" + jsonObj.getString("info"));
                                    timeHandler.sendEmptyMessage(4);
                                }

                            } catch (JSONException e) {
                                // 请求失败的弹出提示
                                new SdkDialog().showDialogMessage(context, "网络超时");
                                timeHandler.sendEmptyMessage(4);
                            }
                        }

                        @Override
                        public void onRequestError(String errorMsg) {
                            // 网络错误的提示
                            new SdkDialog().showDialogMessage(context, "网络超时");
                            timeHandler.sendEmptyMessage(4);

                        }
                    });

                }
            }


        });

    }

    /**
     * Returns true for every key, so no key reaches Dialog's default handling. Back therefore does
     * not close the dialog itself; it asks SdkDialogManager to switch from the phone-register
     * dialog to the login dialog.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 手机返回键，设置对话框不能dismiss
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // 手机返回键，响应“取消”按钮事件
            // 保证手机界面的切换

            SdkDialogManager.showDialog(SdkDialogManager.SDM_LoginDialog,SdkDialogManager.SDM_PhoneRegister);
        }
         return true;
    }

    /**
     * 关闭时停止倒计时
     */
    @Override
    public void dismiss() {
        super.dismiss();
        // Drops pending ticks so no countdown update reaches the views after the dialog closes;
        // show() resumes the countdown.
        timeHandler.removeMessages(2);
    }

    /**
     * 手机注册界面消失
     */
    private void phonoregisterDismiss() {
        // The isShowing guard turns later calls into no-ops, which matters because the success
        // dialog's button and the setTimeGame callback both call this method.
        if (this.isShowing()) {
            this.cancel();
            this.dismiss();
        }
    }

    // 界面的各种点击事件
    private void initdata() {

        // 取消事件
        zs_dialog_phonoregister_canle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Does the same as the Back key, so both ways out lead to the login dialog.
                SdkDialogManager.showDialog(SdkDialogManager.SDM_LoginDialog,SdkDialogManager.SDM_PhoneRegister);
            }
        });

        // 显示密码复选项
        zs_dialog_phonoregister_pwdshow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // isbool1 true means the password is shown in plain text. Hiding sets text plus
                // password variation; showing sets text plus visible-password variation.
                if (isbool1) {
                    isbool1 = false;
                    // hxmayi_view_pw is the icon shown while the password is hidden, and
                    // hxmayi_view_pw_hi while it is visible.
                    zs_dialog_phonoregister_pwdshow.setImageResource(OutilTool.getIdByName("hxmayi_view_pw", "drawable", context.getPackageName(), context));
                    zs_dialog_phonoregister_pwd2.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);

                } else {
                    isbool1 = true;
                    zs_dialog_phonoregister_pwdshow.setImageResource(OutilTool.getIdByName("hxmayi_view_pw_hi", "drawable", context.getPackageName(), context));
                    zs_dialog_phonoregister_pwd2.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        // 用户协议文本
        zs_dialog_phonoregister_xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // 协议复选项变为选中
                zs_dialog_phonoregister_xieyi_cb.setChecked(true);
                // The agreement box is ticked before the agreement dialog opens, so opening it
                // counts as acceptance; a new dialog is built on each click.
                User_agreement_dialog smview = new User_agreement_dialog(context);
                if (!smview.isShowing()) {
                    smview.show();
                }

            }

        });

        // 注册事件
        zs_dialog_phonoregister_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                // Checks run in order: phone format, non-empty code, non-empty password, length 6
                // to 16 inclusive, then the agreement box. The first failure shows its message and
                // stops. Example: a 5-character password gets "不能小于6位", 17 characters get
                // "不能大于16位", and 6 or 16 pass.
                String phoho = zs_dialog_phonoregister_phone.getEditableText().toString();
                if (!SdkMatcher.isMobile(phoho)) {
                    new SdkDialog().showDialogMessage(context, "手机号码格式错误!");
                } else {
                    String yzm = zs_dialog_phonoregister_input_ymz.getEditableText().toString();
                    if (yzm == null || "".equals(yzm)) {
                        new SdkDialog().showDialogMessage(context, "验证码不能为空!");
                    } else {
                        // Kept in the pwd field as well as passed to reagistSingal, which encrypts
                        // it again when saving the account.
                        pwd = zs_dialog_phonoregister_pwd2.getEditableText().toString();
                        if (pwd == null || "".equals(pwd)) {
                            new SdkDialog().showDialogMessage(context, "请输入密码!");
                        } else {
                            if (pwd.length() < 6) {
                                new SdkDialog().showDialogMessage(context, "密码长度不能小于6位!");
                            } else if (pwd.length() > 16) {
                                new SdkDialog().showDialogMessage(context, "密码长度不能大于16位!");
                            } else {
                                // 检测复选项是否选中
                                if (!zs_dialog_phonoregister_xieyi_cb.isChecked()) {
                                    // 没有选中时，提示用户勾选协议
                                    new SdkDialog().showDialogMessage(context, "请阅读用户协议!");
                                } else {
                                    reagistSingal(loginListener, phoho, pwd, yzm);
                                }
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * Last password read by the register click; it is empty until that click passes the code
     * check.
     */
    String pwd = "";

    /**
     * Fetched again on each getMemory call.
     */
    private ActivityManager mActivityManager;

    /**
     * 得到运行进程列表中第一个进程的内存占用
     */
    public int getMemory() {

        // Takes the first entry of getRunningAppProcesses and looks up that pid's memory. The
        // result is dalvikPrivateDirty, which Debug.MemoryInfo gives in kilobytes.
        mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningAppProcessInfo> runningAppProcessesList = mActivityManager.getRunningAppProcesses();

        int pid = runningAppProcessesList.get(0).pid;

        int uid = runningAppProcessesList.get(0).uid;

        String processName = runningAppProcessesList.get(0).processName;
        int[] pids = new int[]{pid};

        Debug.MemoryInfo[] memoryInfo = mActivityManager.getProcessMemoryInfo(pids);

        int memorySize = memoryInfo[0].dalvikPrivateDirty;

        return memorySize;
    }

    /**
     * 请求服务器进行注册
     */
    public void reagistSingal(final ZSloginResultListener loginListener, String names, final String pw, String yzm) {
        // The username is the phone number and the password is sent only in the form
        // OutilTool.encryptByPublic returns. IP and version come from init and are also passed to
        // addCommonInfo for the Pdata part.
        LoginInfomayi info = new LoginInfomayi();
        info.putUserName(names);
        info.putpwWord(OutilTool.encryptByPublic(pw));
        info.putthisIp(init.getWifiIp());
        info.putgameId(init.getGameid());
        info.putplatformId(init.getplatform());
        info.putchannel(init.getchannel());
        info.putareaId(init.getarea());
        info.putPdata(OutilTool.addCommonInfo(context, init.getWifiIp(), init.getversion()));
        // Sends the SMS code separately from info, together with init.
        requestManager.registerPhone(yzm, init, info, new RequestCallBack() {

            @Override
            public void onRequestSuccess(String content1) {

                try {
                    // The millisecond time and memory size go into init before the reply is
                    // parsed, so they are recorded whether registration succeeds or fails.
                    Date curDate = new Date(System.currentTimeMillis());
                    init.setLoginTime(curDate.getTime());
                    init.setLoginMemory(getMemory());
                    JSONObject jsonObj = new JSONObject(content1);
                    boolean loginback = jsonObj.getBoolean("status");
                    // On success, info must be an object with uid, account and token. A missing
                    // field throws into the catch below, after the memory and time updates but
                    // before the listener is called.
                    if (loginback) {

                        init.setStatus("1");
                        JSONObject data = new JSONObject(content1).getJSONObject("info");
                        // Builds the stored login result as JSON with status, flag, url and a
                        // nested info holding only uid and account; the token is kept out of it.
                        HashMap<String, Object> loginMap = new HashMap<String, Object>();
                        HashMap<String, Object> loginMap1 = new HashMap<String, Object>();
                        loginMap.put("status", jsonObj.get("status"));
                        loginMap.put("flag", jsonObj.get("flag"));
                        loginMap.put("url", jsonObj.get("url"));
                        loginMap1.put("uid", data.get("uid"));
                        loginMap1.put("account", data.get("account"));
                        loginMap.put("info", loginMap1);
                        String test = ZsPlatform.mapToJson(loginMap);
                        init.setLoginResult(test);
                        UserInfomayi user = new UserInfomayi();
                        user.setUname("" + data.getString("account"));
                        user.setUpwd(OutilTool.encryptByPublic(pw));
                        // Saves the returned account name with the encrypted password through
                        // AccountTools.
                        AccountTools.setAccountToFile(context, user);
                        Bundle mBundle = new Bundle();
                        mBundle.putString("uid", "" + data.getString("uid"));
                        mBundle.putString("token", "" + data.getString("token"));
                        // These static fields carry the new account, uid and token to code outside
                        // this dialog; failure, timeout and error paths clear the token.
                        LoginInfomayi.zhognshangAccount = data.getString("account");
                        LoginInfomayi.zhognshangUid = data.getString("uid");
                        LoginInfomayi.zhognshangToken = data.getString("token");
						BaseZHwanCore.sendLog("注册成功");
                        // The listener is told of success before the success dialog appears, and
                        // the register dialog stays open until a callback below closes it.
                        loginListener.onSuccess(1, mBundle);
                        SdkDialog sdkDialog = new SdkDialog();
                        sdkDialog.showDialogMessage((Activity) context, "注册成功", "进入游戏",new DialogButLister() {
							@Override
							public void butCallBack(int but_status) {
								phonoregisterDismiss();
							}
						});
                        // The setTimeGame callback closes the register dialog like the button
                        // does; whichever runs second finds it already closed.
                        sdkDialog.setTimeGame(true, false, 3, new DialogButLister() {
                            @Override
                            public void butCallBack(int but_status) {
                                phonoregisterDismiss();
                            }
                        });


                        // Login statistics are sent only after a successful registration, and
                        // their callbacks ignore every result.
                        requestManager.statisticsLoginInfo(init, new RequestCallBack() {

                            @Override
                            public void onRequestTimeout(String errorMsg) {

                            }

                            @Override
                            public void onRequestSuccess(String content) {

                            }

                            @Override
                            public void onRequestError(String errorMsg) {

                            }
                        }, ZsPlatform.pdata);

                    } else {
                        // Failure path: status "0", the server's info is shown, stored as the
                        // login result and passed to onFailture, and the token is cleared.
                        init.setStatus("0");
                        JSONObject data = new JSONObject(content1);
                        OutilTool.showTost_zs(context, data.getString("info"));
                        init.setLoginResult(data.getString("info"));
                        LoginInfomayi.zhognshangToken = "";
						BaseZHwanCore.sendLog(""+data.getString("info"));
                        loginListener.onFailture("" + data.getString("info"));


                    }
                    // Power statistics are sent after both a true and a false status, with
                    // ZsPlatform.pdata, but not after a JSON error.
                    requestManager.statisticsLoginPower(init, new RequestCallBack() {

                        @Override
                        public void onRequestTimeout(String errorMsg) {

                        }

                        @Override
                        public void onRequestSuccess(String content) {

                        }

                        @Override
                        public void onRequestError(String errorMsg) {

                        }
                    }, ZsPlatform.pdata);


                } catch (JSONException e) {
                    // A parse failure is only printed, so loginListener gets no call and the
                    // dialog stays as it was.
                    e.printStackTrace();

                }


            }

            @Override
            public void onRequestTimeout(String errorMsg) {
                // Timeout and network error clear the token and show a toast only; loginListener
                // is not called and the user can press register again.
                LoginInfomayi.zhognshangToken = "";
                OutilTool.showTost_zs(context, "" + "网络超时");

            }

            @Override
            public void onRequestError(String errorMsg) {
                LoginInfomayi.zhognshangToken = "";
                OutilTool.showTost_zs(context, "" + "网络错误");

            }
        });
    }


}
