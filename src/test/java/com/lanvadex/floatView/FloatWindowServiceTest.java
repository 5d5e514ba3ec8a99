/*
 * Drives FloatWindowService's floating button through one scenario in Robolectric. Creating the
 * service must add exactly one window view, the button, and the test reads its live LayoutParams
 * after each touch. It drags and releases the button, ages the last-shown time to see it tuck in,
 * taps it to open the menu window, and checks that destroying the service removes every window
 * view.
 */
package com.lanvadex.floatView;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvadex.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowServiceTest {

	private static void touch(View v, int action, float x, float y) {
		// Down and event times of 0 and no meta state are enough here. The event is dispatched
		// straight to the view and recycled, because obtain takes it from a shared pool.
		MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	private static int id(Context c, String name, String type) {
		return c.getResources().getIdentifier(name, type, c.getPackageName());
	}

	@Test
	public void floatButtonDragsSnapsTucksOpensAndGoes() {
		ServiceController<FloatWindowService> service = Robolectric.buildService(FloatWindowService.class).create();
		Context c = service.get();
		ShadowWindowManagerImpl wm = Shadow.extract(c.getSystemService(Context.WINDOW_SERVICE));
		assertEquals(1, wm.getViews().size());
		ImageView img = (ImageView) wm.getViews().get(0);
		WindowManager.LayoutParams lp = (WindowManager.LayoutParams) img.getLayoutParams();

		// 拖动：按下(100,100)移到(250,200)，按钮跟着手指；松手贴到较近的右边缘
		touch(img, MotionEvent.ACTION_DOWN, 100, 100);
		touch(img, MotionEvent.ACTION_MOVE, 250, 200);
		// The button moves by the finger's delta of (150, 100), so x and y end at 150 and 100.
		assertEquals(150, lp.x);
		assertEquals(100, lp.y);
		touch(img, MotionEvent.ACTION_UP, 250, 200);
		assertEquals(c.getResources().getDisplayMetrics().widthPixels, lp.x);

		// 闲置3秒后贴边隐藏
		FloatWindowService.lastShowFloatTime -= 3000;
		// Backdating lastShowFloatTime by 3000 ms makes the button look idle for 3 seconds.
		// Advancing the main looper by 1000 ms lets the service's delayed work run and swap in the
		// right-edge tuck drawable.
		TestSupport.advance(1000);
		assertEquals(id(c, "hxmayi_wm_move_hide_trance_right", "drawable"),
				shadowOf(img.getDrawable()).getCreatedFromResId());

		// 点击弹出菜单
		touch(img, MotionEvent.ACTION_DOWN, 300, 200);
		touch(img, MotionEvent.ACTION_UP, 300, 200);
		assertTrue(wm.getViews().stream()
				.anyMatch(v -> v != img && v.findViewById(id(c, "zs_wm_layout", "id")) != null));

		service.destroy();
		assertTrue(wm.getViews().isEmpty());
	}
}
