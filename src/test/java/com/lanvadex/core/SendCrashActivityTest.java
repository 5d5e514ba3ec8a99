/*
 * Checks that launching SendCrashActivity with a RequestParams extra named "user" sends the crash
 * log to the server's sendErrorLog endpoint. The log text carries System.nanoTime() so this run's
 * record can be picked out of everything the shared server has recorded. The sent record must
 * carry platform "2" and the given uid.
 */
package com.lanvadex.core;

import static org.junit.Assert.*;

import android.content.Intent;

import com.lanvadex.TestSupport;
import com.lanvadex.msdk.http.RequestParams;
import com.lanvadex.stub.AccountServer;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SendCrashActivityTest {

	@Test
	public void sendsTheCrashLogWithTheConfiguredPlatform() {
		AccountServer server = TestSupport.server();
		String log = "java.lang.IllegalStateException: crash " + System.nanoTime();
		RequestParams user = new RequestParams();
		user.put("log", log);
		user.put("uid", "10001");
		user.put("gameid", "1001");
		Robolectric.buildActivity(SendCrashActivity.class, new Intent().putExtra("user", user)).setup();

		TestSupport.waitFor(() -> server.records("sendErrorLog").stream().anyMatch(r -> log.equals(r.get("log"))));
		Map<String, String> sent = server.records("sendErrorLog").stream()
				.filter(r -> log.equals(r.get("log"))).findFirst().get();
		assertEquals("2", sent.get("platform"));
		assertEquals("10001", sent.get("uid"));
	}
}
