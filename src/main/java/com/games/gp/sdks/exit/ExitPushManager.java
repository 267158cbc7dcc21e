/*
 * A lazily created singleton that prepares and shows the exit push. Initialize must run first: it
 * stores the activity, then a worker thread parses the exit answer into the main item, an optional
 * "mores" list and an H5 flag. That data is published through the volatile field only after the
 * item's picture has downloaded. exitGame then shows ExitDialog from the cached picture, or ends
 * the process when there is no data or no picture. OnClick opens the store page for an item's
 * package.
 */
package com.games.gp.sdks.exit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.ad.net.ADNet;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExitPushManager {
    private static ExitPushManager instance = null;

    private Activity mActivity = null;
    /**
     * Volatile because the worker thread writes it and the main thread reads it; null until a
     * parse and download both succeed.
     */
    private volatile ExitData mData = null;

    public static class ExitData {
        public ExitPushItem item;
        public ArrayList<ExitPushItem> mores = new ArrayList<ExitPushItem>();
        public boolean isH5;
    }

    /**
     * Synchronized so that two threads calling at once cannot each create an instance.
     */
    public static synchronized ExitPushManager getInstance() {
        if (instance == null) {
            instance = new ExitPushManager();
        }
        return instance;
    }

    /**
     * Fetches the exit data off the main thread and downloads the item's picture.
     */
    public void Initialize(Activity activity) {
        mActivity = activity;
        final ImageDownloader downloader = new ImageDownloader(activity);
        final ADNet net = new ADNet(activity);
        new Thread() {
            @Override
            public void run() {
                try {
                    JSONObject jo = new JSONObject(net.GetExitData());
                    ExitData data = new ExitData();
                    data.item = new ExitPushItem(jo.getJSONObject("data"));
                    JSONArray mores = jo.optJSONArray("mores");
                    for (int i = 0; mores != null && i < mores.length(); i++) {
                        data.mores.add(new ExitPushItem(mores.getJSONObject(i)));
                    }
                    data.isH5 = jo.optInt("isH5") == 1;
                    // The decoded bitmap is dropped here; only the cached file is kept, for
                    // exitGame to decode later.
                    if (downloader.getPic(data.item.imgUrl) != null) {
                        mData = data;
                    }
                } catch (Exception e) {
                    Logger.e("exit data: " + e);
                }
            }
        }.start();
    }

    public ExitData getData() {
        return mData;
    }

    public boolean isMoreGameH5() {
        return mData != null && mData.isH5;
    }

    /**
     * Shows the exit dialog with the pushed picture; with no exit data the game ends, as the dialog's
     * Yes does.
     */
    public void exitGame() {
        // The dialog recycles its bitmap when dismissed, so each one gets its own copy from the cache.
        Bitmap bitmap = mData == null ? null : new ImageDownloader(mActivity).getPicWithoutDownload(mData.item.imgUrl);
        if (bitmap == null) {
            // System.exit ends the whole process at once, without finishing the activity.
            System.exit(0);
        } else {
            new ExitDialog(mActivity, mData.item, bitmap).show();
        }
    }

    /**
     * Opens the store page of the item's package.
     */
    public void OnClick(ExitPushItem item) {
        String pkgName = item.linkUrl;
        // Cuts at the first '&', so "com.game.x&ref=a" keeps only "com.game.x".
        if (pkgName.contains("&")) {
            pkgName = pkgName.substring(0, pkgName.indexOf("&"));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + pkgName));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mActivity.startActivity(intent);
        } catch (Exception e) {
            Logger.e("no store for " + pkgName + ": " + e);
        }
    }
}
