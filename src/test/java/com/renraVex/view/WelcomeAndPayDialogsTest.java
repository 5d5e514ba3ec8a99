package com.renraVex.view;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvadex.TestSupport;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeAndPayDialogsTest {

	@Test
	public void welcomeShowsItsTextAndClosesItself() {
		Login_welcome_dialog d = new Login_welcome_dialog(TestSupport.activity(), "欢迎回来 acc");
		d.show();
		assertEquals("欢迎回来 acc", ((TextView) TestSupport.view(d, "text_login_welcome")).getText().toString());
		TestSupport.waitFor(() -> !d.isShowing());
	}

	@Test
	public void payChooseHoldsTheViewAndBackReportsIt() {
		Activity a = TestSupport.activity();
		View pay = new TextView(a);
		List<View> clicked = new ArrayList<View>();
		PayChooseDialog d = new PayChooseDialog(a, pay, clicked::add);
		d.show();
		assertSame(TestSupport.view(d, "ZS_relayout_addview"), (ViewGroup) pay.getParent());
		d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(d.isShowing());
		assertEquals(List.of(pay), clicked);
	}
}
