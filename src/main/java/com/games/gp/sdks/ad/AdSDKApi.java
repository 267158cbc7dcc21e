/*
 * Static entry for ads. initAd stores a context for GetContext, while Show uses Global.gameContext
 * instead. Show loads the ad answer for GPSDK.staIshorizontal on a new thread and hands it, with
 * the listener, to BaseChannel.showHouseAd.
 */
package com.games.gp.sdks.ad;

import android.content.Context;
import android.content.DialogInterface;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.net.ADNet;

public class AdSDKApi {
    private static Context mContext = null;

    public static void initAd(Context context) {
        mContext = context;
    }

    public static Context GetContext() {
        return mContext;
    }

    /**
     * Shows the server's house ad on the game's activity; a non-null listener hears when it closes.
     */
    public static void Show(int site, final DialogInterface.OnDismissListener listener) {
        // Read on the caller's thread, so the worker uses the context that was current at the
        // call.
        final Context context = Global.gameContext;
        new Thread() {
            @Override
            public void run() {
                BaseChannel.showHouseAd(context, new ADNet(context).LoadGMGAd(GPSDK.staIshorizontal), listener);
            }
        }.start();
    }
}
