/*
 * Checks SDKMainActivity's own work after SdkTestBase has started it through Robolectric. This
 * covers the permissions it requests, the Home-key receiver and the ad shown on return, and
 * permission grants. It also covers the session end on destroy, share results sent to the game and
 * the passing of other activity results to Payment. Tests drive the activity through its
 * controller and read the results from the shadow activity, the server's hit counts and the Unity
 * log.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SDKMainActivityTest extends SdkTestBase {
    @Test
    public void startAsksPermissionsWatchesHomeAndFetchesExitData() {
        // Both permissions are expected in one request in any order, hence the comparison as sets.
        String[] asked = shadowOf(activity).getLastRequestedPermission().requestedPermissions;
        assertEquals(Set.of(Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE), Set.of(asked));
        // The activity must have registered for ACTION_CLOSE_SYSTEM_DIALOGS, which
        // pressHomeAndResume broadcasts.
        assertFalse(shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).isEmpty());
        ExitPushManager.ExitData data = ExitPushManager.getInstance().getData();
        // Exit data is expected to be fetched during setup, before any initGame.
        assertEquals("com.example.skyrace&referrer=gp_sdk", data.item.linkUrl);
        assertEquals(2, data.mores.size());
    }

    @Test
    public void grantedPermissionsReachTheGrantDeniedOnesDoNot() {
        List<Integer> granted = new ArrayList<>();
        // Only request code 7 is expected, because code 8's answer had one denial.
        activity.mPermissionGrant = granted::add;
        String[] both = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
        activity.onRequestPermissionsResult(7, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        activity.onRequestPermissionsResult(8, both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals(List.of(7), granted);
    }

    @Test
    public void backFromHomeShowsOneAd() throws Exception {
        // Hits on the shared server are read first, so only this test's ad requests are counted.
        int before = hits("/apporder/gmgadissue");
        pressHomeAndResume();
        assertEquals(before + 1, hits("/apporder/gmgadissue"));
        assertTrue(BaseChannel.hasViewShown);

        // A second Home press and resume while the first ad is open must not request another ad.
        pressHomeAndResume();
        assertEquals("none while an ad view shows", before + 1, hits("/apporder/gmgadissue"));

        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertFalse(BaseChannel.hasViewShown);
        // After the dismiss, a plain pause and resume without the Home broadcast must not fetch an
        // ad either.
        controller.pause().resume();
        settle();
        assertEquals("none on a resume without Home", before + 1, hits("/apporder/gmgadissue"));
    }

    private void pressHomeAndResume() throws Exception {
        // The broadcast carries reason homekey; the pause and resume that follow match what
        // Android does when the user comes back.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        settle();
        controller.pause().resume();
        settle();
    }

    @Test
    public void destroyEndsThePlaySession() throws Exception {
        initGame(false);
        // The lifecycle is driven in order through pause and stop before destroy.
        controller.pause().stop().destroy();
        assertTrue(ShadowLog.getLogsForTag("Unity").stream().anyMatch(item -> item.msg.startsWith("play session ended after")));
    }

    @Test
    public void shareResultsReachTheGame() {
        // With no main activity, the share is expected to report 0 to the game at once.
        SDKMainActivity.mainAct = null;
        GPSDK.shareFBWithCallback("Game");
        assertEquals("no activity yet", "0", unity("OnResult"));

        SDKMainActivity.mainAct = activity;
        GPSDK.shareFBWithCallback("Game");
        // receiveResult feeds the share's result back through onActivityResult, and RESULT_OK must
        // reach the game as 1.
        ShadowActivity.IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_SEND, share.intent.getAction());
        assertTrue(share.intent.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.games.gp.sdks"));
        shadowOf(activity).receiveResult(share.intent, Activity.RESULT_OK, null);
        assertEquals("1", unity("OnResult"));

        GPSDK.shareFBWithCallback("Game");
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("0", unity("OnResult"));
    }

    @Test
    public void otherResultsGoToPaymentWhichTakesOnlyItsOwn() {
        // Payment.HandleActivityResult logs only for PAY_REQUEST_CODE and returns false for any
        // other code, so one log line is expected.
        activity.onActivityResult(Payment.PAY_REQUEST_CODE, Activity.RESULT_OK, null);
        activity.onActivityResult(0x333, Activity.RESULT_OK, null);
        assertEquals(1, ShadowLog.getLogsForTag("Unity").stream().filter(item -> item.msg.startsWith("pay result")).count());
    }
}
