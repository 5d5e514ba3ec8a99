/*
 * Checks two SDK pieces under Robolectric: AccountTools' saved-account file and ZsConfig's reading
 * of its properties asset. The account test saves, overwrites and deletes entries, then reads them
 * back as name:password strings, so one assertion checks both order and contents. The config test
 * builds ZsConfig twice with one listener: first against the activity's own assets, then against a
 * context whose assets are the system's. It judges each outcome only by what that listener
 * collected.
 */
package com.lanvadex.msdk.api;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;

import com.lanvadex.TestSupport;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountToolsTest {

	private static UserInfomayi user(String name, String pwd) {
		UserInfomayi u = new UserInfomayi();
		u.setUname(name);
		u.setUpwd(pwd);
		return u;
	}

	/**
	 * Reads the entries back through AccountTools rather than from disk. Each entry becomes
	 * name:password, in the order the file holds them.
	 */
	private static List<String> saved(Context c) {
		List<String> out = new ArrayList<String>();
		for (UserInfomayi u : AccountTools.getAccountFromFile(c)) {
			out.add(u.getUname() + ":" + u.getUpwd());
		}
		return out;
	}

	@Test
	public void savesUpdatesAndDeletesAccounts() {
		Context c = TestSupport.activity();
		AccountTools.setAccountToFile(c, user("alice", "p1"));
		AccountTools.setAccountToFile(c, user("bob", "p2"));
		assertEquals(List.of("alice:p1", "bob:p2"), saved(c));
		// 账号文件不在其他应用可读的共享存储上
		assertFalse(new File(Environment.getExternalStorageDirectory(), "myZScout").exists());
		// Saving a name that already exists replaces its password in place: alice stays first with
		// p3, and no second alice entry appears.
		AccountTools.setAccountToFile(c, user("alice", "p3"));
		assertEquals(List.of("alice:p3", "bob:p2"), saved(c));
		AccountTools.delAccountFromFile(c, "alice");
		assertEquals(List.of("bob:p2"), saved(c));
	}

	@Test
	public void zsConfigHandsOverEveryKeyOrTheFailure() {
		final List<String> got = new ArrayList<String>();
		ZSResultListener listener = new ZSResultListener() {
			public void onSuccess(Bundle b) {
				got.addAll(b.keySet());
			}

			public void onFailture(String msg) {
				got.add("failed: " + msg);
			}
		};
		// got is checked at once with no waiting, so the constructor must have answered the
		// listener before it returns. containsAll lets the bundle carry keys beyond these eight.
		new ZsConfig(TestSupport.activity(), listener);
		assertTrue(got.containsAll(List.of("version", "gameid", "platform", "area", "channel", "adid", "adtype", "url")));

		got.clear();
		// 系统资源里没有配置文件
		new ZsConfig(new ContextWrapper(TestSupport.activity()) {
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		}, listener);
		// Exactly one entry, and it is the failure text, so a missing asset gives one onFailture
		// and no onSuccess.
		assertEquals(1, got.size());
		assertTrue(got.get(0).startsWith("failed: "));
	}
}
