/*
 * Drives MainActivity the way the game engine does: it passes JSON request strings to
 * unityToLanvaDex and reads the replies UnityPlayer records as object, method and payload. Each
 * test starts from a cleared reply list, blank static login fields and an activity that has
 * already answered init. It then checks the dialogs opened, the services started or stopped, and
 * the records AccountServer keeps of what reached it. Background work answers later, so tests idle
 * the main looper after each send and poll with waitFor for server records or callbacks.
 */
package com.norletra.GunDam;

import static com.lanvadex.TestSupport.click;
import static com.lanvadex.TestSupport.latest;
import static com.lanvadex.TestSupport.view;
import static com.lanvadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.lanvadex.TestSupport;
import com.lanvadex.core.RequestManager;
import com.lanvadex.core.SendCrashActivity;
import com.lanvadex.floatView.FloatWindowService;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.ZSwanCore;
import com.lanvadex.msdk.api.AccountTools;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.ZSResultListener;
import com.lanvadex.stub.AccountServer;
import com.renraVex.view.PayChooseDialog;
import com.renraVex.view.PayWebDialog;
import com.renraVex.view.hxmayi_LoginDialog;
import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** MainActivity as Unity drives it (unityToLanvaDex), with the SDK core and the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private AccountServer server;
    private MainActivity activity;

    @Before
    public void setUp() {
        server = TestSupport.server();
        // UnityPlayer keeps sent messages in static state; clearing it keeps replies from earlier
        // tests out of answers().
        UnityPlayer.clear();
        // These login fields are static as well; resetting them stops a token left by one test
        // from making the next look logged in.
        LoginInfomayi.zhognshangAccount = LoginInfomayi.zhognshangUid = LoginInfomayi.zhognshangToken = "";
        // Set before the activity is built, so the activity is created with external storage
        // reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every test begins after init has been answered, and initAnswersTheConfig reads this very
        // reply.
        send("{\"methodName\":\"init\"}");
    }

    private void send(String request) {
        activity.unityToLanvaDex(request);
        // Idling runs whatever the request posted to the main thread before the caller asserts.
        // Work still running on other threads needs waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> answers(String method) {
        // In each recorded message, index 1 is the callback method name and index 2 its JSON
        // payload. The stream keeps the payloads for one method in send order.
        return UnityPlayer.sent().stream().filter(m -> m[1].equals(method)).map(m -> m[2]).collect(Collectors.toList());
    }

    private static JSONObject last(String method) throws Exception {
        List<String> all = answers(method);
        // If the method never answered, index -1 throws, so the test fails with an exception
        // instead of an assertion.
        return new JSONObject(all.get(all.size() - 1));
    }

    /** Registers a new account on the stand-in; returns the encrypted password the SDK saves. */
    private String register(String name) {
        LoginInfomayi info = new LoginInfomayi();
        info.putUserName(name);
        // The password is encrypted with OutilTool.encryptByPublic, as the SDK sends it. That
        // encrypted value is what register returns and what a saved account stores.
        info.putpwWord(OutilTool.encryptByPublic("secret1"));
        // No callback is given, so completion is seen only by polling the server for the new
        // account.
        new RequestManager(activity).register(null, info, null);
        waitFor(() -> server.hasAccount(name));
        return info.getpwWord();
    }

    private String startedService() {
        // Takes the next service the activity started; if none was started since the last read,
        // getComponent is called on null and throws.
        return shadowOf(activity).getNextStartedService().getComponent().getClassName();
    }

    @Test
    public void initAnswersTheConfig() throws Exception {
        Properties config = new Properties();
        // Expected values come from the same zsconfig.properties asset, so the test follows
        // whatever the asset holds instead of fixed strings.
        config.load(activity.getAssets().open("zsconfig.properties"));
        JSONObject answer = last("InitCallback");
        assertEquals("0", answer.getString("status"));
        for (String key : new String[] { "version", "gameid", "platform", "area", "channel", "adid", "adtype" }) {
            assertEquals(key, config.getProperty(key), answer.getString(key));
        }
    }

    @Test
    public void loginThroughTheDialogThenAutoLoginWithTheSavedAccount() throws Exception {
        // The nanoTime suffix gives each run a name the server hasn't seen, so registering doesn't
        // collide with an account from an earlier run.
        String name = "m" + System.nanoTime();
        register(name);
        send("{\"methodName\":\"login\"}");
        Dialog dialog = latest();
        assertTrue(dialog instanceof hxmayi_LoginDialog && dialog.isShowing());
        ((EditText) view(dialog, "zs_dialog_login_username")).setText(name);
        ((EditText) view(dialog, "zs_dialog_login_pwd")).setText("secret1");
        click(dialog, "zs_dialog_login_sub");
        // Login answers asynchronously; waiting for exactly one reply also shows the dialog
        // answered only once.
        waitFor(() -> answers("LoginCallback").size() == 1);
        JSONObject answer = last("LoginCallback");
        assertTrue(answer.getString("userid").length() > 0 && answer.getString("usertoken").length() > 0);
        // The token sent to the game must equal LoginInfomayi.zhognshangToken, the field that
        // logout and changeAccount later clear.
        assertEquals(LoginInfomayi.zhognshangToken, answer.getString("usertoken"));
        assertEquals(FloatWindowService.class.getName(), startedService());

        // 已保存账号：两秒后自动登录
        send("{\"methodName\":\"login\"}");
        // Nothing is typed this time, and waitFor must span the delay before the saved account is
        // sent. The same userid shows that the same account logged in.
        waitFor(() -> answers("LoginCallback").size() == 2);
        assertEquals(answer.getString("userid"), last("LoginCallback").getString("userid"));
    }

    @Test
    public void logoutAsksAndLoginOutAnswersThroughCode2() throws Exception {
        // A non-empty token marks a logged-in state, so the cancel path can be seen to leave it
        // untouched.
        LoginInfomayi.zhognshangToken = "t";
        send("{\"methodName\":\"logout\"}");
        // The right button of the confirmation dialog cancels: no LogoutCallback is sent and the
        // token survives.
        click(latest(), "hxmayi_id_dialog_rightLinear"); // 取消
        assertEquals(0, answers("LogoutCallback").size());
        assertEquals("t", LoginInfomayi.zhognshangToken);

        send("{\"methodName\":\"logout\"}");
        click(latest(), "hxmayi_id_dialog_leftLinear"); // 确定
        assertEquals("0", last("LogoutCallback").getString("status"));
        assertEquals("", LoginInfomayi.zhognshangToken);
        // Confirming logout also stops the floating window service that login started.
        assertEquals(FloatWindowService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());

        // A logout started from the core rather than by a Unity request reaches the game too,
        // raising the count to two with no dialog involved.
        ZSwanCore.getInstance().loginOut(activity);
        assertEquals(2, answers("LogoutCallback").size());
    }

    @Test
    public void changeAccountOpensTheLoginDialogWithTheSavedAccount() throws Exception {
        String name = "c" + System.nanoTime();
        UserInfomayi saved = new UserInfomayi();
        saved.setUname(name);
        // The account is saved with the encrypted password returned by register, the same form the
        // SDK stores.
        saved.setUpwd(register(name));
        AccountTools.setAccountToFile(activity, saved);
        LoginInfomayi.zhognshangToken = "t";
        send("{\"methodName\":\"changeAccount\"}");
        // changeAccount clears the token at once, before any input in the dialog.
        assertEquals("", LoginInfomayi.zhognshangToken);
        Dialog dialog = latest();
        assertTrue(dialog instanceof hxmayi_LoginDialog && dialog.isShowing());
        // The dialog is filled from the saved account file, so submit is clicked below without
        // typing anything.
        assertEquals(name, ((EditText) view(dialog, "zs_dialog_login_username")).getText().toString());
        // 切换后的登录同样通知游戏并显示悬浮按钮
        click(dialog, "zs_dialog_login_sub");
        waitFor(() -> answers("LoginCallback").size() == 1);
        assertEquals(FloatWindowService.class.getName(), startedService());
    }

    @Test
    public void roleInfoReachesTheServer() {
        String uid = "r" + System.nanoTime();
        LoginInfomayi.zhognshangUid = uid;
        // A TreeSet is sorted and holds no duplicates, so it compares directly with the states the
        // server saw.
        Set<String> states = new TreeSet<>(List.of("loginServer", "loginServerBefore", "creatRoleInfo", "entryGameView", "postRoleLevel"));
        for (String state : states) {
            // Every state request carries the same serverId and roleLevel; the checks below expect
            // the server to receive roleLevel for every state except loginServerBefore.
            send("{\"methodName\":\"" + state + "\",\"serverId\":\"s1\",\"roleLevel\":\"7\"}");
        }
        // Other tests also send role info, so only records with this test's uid are counted. Five
        // matches the five states, and the set comparison below confirms each one appeared.
        waitFor(() -> server.records("sendRoleInfo").stream().filter(r -> uid.equals(r.get("uid"))).count() == 5);
        Set<String> seen = new TreeSet<>();
        for (Map<String, String> r : server.records("sendRoleInfo")) {
            if (!uid.equals(r.get("uid"))) {
                continue;
            }
            seen.add(r.get("state"));
            // gameid is never part of the request, so the SDK must add it itself.
            assertEquals("1001", r.get("gameid"));
            assertEquals("s1", r.get("serverId"));
            if (r.get("state").equals("loginServerBefore")) {
                // loginServerBefore carries exactly these four fields and no roleLevel.
                assertEquals(Set.of("state", "serverId", "uid", "gameid"), r.keySet());
            } else {
                assertEquals("7", r.get("roleLevel"));
            }
        }
        assertEquals(states, seen);
    }

    @Test
    public void systemInfoAnswersSixKeys() throws Exception {
        send("{\"methodName\":\"systemInfo\"}");
        JSONObject answer = last("GetNativeSystemInfo");
        // length counts top-level keys, so exactly six keys are allowed, no more.
        assertEquals(6, answer.length());
        for (String key : new String[] { "NetType", "MacAddr", "ISP", "Model", "OSVerison", "UDID" }) {
            assertTrue(key, answer.has(key));
        }
        assertEquals(Build.MODEL, answer.getString("Model"));
    }

    @Test
    public void requestsWithoutMethodNameOrNotJsonAnswerNothing() {
        int before = UnityPlayer.sent().size();
        send("{\"serverId\":\"1\"}");
        // A truncated object fails to parse and a bare word isn't JSON at all; like the request
        // without methodName, neither may produce a reply.
        send("{\"methodName\":\"init\"");
        send("init");
        // Comparing the total count covers every callback method, not just one.
        assertEquals(before, UnityPlayer.sent().size());
    }

    /** WebView.postUrl as the pay page receives it (Robolectric's ShadowWebView doesn't keep it). */
    @Implements(WebView.class)
    public static class PostedWebView extends ShadowWebView {
        /**
         * Static so the test can read what the pay page posted; the values carry over between
         * tests until they are overwritten.
         */
        static String url;
        static String data;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            PostedWebView.url = url;
            // Decoded as UTF-8 so the form fields can be found as plain substrings.
            data = new String(postData, StandardCharsets.UTF_8);
        }
    }

    @Test
    @Config(shadows = PostedWebView.class)
    public void payChooserPostsTheOrderAndReports() {
        // The account field of the posted form is expected to carry this value.
        LoginInfomayi.zhognshangAccount = "payer";
        // Map.of is immutable; the copy makes the order a mutable HashMap.
        HashMap<String, String> order = new HashMap<>(Map.of("order", "o1", "money", "6", "goodName", "gem"));
        List<String> results = new ArrayList<>();
        ZSResultListener listener = new ZSResultListener() {
            @Override
            public void onSuccess(android.os.Bundle bundle) {
                results.add("success");
            }

            @Override
            public void onFailture(String msg) {
                results.add("failure");
            }
        };
        ZSwanCore.getInstance().pay(activity, order, listener);
        Dialog chooser = latest();
        assertTrue(chooser instanceof PayChooseDialog && chooser.isShowing());
        // Clicks the first list row whose text contains the label; the idle on the next line lets
        // the chooser close and the pay page open.
        shadowOf((ListView) view(chooser, "zs_listv_content")).clickFirstItemContainingText("微信");
        shadowOf(Looper.getMainLooper()).idle();
        Dialog page = latest();
        assertTrue(page instanceof PayWebDialog && page.isShowing() && !chooser.isShowing());
        // The page is sent to the local server's pay URL by POST rather than loaded by GET.
        assertEquals("http://127.0.0.1:18765/pay", PostedWebView.url);
        // The form must hold the order fields, the payment name of the chosen row, the logged-in
        // account and the gameid from config.
        for (String field : new String[] { "order=o1", "money=6", "goodName=gem", "payName=weixin", "account=payer", "gameid=1001" }) {
            assertTrue(PostedWebView.data, PostedWebView.data.contains(field));
        }
        WebView web = view(page, "zspaywebView");
        ((PayWebDialog.JsAObj) shadowOf(web).getJavascriptInterface("android")).jsToAndroidPayResult("unpaid");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!page.isShowing());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        ZSwanCore.getInstance().pay(activity, order, listener);
        shadowOf((ListView) view(latest(), "zs_listv_content")).clickFirstItemContainingText("支付宝");
        shadowOf(Looper.getMainLooper()).idle();
        // Back on the pay page opened from the second choice closes it.
        latest().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        ZSwanCore.getInstance().pay(activity, order, listener);
        // No row is chosen this time, so back is pressed on the chooser itself.
        latest().onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // Three pay calls, three results in order: the two that reached a pay page report success,
        // whether the script or back closed the page, and backing out of the chooser reports
        // failure.
        assertEquals(List.of("success", "success", "failure"), results);
    }

    @Test
    public void uncaughtExceptionSendsTheCrashLog() {
        Throwable[] chained = new Throwable[1];
        // This handler only records what reaches it. assertSame below shows that the SDK's handler
        // passes the same Throwable on to it.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> chained[0] = e);
        send("{\"methodName\":\"init\"}"); // 异常处理装在这个处理器之上
        // The nanoTime suffix makes the message unique, so the server search below can't match a
        // log from another run.
        RuntimeException boom = new RuntimeException("boom" + System.nanoTime());
        // The default handler is now the SDK's, and it is called directly instead of letting a
        // thread die.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);
        assertSame(boom, chained[0]);
        Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(SendCrashActivity.class.getName(), intent.getComponent().getClassName());
        // The crash screen is started from the application context, which needs
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Robolectric doesn't launch started activities, so the activity is built from the
        // captured intent to let it send the log.
        Robolectric.buildActivity(SendCrashActivity.class, intent).setup();
        waitFor(() -> server.records("sendErrorLog").stream()
                .anyMatch(r -> r.get("log").contains(boom.getMessage()) && "1001".equals(r.get("gameid"))));
    }
}
