/*
 * Tests build on these helpers. They call settle() after any SDK call that starts a thread or
 * posts to the main looper, then read results with unity(), hits(), shown() and find(). The server
 * is static, so its hits, ad logs and users accumulate across all tests in one JVM.
 */
package com.games.gp.sdks;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.function.Predicate;

import sdkhost.SdkServer;

/** Starts the stubs/ server once, and SDKMainActivity for each test as Android does. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static SdkServer server;
    protected ActivityController<SDKMainActivity> controller;
    protected SDKMainActivity activity;

    @Before
    public void startActivity() throws Exception {
        // One server per JVM, since start() also points the JVM's proxy properties at its port.
        if (server == null) {
            server = SdkServer.start();
        }
        // The flag is static and would carry an open ad over from the previous test.
        BaseChannel.hasViewShown = false;
        // The device id is set before setup, so the activity's start and any login see device-1,
        // which the ad-log checks expect.
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "device-1");
        // setup() runs create, start, postCreate, resume and visible, as a launch does.
        controller = Robolectric.buildActivity(SDKMainActivity.class).setup();
        activity = controller.get();
        settle();
    }

    @After
    public void finish() throws Exception {
        // Lets threads a test started end before the next test resets static state.
        settle();
    }

    /** The game's start: GPSDK.initAPI as the game's C# calls it. */
    protected void initGame(boolean horizontal) throws Exception {
        GPSDK.initAPI(activity, horizontal, null, "Game");
        settle();
    }

    /** Waits for the SDK's threads, running what they post to the main looper. */
    public static void settle() throws InterruptedException {
        // Up to 1000 rounds with a 10 ms sleep, about ten seconds, before the wait fails.
        for (int i = 0; i < 1000; i++) {
            // Thread-N is Java's default name for a new thread given no name, and such threads are
            // taken here as the SDK's workers.
            boolean quiet = Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("Thread-\\d+"));
            shadowOf(Looper.getMainLooper()).idle();
            // Checked before and after idling because a runnable run by idle() can start a new
            // thread; the wait ends only when both checks find none.
            if (quiet && Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().matches("Thread-\\d+"))) {
                return;
            }
            Thread.sleep(10);
        }
        fail("the SDK's threads did not end");
    }

    /** What the game object "Game" last received for the method, or null. */
    protected static String unity(String method) {
        String last = null;
        // Log lines have the form object.method(message), so this returns the text inside the
        // parentheses of the last match.
        String prefix = "Game." + method + "(";
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith(prefix)) {
                last = item.msg.substring(prefix.length(), item.msg.length() - 1);
            }
        }
        return last;
    }

    protected static int hits(String path) {
        return server.hits.getOrDefault(path, 0);
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // The class must match exactly, so Dialog.class finds only plain Dialog instances and
            // not subclasses such as FullDialog.
            if (dialog.getClass() == type && dialog.isShowing()) {
                return (T) dialog;
            }
        }
        return null;
    }

    protected static View find(View view, Predicate<View> test) {
        // Depth-first with the view tested before its children, so the first match in layout order
        // is returned.
        if (test.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), test);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
