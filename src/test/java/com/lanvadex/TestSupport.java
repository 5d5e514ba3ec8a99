package com.lanvadex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.lanvadex.stub.AccountServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Shared test helpers: the server stand-in, waiting for background requests, finding views. */
public final class TestSupport {
    public static final int PORT = 18765;

    private TestSupport() {
    }

    /** The account server stand-in on the configured port (started once per JVM). */
    public static AccountServer server() {
        AccountServer server = AccountServer.start(PORT);
        return server != null ? server : AccountServer.get();
    }

    /** A visible Activity with external storage mounted, as the SDK's host. */
    public static Activity activity() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Lets the main looper run until the condition holds (background requests post to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper's delayed work for the given time. */
    public static void advance(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    /** The most recently shown dialog. */
    public static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /** A view of a dialog by its resource name. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T view(Dialog dialog, String name) {
        int id = dialog.getContext().getResources().getIdentifier(name, "id", "com.norletra.GunDam");
        return (T) dialog.findViewById(id);
    }

    /** Clicks a dialog's view by its resource name and lets the main looper run. */
    public static void click(Dialog dialog, String name) {
        View v = view(dialog, name);
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
