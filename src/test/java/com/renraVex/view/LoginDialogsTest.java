/*
 * Tests the login dialog family against AccountServer: register, login, the saved-account
 * drop-down, automatic login, phone registration, password reset and whether the layouts fit. Each
 * test gets a fresh activity and an eight-digit id from nanoTime, so account names and phone
 * numbers differ between runs. Success reaches the test through the listener, which records each
 * state in codes and checks that uid and token are non-empty. Helpers type into fields, click
 * buttons and wait until either a new code arrives or a different dialog comes on top, because a
 * refused request shows a message dialog and never calls the listener.
 */
package com.renraVex.view;

import static com.lanvadex.TestSupport.click;
import static com.lanvadex.TestSupport.latest;
import static com.lanvadex.TestSupport.view;
import static com.lanvadex.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Debug;
import android.os.Environment;
import android.text.InputType;
import android.text.Layout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanvadex.TestSupport;
import com.lanvadex.core.RequestManager;
import com.lanvadex.msdk.api.AccountTools;
import com.lanvadex.msdk.api.InitBeanmayi;
import com.lanvadex.msdk.api.UserInfomayi;
import com.lanvadex.msdk.api.ZSloginResultListener;
import com.lanvadex.stub.AccountServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = LoginDialogsTest.MemoryShadow.class)
public class LoginDialogsTest {
    /** Robolectric answers getProcessMemoryInfo with null (phone register's getMemory reads [0]); a device gives one per pid. */
    @Implements(ActivityManager.class)
    public static class MemoryShadow extends ShadowActivityManager {
        @Implementation
        protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
            return new Debug.MemoryInfo[] {new Debug.MemoryInfo()};
        }
    }

    private final AccountServer server = TestSupport.server();
    /**
     * States from onSuccess in arrival order; registration reports 1.
     */
    private final List<Integer> codes = new ArrayList<>();
    private final ZSloginResultListener listener = new ZSloginResultListener() {
        @Override
        public void onSuccess(int state, Bundle bundle) {
            codes.add(state);
            // A success without a uid or token fails the test from inside the callback.
            assertFalse(bundle.getString("uid").isEmpty());
            assertFalse(bundle.getString("token").isEmpty());
        }

        @Override
        public void onFailture(String msg) {
        }
    };
    private final InitBeanmayi init = new InitBeanmayi();
    private final Activity a = TestSupport.activity(); // a fresh data directory per test: no saved accounts
    /**
     * Used as a name suffix, and after a three-digit prefix as an 11-digit phone number.
     */
    private final String id = String.format("%08d", System.nanoTime() % 100000000L);

    private hxmayi_LoginDialog open() {
        // Each dialog gets its own RequestManager, with the shared listener and an empty
        // InitBeanmayi.
        hxmayi_LoginDialog d = new hxmayi_LoginDialog(a, listener, init, new RequestManager(a));
        d.show();
        return d;
    }

    private static void type(Dialog d, String field, String text) {
        ((EditText) view(d, field)).setText(text);
    }

    private static String text(Dialog d, String field) {
        return ((TextView) view(d, field)).getText().toString();
    }

    /**
     * Searches every dialog shown so far, not just the latest, since several can be open at once;
     * returns null when none of the type is showing.
     */
    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(d) && d.isShowing()) {
                return type.cast(d);
            }
        }
        return null;
    }

    /** Submits a login (or register) from a dialog and waits for its answer. */
    private void submit(hxmayi_LoginDialog d, String name, String pwd, String button) {
        type(d, "zs_dialog_login_username", name);
        type(d, "zs_dialog_login_pwd", pwd);
        int n = codes.size();
        Dialog before = latest();
        click(d, button);
        // Stops on either outcome: a new success code, or another dialog on top, such as an error
        // message.
        waitFor(() -> codes.size() > n || latest() != before);
    }

    /** Phone register from the login dialog, through the agreement dialog. */
    private void phoneRegister(hxmayi_LoginDialog d, String phone, String pwd) {
        click(d, "zs_dialog_phone");
        Dialog r = latest();
        type(r, "zs_dialog_phonoregister_phone", phone);
        click(r, "zs_dialog_phonoregister_getYZM");
        // The code is taken from the server's record and typed back as a user would type it from
        // the SMS.
        waitFor(() -> server.lastCode(phone) != null);
        type(r, "zs_dialog_phonoregister_input_ymz", server.lastCode(phone));
        type(r, "zs_dialog_phonoregister_pwd2", pwd);
        click(r, "zs_dialog_phonoregister_xieyi");
        // The agreement link opens User_agreement_dialog, which is closed before submitting.
        assertTrue(latest() instanceof User_agreement_dialog);
        click(latest(), "my_closed");
        click(r, "zs_dialog_phonoregister_ok");
        waitFor(() -> codes.contains(1));
    }

    @Test
    public void registerThenLogin() {
        String name = "reg" + id;
        submit(open(), name, "abc123", "zs_dialog_register_sub");
        assertEquals(List.of(1), codes);
        UserInfomayi saved = AccountTools.getAccountFromFile(a).get(0);
        assertEquals(name, saved.getUname());
        // The saved password differs from the typed one, so the file holds the encoded form.
        assertNotEquals("abc123", saved.getUpwd());
        User_agreement_tost credentials = shown(User_agreement_tost.class);
        assertEquals("密码    abc123", text(credentials, "pws"));
        // The credentials picture is expected at DCIM/<name>.png under external storage; it is
        // written later, so the test polls until it has content.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".png");
        waitFor(() -> picture.length() > 0);

        credentials.dismiss();
        hxmayi_LoginDialog d = open();
        // A new dialog is filled with the saved name, so login is clicked without typing.
        assertEquals(name, text(d, "zs_dialog_login_username"));
        click(d, "zs_dialog_login_sub");
        waitFor(() -> codes.size() == 2);
        // The server receives exactly the stored password, so logging in from a saved account
        // reuses the encoded value.
        assertEquals(saved.getUpwd(), server.records("login").get(server.records("login").size() - 1).get("password"));
        assertFalse(d.isShowing());
        assertEquals(name, text(shown(Login_welcome_dialog.class), "text_login_welcome"));
        // After a login, the notice dialog asks whether to bind a phone.
        assertEquals("是否需要绑定手机账号", text(shown(User_agreement_tost.class), "show"));
    }

    @Test
    public void wrongAndShortPasswordsAreRefused() {
        String name = "pw" + id;
        submit(open(), name, "right1", "zs_dialog_register_sub");
        codes.clear();
        hxmayi_LoginDialog d = open();
        submit(d, name, "wrong1", "zs_dialog_login_sub");
        assertEquals("账号或密码错误", text(latest(), "hxmayi_id_dialog_message"));
        // The login request count taken before the short password; if it is unchanged afterwards,
        // the length check ran before any request.
        int logins = server.records("login").size();
        type(d, "zs_dialog_login_pwd", "abc");
        click(d, "zs_dialog_login_sub");
        assertEquals("密码长度不能小于6位!", text(latest(), "hxmayi_id_dialog_message"));
        assertEquals(logins, server.records("login").size());
        assertTrue(d.isShowing());
        assertTrue(codes.isEmpty());
    }

    @Test
    public void dropDownFillsAndDeletes() {
        for (String n : new String[] {"first", "second"}) {
            UserInfomayi u = new UserInfomayi();
            u.setUname(n);
            u.setUpwd("enc-" + n);
            AccountTools.setAccountToFile(a, u);
        }
        hxmayi_LoginDialog d = open();
        assertEquals("first", text(d, "zs_dialog_login_username"));
        click(d, "zs_dialog_dropdown");
        // The drop-down is a popup window held in the dialog's pop field; its views are looked up
        // by resource name through getIdentifier.
        ListView list = d.pop.getContentView().findViewById(a.getResources().getIdentifier("listaccuont", "id", a.getPackageName()));
        // Row 1 is the second saved account, since rows follow file order; clicking its name fills
        // both fields.
        list.getAdapter().getView(1, null, list).findViewById(a.getResources().getIdentifier("zs_name", "id", a.getPackageName())).performClick();
        assertEquals("second", text(d, "zs_dialog_login_username"));
        // The password field receives the stored value unchanged.
        assertEquals("enc-second", text(d, "zs_dialog_login_pwd"));

        click(d, "zs_dialog_dropdown");
        ListView list2 = d.pop.getContentView().findViewById(list.getId());
        list2.getAdapter().getView(1, null, list2).findViewById(a.getResources().getIdentifier("zs_delete", "id", a.getPackageName())).performClick();
        // Confirming deletes second, and the fields fall back to the remaining account.
        click(latest(), "hxmayi_id_dialog_leftLinear");
        assertEquals(1, AccountTools.getAccountFromFile(a).size());
        assertEquals("first", text(d, "zs_dialog_login_username"));
        assertEquals("enc-first", text(d, "zs_dialog_login_pwd"));
    }

    @Test
    public void savedAccountLogsInAfterTwoSecondsOrSwitches() throws Exception {
        String name = "auto" + id;
        submit(open(), name, "auto12", "zs_dialog_register_sub");
        shown(User_agreement_tost.class).dismiss();
        hxmayi_login_chosse.login(a, listener, init, new RequestManager(a));
        // With a saved account, the chooser shows a ProgressDialog naming the account instead of
        // the login form.
        assertEquals(name, text(latest(), "textView1"));
        assertTrue(latest() instanceof ProgressDialog);
        // Waits past the delay until the automatic login reports its success.
        waitFor(() -> codes.size() == 2);
        assertEquals(name, server.records("login").get(server.records("login").size() - 1).get("username"));
        assertTrue(shown(Login_welcome_dialog.class) != null);

        int logins = server.records("login").size();
        hxmayi_login_chosse.login(a, listener, init, new RequestManager(a));
        // button1 switches account before the delay ends, so the login form opens instead.
        click(latest(), "button1");
        assertTrue(latest() instanceof hxmayi_LoginDialog);
        // A real sleep followed by a looper step covers the delay on both clocks. Login count and
        // codes must stay the same, so switching stops the automatic login.
        Thread.sleep(2500);
        TestSupport.advance(100);
        assertEquals(logins, server.records("login").size());
        assertEquals(2, codes.size());
    }

    @Test
    public void phoneRegisterFromLoginDialogAndBack() {
        hxmayi_LoginDialog d = open();
        // 眼睛图标显示的密码仍是文本输入
        int visible = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD;
        click(d, "zs_dialog_login_pwd_view");
        // Clicking the eye icon sets exactly this input type.
        assertEquals(visible, ((EditText) view(d, "zs_dialog_login_pwd")).getInputType());
        click(d, "zs_dialog_phone");
        assertFalse(d.isShowing());
        click(latest(), "zs_dialog_phonoregister_pwdshow");
        assertEquals(visible, ((EditText) view(latest(), "zs_dialog_phonoregister_pwd2")).getInputType());
        // Cancelling phone registration brings back the login dialog, which still exists.
        click(latest(), "zs_dialog_phonoregister_canle");
        assertTrue(d.isShowing());
        phoneRegister(d, "137" + id, "phone1");
        assertEquals(List.of(1), codes);
    }

    @Test
    public void forgotPasswordResetsIt() {
        String phone = "136" + id;
        hxmayi_LoginDialog d = open();
        phoneRegister(d, phone, "oldpw1");
        codes.clear();
        d = open();
        click(d, "zs_dialog_forget");
        Dialog f = latest();
        type(f, "zs_dialog_fogot_phone", phone);
        click(f, "zs_dialog_fogot_getYZM");
        // Another dialog appears on top once the send has been answered.
        waitFor(() -> latest() != f);
        // 倒计时中关闭再打开，倒计时接着走完
        TextView send = view(f, "zs_dialog_fogot_getYZM");
        f.dismiss();
        TestSupport.advance(5000);
        f.show();
        // Five seconds hidden plus 61 seconds shown runs past the 60-second countdown.
        TestSupport.advance(61000);
        assertTrue(send.isEnabled());
        // When the countdown ends, the label returns to its initial text.
        assertEquals("发送短信验证", send.getText().toString());
        type(f, "zs_dialog_fogot_input_ymz", server.lastCode(phone));
        click(f, "zs_dialog_fogot_ok");
        waitFor(() -> latest() instanceof User_dialog_reset_pwd);
        Dialog r = latest();
        type(r, "zs_dialog_resetpwd_pwd1", "newpw1");
        type(r, "zs_dialog_resetpwd_pwd2", "newpw1");
        click(r, "zs_dialog_resetpwd_ok");
        hxmayi_LoginDialog login = d;
        // A successful reset closes the reset dialog and shows the login dialog again, with a
        // message dialog on top.
        waitFor(() -> login.isShowing() && !r.isShowing());
        assertEquals("密码修改成功", text(latest(), "hxmayi_id_dialog_message"));

        // The old password must now be refused and the new one accepted.
        submit(d, phone, "oldpw1", "zs_dialog_login_sub");
        assertEquals("账号或密码错误", text(latest(), "hxmayi_id_dialog_message"));
        submit(d, phone, "newpw1", "zs_dialog_login_sub");
        assertEquals(List.of(1), codes);
    }

    /** Each visible label of a dialog has room for its whole word or hint, and no label lies over another. */
    private static void fits(Dialog d) {
        // Lets pending layout work run before anything is measured.
        TestSupport.advance(100);
        // The dialog's own root view: the first child of the window's content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
        float dp = d.getContext().getResources().getDisplayMetrics().density;
        // At least 280 dp wide, which is 840 px at density 3.
        assertTrue(root.getWidth() + " px", root.getWidth() >= 280 * dp);
        List<TextView> labels = new ArrayList<>();
        collect(root, labels);
        for (TextView t : labels) {
            // Labels with no text are measured by their hint.
            CharSequence shown = t.getText().length() > 0 ? t.getText() : t.getHint();
            // Width left for text after padding and compound drawables on both sides.
            int room = t.getWidth() - t.getTotalPaddingLeft() - t.getTotalPaddingRight();
            // The one-line width of the text, rounded up, must fit, so no label wraps or gets cut.
            assertTrue(shown.toString(), room >= Math.ceil(Layout.getDesiredWidth(shown, t.getPaint())));
            int[] p = new int[2];
            t.getLocationInWindow(p);
            for (TextView o : labels) {
                int[] q = new int[2];
                o.getLocationInWindow(q);
                // Two boxes overlap when each starts before the other ends on both axes; the
                // strict comparisons let edges touch.
                boolean over = o != t && p[0] < q[0] + o.getWidth() && q[0] < p[0] + t.getWidth()
                        && p[1] < q[1] + o.getHeight() && q[1] < p[1] + t.getHeight();
                assertFalse(shown + " over " + o.getText(), over);
            }
        }
    }

    private static void collect(View v, List<TextView> labels) {
        // Views that are invisible or gone, and everything under them, are skipped.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only text views with text or a hint are checked; blank ones hold nothing to fit.
        if (v instanceof TextView && (((TextView) v).getText().length() > 0 || ((TextView) v).getHint() != null)) {
            labels.add((TextView) v);
        }
        // The loop condition also guards the cast, so views that aren't groups visit no children.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            collect(((ViewGroup) v).getChildAt(i), labels);
        }
    }

    /**
     * Native graphics mode is used, so text widths and view sizes come from real rendering.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void formDialogsOpenWideEnoughForTheirFieldsAndButtons() {
        hxmayi_LoginDialog d = open();
        fits(d);
        click(d, "zs_dialog_phone");
        fits(latest());
        // The phone register dialog is closed so the forgot dialog opens from the login dialog.
        latest().dismiss();
        click(d, "zs_dialog_forget");
        fits(latest());
        Dialog[] others = {new User_dialog_BangdingPhono(a, "acc"), new User_dialog_reset_pwd(a, "13600000000"),
                new ProgressDialog(a, true), new PayWebDialog(a, "http://127.0.0.1/pay", "", null)};
        for (Dialog o : others) {
            o.show();
            if (o instanceof ProgressDialog) {
                ((ProgressDialog) o).logining.setText("account" + id);
            }
            fits(o);
        }
        android.webkit.WebView web = view(others[3], "zspaywebView");
        // Reports the page as fully loaded, then the pay dialog's layout is checked again in that
        // state.
        org.robolectric.Shadows.shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        fits(others[3]);
        float dp = a.getResources().getDisplayMetrics().density;
        // The web view itself must be at least 280 dp wide and 250 dp tall.
        assertTrue(web.getMeasuredWidth() >= 280 * dp && web.getLayoutParams().height >= 250 * dp);
    }
}
