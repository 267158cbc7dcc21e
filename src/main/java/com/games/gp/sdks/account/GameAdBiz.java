/*
 * Shows the start's house ad. A new thread fetches the ad answer for GPSDK.staIshorizontal and
 * hands it to BaseChannel.showHouseAd with no close listener, so no caller hears when it closes.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.net.ADNet;

public class GameAdBiz {
	private final Context mContext;

	private GameAdBiz(Context context) {
		mContext = context;
	}

	public static GameAdBiz getInstance(Context context) {
		return new GameAdBiz(context);
	}

	/**
	 * The start's picture ad, shown in the house-ad view.
	 */
	public void showInitAd() {
		new Thread() {
			@Override
			public void run() {
				BaseChannel.showHouseAd(mContext, new ADNet(mContext).GetGMGInfo(GPSDK.staIshorizontal), null);
			}
		}.start();
	}
}
