/*
 * Runs one start of the SDK as the host would and prints, rather than asserts, what came out: the
 * messages for GameManager, the logged-in user and each dialog still showing.
 */
package com.games.gp.sdks;

import android.app.Dialog;
import android.provider.Settings;

import com.games.gp.sdks.account.FullDialog;
import com.games.gp.sdks.account.GPSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import sdkhost.SdkServer;

/**
 * The start: plays the host's part. Android (Robolectric) launches SDKMainActivity, the Unity game
 * calls GPSDK.initAPI, and this prints what the game object received and the dialog on screen.
 * Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    @Test
    public void run() throws Exception {
        // Starts its own server and points the proxy properties at it, since this class does not
        // extend SdkTestBase.
        SdkServer.start();
        Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "example-device");
        SDKMainActivity activity = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        // GameManager is both the object name passed in and the log prefix filtered below.
        GPSDK.initAPI(activity, false, null, "GameManager");
        // Waits for the SDK's threads and main-looper work before anything is printed.
        SdkTestBase.settle();

        System.out.println("The game object received:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            if (item.msg.startsWith("GameManager.")) {
                System.out.println("  " + item.msg);
            }
        }
        System.out.println("Logged in as " + GPSDK.getNickName() + " (uid " + GPSDK.getUid() + ")");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Any showing dialog that is not a FullDialog gets the house-ad label.
                System.out.println("On screen: " + (dialog instanceof FullDialog ? "FullDialog, the full H5 page"
                        : "the house-ad dialog with the start's picture ad"));
            }
        }
    }
}
