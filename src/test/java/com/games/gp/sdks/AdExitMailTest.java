/*
 * Drives the SDK's start ads, house ad, exit dialogs and mail dialog in Robolectric against
 * SdkServer. Each test checks what a screen shows, which store page a click opens, what the server
 * logged and what the Unity game object received. Each test starts from SdkTestBase's fresh
 * activity and calls initGame or an SDK entry point. It then runs settle() so the SDK's worker
 * threads and main-looper posts finish before it asserts. The server's hits and adLogs are shared
 * by every test in the JVM, so checks compare counts taken before and after, or read only the last
 * log entry.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.games.gp.sdks.account.FullDialog;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.MailDialog;
import com.games.gp.sdks.account.PathConfig;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.exit.ExitDialog;
import com.games.gp.sdks.exit.ExitMoreDialog;
import com.games.gp.sdks.exit.ExitPushManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;

public class AdExitMailTest extends SdkTestBase {
    /** A new process of the game: GPSDK asks for the start's ads once per process. */
    private static void newProcess() throws Exception {
        // Both values are static and outlive a test; setting the private flag by reflection lets
        // the next initGame count as a first start.
        Field requested = GPSDK.class.getDeclaredField("hasRequestedAdPage");
        requested.setAccessible(true);
        requested.setBoolean(null, false);
        Global.loginType = -1;
    }

    private String storePage() {
        // Takes the next intent from the shadow's queue, so each call consumes one started
        // activity; if nothing was started, getNextStartedActivity gives null and this throws a
        // NullPointerException.
        return shadowOf(activity).getNextStartedActivity().getDataString();
    }

    @Test
    public void startShowsThePictureAdAndTheFullPageTheSavedParamsAskFor() throws Exception {
        // Seeds the saved params before the start, so the full page below must come from
        // preferences written by an earlier run.
        activity.getSharedPreferences("gp_params", 0).edit().putString("all_params", "{\"isShowFullPage\":1}").commit();
        newProcess();
        initGame(false);
        FullDialog full = shown(FullDialog.class);
        WebView page = (WebView) find(full.getWindow().getDecorView(), v -> v instanceof WebView);
        // screen=2 matches a portrait start: initGame(false) is not horizontal, and the landscape
        // test expects screen=1.
        assertEquals("http://api.sdkhost.example:8100/h5?screen=2", shadowOf(page).getLastLoadedUrl());

        Dialog ad = shown(Dialog.class);
        ImageView picture = (ImageView) find(ad.getWindow().getDecorView(), v -> v instanceof ImageView);
        assertEquals(90, picture.getDrawable().getIntrinsicWidth());
        picture.performClick();
        // Only the prefix is checked because the server picks games in turn with one counter
        // shared by getGmginfo and gmgadissue, so the game depends on earlier requests.
        assertTrue(storePage().startsWith("market://details?id=com.example."));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the start is expected to skip the picture-ad request.
        shadowOf(cm).setActiveNetworkInfo(null);
        newProcess();
        // The count is read between newProcess and initGame because hits is a running total for
        // the whole JVM.
        int asked = hits("/apporder/getGmginfo");
        initGame(false);
        assertEquals("offline: no picture ad", asked, hits("/apporder/getGmginfo"));
    }

    @Test
    public void houseAdShowsUntilClosedAndTellsTheListener() throws Exception {
        // A one-element array lets the lambda set a flag the test can read, since a local captured
        // by a lambda must be effectively final.
        boolean[] closed = {false};
        AdSDKApi.Show(0, dialog -> closed[0] = true);
        settle();
        assertTrue(BaseChannel.hasViewShown);
        // Assumes the dialog's layout puts the picture first and the close view second under the
        // same parent.
        ViewGroup root = (ViewGroup) find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof ImageView).getParent();
        root.getChildAt(1).performClick();
        settle();
        // hasViewShown was true just above, so false here shows that the close cleared it.
        assertFalse(BaseChannel.hasViewShown);
        assertTrue(closed[0]);
    }

    @Test
    public void portraitExitDialogReportsOpensStoreAndMoreGames() throws Exception {
        initGame(false);
        GPSDK.exitGame();
        settle();
        ExitDialog exit = shown(ExitDialog.class);
        // Only the last entry is read, because adLogs keeps every ad report the shared server has
        // received.
        assertEquals("exit_show", server.adLogs.get(server.adLogs.size() - 1).get("type"));
        // View id 2 is the container whose first child opens the featured game and whose second
        // child closes the dialog, as the clicks below check.
        ViewGroup center = exit.findViewById(2);
        center.getChildAt(0).performClick();
        settle();
        assertEquals("com.example.skyrace", server.adLogs.get(server.adLogs.size() - 1).get("result"));
        // The exact match means the referrer part of the server's linkUrl must not reach the store
        // page.
        assertEquals("market://details?id=com.example.skyrace", storePage());

        find(exit.getWindow().getDecorView(), v -> v instanceof Button && ((Button) v).getText().equals("More games")).performClick();
        settle();
        assertEquals("exit_more", server.adLogs.get(server.adLogs.size() - 1).get("type"));
        ListView list = (ListView) find(shown(ExitMoreDialog.class).getWindow().getDecorView(), v -> v instanceof ListView);
        // The server's mores list holds every game except the first, which is the featured one.
        assertEquals(2, list.getAdapter().getCount());
        // getView is called directly to build row 1 outside a layout pass, and the settle() after
        // it lets the row's picture download finish.
        View item = list.getAdapter().getView(1, null, list);
        settle();
        ImageView picture = (ImageView) find(item, v -> v instanceof ImageView);
        assertNotNull(picture.getDrawable());
        picture.performClick();
        assertEquals("market://details?id=com.example.puzzleland", storePage());

        // Row 1's picture name ends in _2 because the server serves that size for any screen other
        // than 1.
        int downloads = hits("/pic/com.example.puzzleland_2.png");
        ExitMoreDialog again = new ExitMoreDialog(activity, ExitPushManager.getInstance().getData().mores);
        ListView list2 = (ListView) find(again.getWindow().getDecorView(), v -> v instanceof ListView);
        assertNotNull(((ImageView) find(list2.getAdapter().getView(1, null, list2), v -> v instanceof ImageView)).getDrawable());
        assertEquals("the second open reads the cache", downloads, hits("/pic/com.example.puzzleland_2.png"));

        // Clearing the disk cache forces row 0 to download, which opens a window in which its row
        // view can be rebound.
        for (File cached : PathConfig.getPicDir(activity).listFiles()) {
            cached.delete(); // row 1's picture stays in list2's memory, row 0's must be downloaded
        }
        View row = list2.getAdapter().getView(0, null, list2);
        ImageView rowPicture = (ImageView) find(row, v -> v instanceof ImageView);
        // Rebinding row 0's view to position 1 while row 0's download is pending imitates the
        // ListView recycling a scrolled row.
        list2.getAdapter().getView(1, row, list2);
        // Row 1's picture comes from memory at once, so it is captured before the late download
        // can finish.
        Drawable second = rowPicture.getDrawable();
        settle();
        assertSame("a row taken over before its download ends keeps the new row's picture", second, rowPicture.getDrawable());

        // center still points at the first exit dialog, whose second child is expected to dismiss
        // it.
        center.getChildAt(1).performClick();
        settle();
        assertFalse(exit.isShowing());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeExitDialogCancelsAndOpensTheH5Page() throws Exception {
        // exitH5 is 1 only while ExitPushManager fetches, so its cached data carries isH5=1.
        // Setting it back to 0 keeps later fetches and other tests on the default.
        server.data.put("exitH5", 1);
        ExitPushManager.getInstance().Initialize(activity);
        settle();
        server.data.put("exitH5", 0);
        initGame(true);
        GPSDK.exitGame();
        settle();
        ExitDialog exit = shown(ExitDialog.class);
        View decor = exit.getWindow().getDecorView();
        // With isH5 set, More games is expected to open FullDialog instead of ExitMoreDialog.
        find(decor, v -> v instanceof Button && ((Button) v).getText().equals("More games")).performClick();
        settle();
        assertNull(shown(ExitMoreDialog.class));
        WebView page = (WebView) find(shown(FullDialog.class).getWindow().getDecorView(), v -> v instanceof WebView);
        // screen=1 follows from the land qualifier and initGame(true).
        assertEquals("http://api.sdkhost.example:8100/h5?screen=1", shadowOf(page).getLastLoadedUrl());

        // Cancel is searched in the exit dialog's saved decor, because FullDialog is now showing
        // as well.
        find(decor, v -> v instanceof Button && ((Button) v).getText().equals("Cancel")).performClick();
        settle();
        assertFalse(exit.isShowing());
    }

    @Test
    public void mailDialogListsMarksReadAndTellsTheGame() throws Exception {
        initGame(false);
        // Two unread mails are expected right after login; the server answers getMailList only for
        // a known token.
        assertEquals(2, GPSDK.getNeverReadMailNum());
        boolean[] closed = {false};
        GPSDK.showMailDialog(() -> closed[0] = true);
        settle();
        MailDialog mail = shown(MailDialog.class);
        assertNotNull(find(mail.getWindow().getDecorView(),
                v -> v instanceof TextView && ((TextView) v).getText().toString().startsWith("Weekend event\nDouble coins")));
        // The game gets the count through the Unity log that unity() reads, and 0 shows that
        // opening the list marked every mail read.
        assertEquals("0", unity("onMailCountChanged"));
        assertEquals(0, GPSDK.getNeverReadMailNum());
        mail.dismiss();
        settle();
        // The close callback is checked only after dismiss and a settle() that runs what dismiss
        // posted.
        assertTrue(closed[0]);
    }
}
