/*
 * Exercises the phone-binding dialog and the notice dialog shown after login or registration,
 * against AccountServer. The bind test registers a fresh account as the app does. It then walks
 * the dialog through a rejected number, a sent code with its 60-second resend countdown, a wrong
 * code and the right one, checking the server after each step. The notice test checks the texts
 * each mode shows, that the login mode's button leads to the binding dialog, and that the register
 * mode saves itself as a PNG on external storage.
 */
package com.renraVex.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.lanvadex.TestSupport;
import com.lanvadex.core.RequestCallBack;
import com.lanvadex.core.RequestManager;
import com.lanvadex.means.OutilTool;
import com.lanvadex.msdk.api.LoginInfomayi;
import com.lanvadex.stub.AccountServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneDialogsTest {

	private static String text(Dialog d, String id) {
		return ((TextView) TestSupport.view(d, id)).getText().toString();
	}

	private static String message() {
		// Gives an empty string when the latest dialog has no message view, so waitFor can poll
		// while other dialogs are on top without calling getText on null.
		return TestSupport.view(TestSupport.latest(), "hxmayi_id_dialog_message") == null ? "" : text(TestSupport.latest(), "hxmayi_id_dialog_message");
	}

	/** 像应用一样通过请求在服务器上注册账号 */
	private static void register(Activity a, String name) {
		final List<String> answers = new ArrayList<String>();
		LoginInfomayi info = new LoginInfomayi();
		info.putUserName(name);
		info.putpwWord(OutilTool.encryptByPublic("pw123456"));
		// The callback collects whichever of the three outcomes arrives first; waitFor below stops
		// on any of them.
		new RequestManager(a).register(null, info, new RequestCallBack() {
			public void onRequestSuccess(String content) {
				answers.add(content);
			}

			public void onRequestError(String msg) {
				answers.add(msg);
			}

			public void onRequestTimeout(String msg) {
				answers.add(msg);
			}
		});
		TestSupport.waitFor(() -> !answers.isEmpty());
		// The raw reply must contain "status":true; an error or timeout text fails here and is
		// shown as the assertion message.
		assertTrue(answers.get(0), answers.get(0).contains("\"status\":true"));
	}

	@Test
	public void bindPhoneRefusesBadPhoneSendsCodeAndBinds() {
		AccountServer server = TestSupport.server();
		Activity a = TestSupport.activity();
		String account = "bind" + System.nanoTime();
		// 139 plus eight digits from nanoTime gives an 11-digit number unlikely to repeat between
		// runs; %08d pads short remainders, so a remainder of 4567 gives 13900004567.
		String phone = String.format("139%08d", System.nanoTime() % 100000000);
		register(a, account);
		User_dialog_BangdingPhono d = new User_dialog_BangdingPhono(a, account);
		d.show();
		TextView send = TestSupport.view(d, "zs_dialog_bdphone_getYZM");

		((TextView) TestSupport.view(d, "zs_dialog_bdphone_phone")).setText("12345");
		TestSupport.click(d, "zs_dialog_bdphone_getYZM");
		// The message is read without waiting, so a 5-digit number is refused before any request
		// is sent.
		assertEquals("手机号码不合法!", message());

		((TextView) TestSupport.view(d, "zs_dialog_bdphone_phone")).setText(phone);
		TestSupport.click(d, "zs_dialog_bdphone_getYZM");
		// Once the send succeeds, the label counts down from 60 while the button stays disabled.
		TestSupport.waitFor(() -> "重新发送60".equals(send.getText().toString()));
		assertFalse(send.isEnabled());
		assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
		// One second of looper time later the label reads one less, so the countdown ticks once
		// per second.
		TestSupport.advance(1000);
		assertEquals("重新发送59", send.getText().toString());
		// 倒计时中关闭再打开，倒计时接着走完
		d.dismiss();
		d.show();
		// Sixty more seconds runs past the end of the countdown, which must have kept going across
		// dismiss and show, so the button is enabled again.
		TestSupport.advance(60000);
		assertTrue(send.isEnabled());

		String code = server.lastCode(phone);
		((TextView) TestSupport.view(d, "zs_dialog_bdphone_input_ymz")).setText(code.equals("000000") ? "111111" : "000000");
		TestSupport.click(d, "zs_dialog_bdphone_ok");
		TestSupport.waitFor(() -> "验证码错误".equals(message()));
		// A wrong code must leave the account unbound on the server.
		assertNull(server.phoneOf(account));

		((TextView) TestSupport.view(d, "zs_dialog_bdphone_input_ymz")).setText(code);
		TestSupport.click(d, "zs_dialog_bdphone_ok");
		TestSupport.waitFor(() -> "绑定成功".equals(message()));
		assertEquals(phone, server.phoneOf(account));
		// Three seconds after success, the dialog has closed by itself.
		TestSupport.advance(3000);
		assertFalse(d.isShowing());
	}

	@Test
	public void agreementShowsLoginAndRegisterTextsBindsAndShoots() throws Exception {
		Activity a = TestSupport.activity();
		// With true, the dialog asks about binding and hides the account-name line.
		User_agreement_tost login = new User_agreement_tost(a, "acc", "pw", "/shots/acc.png", true);
		login.show();
		assertEquals("是否需要绑定手机账号", text(login, "show"));
		assertEquals(View.GONE, TestSupport.view(login, "names").getVisibility());
		TestSupport.click(login, "show1");
		assertFalse(login.isShowing());
		assertTrue(TestSupport.latest() instanceof User_dialog_BangdingPhono);
		assertTrue(TestSupport.latest().isShowing());

		User_agreement_tost register = new User_agreement_tost(a, "acc", "pw", "/shots/acc.png", false);
		register.show();
		assertEquals("账号   acc", text(register, "names"));
		assertEquals("密码    pw", text(register, "pws"));
		assertTrue(text(register, "filepath1").endsWith("/shots/acc.png"));
		// Runs whatever is already due on the main looper before shoot is called.
		TestSupport.advance(0);
		register.shoot();
		// The path given as /shots/acc.png ends up under external storage.
		byte[] png = Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "shots/acc.png").toPath());
		// The first four bytes must start the PNG signature, so the file is a real image and not
		// empty.
		assertArrayEquals(new byte[] {(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));
	}
}
