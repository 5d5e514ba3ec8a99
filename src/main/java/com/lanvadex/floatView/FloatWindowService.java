/*
 * Keeps the floating button on screen while the service runs. onCreate shows it and starts a
 * once-per-second check on the main looper. The check collapses the button to the edge once
 * FloatWindowManager.isTrancHide is set and lastShowFloatTime is at least 3000 ms old. onDestroy
 * stops the check before removing the view.
 */
package com.lanvadex.floatView;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

/**
 * 悬浮按钮服务：创建时显示悬浮按钮，按钮闲置3秒后贴边隐藏，销毁时移除
 */
public class FloatWindowService extends Service {
	/**
	 * 悬浮按钮最近一次显示或被操作的时间
	 */
	public static long lastShowFloatTime = 0;
	private static final long HIDE_DELAY = 3000;
	private FloatWindowManager floatWindowManager;
	private final Handler handler = new Handler(Looper.getMainLooper());

	private final Runnable checkHide = new Runnable() {
		@Override
		public void run() {
			if (FloatWindowManager.isTrancHide
					&& System.currentTimeMillis() - lastShowFloatTime >= HIDE_DELAY) {
				floatWindowManager.trancHide(FloatWindowService.this);
			}
			// Reschedules itself every second whether or not it hid the button, so the loop runs
			// until onDestroy removes it.
			handler.postDelayed(this, 1000);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service cannot be bound; it is only started and stopped.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		floatWindowManager = new FloatWindowManager(this);
		floatWindowManager.showFloatView(this);
		handler.postDelayed(checkHide, 1000);
	}

	@Override
	public void onDestroy() {
		// The callbacks are removed first so that checkHide cannot call trancHide after the view
		// is gone.
		handler.removeCallbacks(checkHide);
		floatWindowManager.removeFloatView(this);
		super.onDestroy();
	}
}
