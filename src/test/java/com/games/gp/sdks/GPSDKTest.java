/*
 * Checks GPSDK's calls as the Unity game uses them. These cover login and the user values it
 * leaves behind, CD keys, the cached log settings, dialogs, toasts, help and about text, and
 * ADNet's raw server calls. What the game receives is read back with unity(), and effects on the
 * server through hits and adLogs. Several tests first clear static Global or Constants fields,
 * because those keep values from earlier tests in the same JVM.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.provider.Settings;

import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.User;
import com.games.gp.sdks.ad.net.ADNet;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class GPSDKTest extends SdkTestBase {
    @Test
    public void initApiLogsInAppliesParamsAndSendsPacks() throws Exception {
        // Cleared first, so the later true can only come from params fetched during this start.
        Global.isShowFullPage = false;
        initGame(false);
        // The game is expected to get exactly the packs array the server stores under appid 1001,
        // the appid the SDK posts.
        assertEquals(server.data.getJSONObject("packs").getJSONArray("1001").toString(),
                new JSONObject(unity("onGotPackListData")).getJSONArray("data").toString());
        // The server numbers users 10001, 10002 and on for each new device id, so the pattern
        // accepts the first nine devices it has seen in this JVM.
        assertTrue(GPSDK.getUid().matches("1000\\d"));
        assertEquals("Guest" + GPSDK.getUid(), GPSDK.getNickName());
        // The server makes each token from a random UUID string, which is 36 characters with
        // hyphens.
        assertEquals(36, GPSDK.getToken().length());
        assertTrue(Global.isShowFullPage);
        assertEquals(2, Global.loginType);
        // Also checks that the fetched params were saved under gp_params.
        assertTrue(activity.getSharedPreferences("gp_params", 0).getString("all_params", "").contains("isShowFullPage"));
    }

    @Test
    public void userValuesFallBackToTheLastLoginThenToNothing() throws Exception {
        initGame(false);
        User user = Global.curAccount;
        // With no current account, the getters are expected to fall back to the last login kept in
        // gp_user, and to empty strings once that is cleared.
        Global.curAccount = null;
        assertEquals(user.nickname, GPSDK.getNickName());
        assertEquals(String.valueOf(user.uid), GPSDK.getUid());

        activity.getSharedPreferences("gp_user", 0).edit().clear().commit();
        assertEquals("", GPSDK.getNickName());
        assertEquals("", GPSDK.getUid());
        // The server keys users by device id, so a new fastLogin from the same device gets the
        // same uid but a fresh random token.
        assertEquals("the same device logs in as the same user", user.uid, GPSDK.fastLogin().data.uid);
        assertFalse(user.token.value.equals(GPSDK.getToken()));
    }

    @Test
    public void refusedLoginLeavesNoUserAndTheNextLoginWorks() {
        // Clearing both statics gives the state before initAPI, in which fastLogin is expected to
        // return null.
        Global.curAccount = null;
        Global.gameContext = null;
        assertNull("no login before there is a context", GPSDK.fastLogin());
        Global.gameContext = activity;
        // An empty device id makes the server answer code 1, and no account may be kept from that
        // answer.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        assertEquals(1, GPSDK.fastLogin().code);
        assertNull(Global.curAccount);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
        assertEquals(0, GPSDK.fastLogin().code);
    }

    @Test
    public void channelIsTheManifests() {
        // The same value comes back as channel in the forms checked below.
        assertEquals("googleplay", GPSDK.getChannelId());
    }

    @Test
    public void cdKeyIsRewardedOncePerUser() throws Exception {
        initGame(false);
        // initGame comes first because the server refuses a CD key without a known token. It then
        // remembers uid/code pairs, so this user's second use gets code 4 and an unknown code gets
        // 3.
        GPSDK.getCDKey("WELCOME2026");
        settle();
        assertEquals("coin:200", new JSONObject(unity("onGotCDKey")).getJSONObject("data").getString("reward"));
        GPSDK.getCDKey("WELCOME2026");
        settle();
        assertEquals("code already used", new JSONObject(unity("onGotCDKey")).getString("msg"));
        GPSDK.getCDKey("NO-SUCH-CODE");
        settle();
        assertEquals("unknown code", new JSONObject(unity("onGotCDKey")).getString("msg"));
    }

    @Test
    public void logInitIsCachedAfterAGoodAnswer() throws Exception {
        // Emptied so the first call must ask the server; the second call is expected to return the
        // cached JSON without another request.
        Constants.logInitJson = "";
        String first = GPSDK.getLogInit();
        // The server echoes the posted channel back, so this shows what the SDK posted.
        assertEquals("googleplay", new JSONObject(first).getString("channel"));
        int asked = hits("/apporder/getLogInit");
        assertEquals(first, GPSDK.getLogInit());
        assertEquals(asked, hits("/apporder/getLogInit"));
    }

    @Test
    public void showDialogShowsTheReasonUntilOk() {
        // No settle() runs here: the dialog is expected to exist as soon as showDialog returns.
        GPSDK.showDialog("The server is busy");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The server is busy", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's click posts the dismissal, so the main looper must be idled before
        // isShowing turns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void helpAndAboutComeFromTheAsset() throws Exception {
        initGame(false);
        // Both texts are expected word for word after initGame.
        assertEquals("Tap the screen to fly, collect coins and avoid the rocks. Tell your friends about your best score.", GPSDK.gethelpstr());
        assertEquals("GP SDK 1.0, a game SDK for Unity games.", GPSDK.getaboutstr());
    }

    @Test
    public void toastMessageShowsItsText() {
        // The message's obj carries the toast text, and idling the main looper lets the handler
        // show it.
        GPSDK.getHandler(activity).obtainMessage(GPSDK.MSG_SHOW_TOAST, "Saved").sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adNetPostsBasicParamsAndGivesTheAnswer() throws Exception {
        // ADNet's methods return the server's answer string, so they are called on the test thread
        // without settle().
        ADNet net = new ADNet(activity);
        // The server echoes the posted adversion, so this checks the value ADNet sent.
        assertEquals("6", new JSONObject(net.LoadServerAdConfig()).getString("adversion"));
        // The server reads screen=1 as the _1 picture and anything else as _2, so true and false
        // choose the size.
        assertTrue(new JSONObject(net.GetGMGInfo(true)).getJSONObject("data").getString("imgUrl").endsWith("_1.png"));
        assertTrue(new JSONObject(net.LoadGMGAd(false)).getJSONObject("data").getString("imgUrl").endsWith("_2.png"));
        assertEquals(2, new JSONObject(net.GetExitData()).getJSONArray("mores").length());
        // addIosLog answers with the list's size after adding, so count - 1 indexes this very
        // report, even with earlier tests' reports in the shared list.
        int count = new JSONObject(net.SendAdResult("exit_show", 3, "com.example.skyrace")).getInt("data");
        Map<String, String> posted = server.adLogs.get(count - 1);
        // Each report is expected to carry appid, channel, package and device id besides type,
        // site and result.
        assertEquals("1001", posted.get("appid"));
        assertEquals("googleplay", posted.get("channel"));
        assertEquals("com.games.gp.sdks", posted.get("package"));
        assertEquals("device-1", posted.get("deviceid"));
        assertEquals("exit_show", posted.get("type"));
        assertEquals("3", posted.get("site"));
        assertEquals("com.example.skyrace", posted.get("result"));
    }
}
