package com.norletra.GunDam;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Does Unity's part for a run by hand (not part of the test run): creates MainActivity, sends each
 * line of the request file (-Drequests=..., default src/test/resources/unity-requests.txt) to
 * unityToLanvaDex and prints what Unity receives and which dialog is showing. Start the server
 * stand-in first: java stubs/server/com/lanvadex/stub/AccountServer.java 18765
 */
@RunWith(RobolectricTestRunner.class)
public class UnityLauncher {
    @Test
    public void run() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String file = System.getProperty("requests", "src/test/resources/unity-requests.txt");
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            if (line.isBlank()) {
                continue;
            }
            int seen = UnityPlayer.sent().size();
            System.out.println("\n>>> Unity: " + line);
            activity.unityToLanvaDex(line);
            // 后台请求在主线程回调：让主线程运行一秒半
            for (int i = 0; i < 30; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(50);
            }
            List<String[]> sent = UnityPlayer.sent();
            for (String[] m : sent.subList(seen, sent.size())) {
                System.out.println("<<< UnitySendMessage " + m[0] + "." + m[1] + " " + m[2]);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            System.out.println("<<< dialog: " + (dialog != null && dialog.isShowing() ? dialog.getClass().getName() : "none"));
        }
    }
}
