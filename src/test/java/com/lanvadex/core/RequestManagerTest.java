/*
 * Checks how RequestManager reports a non-OK HTTP answer. The test starts the shared account
 * server and appends "nope/" to the manager's private url by reflection, so the server answers
 * 404. It records each callback along with whether it ran on the main looper. waitFor idles the
 * main looper until something arrives; exactly one entry, an error with "HTTP 404" delivered on
 * the main thread, must be recorded.
 */
package com.lanvadex.core;

import static org.junit.Assert.*;

import android.os.Looper;

import com.lanvadex.TestSupport;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

	@Test
	public void nonOkAnswerGoesToOnRequestErrorOnTheMainThread() throws Exception {
		TestSupport.server();
		RequestManager manager = new RequestManager(TestSupport.activity());
		// 指向服务器不认识的路径，得到404
		Field url = RequestManager.class.getDeclaredField("url");
		url.setAccessible(true);
		url.set(manager, url.get(manager) + "nope/");
		final List<String> got = new ArrayList<String>();
		manager.sendErrorLog("2", null, new RequestCallBack() {
			public void onRequestSuccess(String content) {
				got.add("success " + content);
			}

			public void onRequestError(String msg) {
				got.add("error " + msg + " " + (Looper.myLooper() == Looper.getMainLooper()));
			}

			public void onRequestTimeout(String msg) {
				got.add("timeout " + msg);
			}
		});
		TestSupport.waitFor(() -> !got.isEmpty());
		assertEquals(List.of("error HTTP 404 true"), got);
	}
}
