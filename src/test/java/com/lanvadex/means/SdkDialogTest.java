/*
 * Exercises the SDK's dialogs and the mobile-number check under Robolectric. SdkDialog is checked
 * for its texts, dismissal by either button, and a timed countdown. SdkDialog_test is checked for
 * which views each type shows and the state its buttons pass to the login listener.
 * SdkMatcher.isMobile is checked for accepted and rejected strings.
 */
package com.lanvadex.means;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lanvadex.TestSupport;
import com.lanvadex.msdk.api.ZSloginResultListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkDialogTest {
	/**
	 * JUnit builds a new instance per test, so each test starts with an empty list of reported
	 * codes.
	 */
	private final List<Integer> reports = new ArrayList<Integer>();

	private static String text(Dialog d, String id) {
		return ((TextView) TestSupport.view(d, id)).getText().toString();
	}

	@Test
	public void sdkDialogShowsReportsAndCountsDown() {
		Activity a = TestSupport.activity();
		new SdkDialog().showDialogMessage(a, "余额不足", "充值", "取消", reports::add);
		Dialog d = TestSupport.latest();
		assertEquals("余额不足", text(d, "hxmayi_id_dialog_message"));
		assertEquals("充值", text(d, "hxmayi_id_dialog_leftBut"));
		assertEquals("取消", text(d, "hxmayi_id_dialog_rightBut"));
		TestSupport.click(d, "hxmayi_id_dialog_leftLinear");
		assertFalse(d.isShowing());

		new SdkDialog().showDialogMessage(a, "再见", "好", "不", reports::add);
		TestSupport.click(d = TestSupport.latest(), "hxmayi_id_dialog_rightLinear");
		assertFalse(d.isShowing());

		SdkDialog timed = new SdkDialog();
		timed.showDialogMessage(a, "进入游戏", "进入", reports::add);
		d = TestSupport.latest();
		timed.setTimeGame(true, false, 3, reports::add);
		// advance(0) runs already-posted work, so the first label reads 进入(3). After 1000 ms it
		// reads 进入(2), and 2000 ms more close the dialog three seconds in.
		TestSupport.advance(0);
		assertEquals("进入(3)", text(d, "hxmayi_id_dialog_leftBut"));
		TestSupport.advance(1000);
		assertEquals("进入(2)", text(d, "hxmayi_id_dialog_leftBut"));
		TestSupport.advance(2000);
		assertFalse(d.isShowing());
		// Each dialog reported once: the left button 1, the right button 2 and the expired
		// countdown 3.
		assertEquals(List.of(1, 2, 3), reports);
	}

	@Test
	public void sdkDialogTestTypePicksButtonsAndButtonReports() {
		Activity a = TestSupport.activity();
		ZSloginResultListener listener = new ZSloginResultListener() {
			public void onSuccess(int state, Bundle bundle) {
				reports.add(state);
			}

			public void onFailture(String msg) {
			}
		};
		SdkDialog_test one = new SdkDialog_test(a, listener, 1, "提示");
		one.show();
		assertEquals(View.VISIBLE, TestSupport.view(one, "view2").getVisibility());
		assertEquals(View.GONE, TestSupport.view(one, "view1").getVisibility());
		TestSupport.click(one, "button3");
		assertFalse(one.isShowing());

		SdkDialog_test two = new SdkDialog_test(a, listener, 2, "提示");
		two.show();
		assertEquals(View.GONE, TestSupport.view(two, "view2").getVisibility());
		TestSupport.click(two, "button2");
		assertFalse(two.isShowing());
		// button3 of the type 1 dialog reported state 3, and button2 of the type 2 dialog reported
		// state 2, both through onSuccess.
		assertEquals(List.of(3, 2), reports);
	}

	@Test
	public void isMobileEdges() {
		assertTrue(SdkMatcher.isMobile("13800138000"));
		assertTrue(SdkMatcher.isMobile("19912345678"));
		assertFalse(SdkMatcher.isMobile(null));
		assertFalse(SdkMatcher.isMobile("12800138000"));
		assertFalse(SdkMatcher.isMobile("1380013800"));
		assertFalse(SdkMatcher.isMobile("138001380001"));
		assertFalse(SdkMatcher.isMobile("1380013800a"));
		// The last case needs the match to cover the whole string, not stop before a final line
		// terminator.
		assertFalse(SdkMatcher.isMobile("13800138000\n"));
	}
}
