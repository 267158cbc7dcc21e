/*
 * Shows one house ad. showHouseAd runs on a worker thread: it parses the answer's "data" object
 * into an item and downloads its picture. Only when both succeed does it post to the main looper,
 * where showHouseAdView builds a full-screen translucent dialog with the picture filling a black
 * layout and a close icon over it. Tapping the picture opens the item's store page through
 * ExitPushManager, and the close icon dismisses the dialog, which clears hasViewShown and then
 * calls the caller's listener. A failed parse or download shows nothing and never calls the
 * listener.
 */
package com.games.gp.sdks.ad.channel;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.exit.ExitPushItem;
import com.games.gp.sdks.exit.ExitPushManager;

import org.json.JSONObject;

public class BaseChannel {
    // true from the moment an ad view shows until it is closed
    public static boolean hasViewShown = false;

    /**
     * Off the main thread: takes the ad item from the server's answer, downloads its picture and
     * shows both in the house-ad view.
     */
    public static void showHouseAd(final Context context, String json, final DialogInterface.OnDismissListener listener) {
        final ExitPushItem item;
        final Bitmap bitmap;
        try {
            item = new ExitPushItem(new JSONObject(json).getJSONObject("data"));
            bitmap = new ImageDownloader(context).getPic(item.imgUrl);
        } catch (Exception e) {
            Logger.e("house ad: " + json);
            return;
        }
        if (bitmap == null) {
            return;
        }
        // Dialogs must be built on the main thread, so the parsed item and bitmap are handed over
        // through a handler on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                showHouseAdView(context, item, bitmap, listener);
            }
        });
    }

    private static void showHouseAdView(Context context, final ExitPushItem item, Bitmap bitmap,
                                        final DialogInterface.OnDismissListener listener) {
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        RelativeLayout root = new RelativeLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ImageView imgAd = new ImageView(context);
        imgAd.setImageBitmap(bitmap);
        imgAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ExitPushManager.getInstance().OnClick(item);
            }
        });
        root.addView(imgAd, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        ImageView imgClose = new ImageView(context);
        imgClose.setImageDrawable(SDKDrawableUtil.getInstance(context).getDrawable("assets/ad/shell_close.png"));
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Added after the picture, so it is drawn above it; with no layout rules RelativeLayout
        // places it at the top left.
        root.addView(imgClose, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        dialog.setContentView(root);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                hasViewShown = false;
                if (listener != null) {
                    listener.onDismiss(d);
                }
            }
        });
        dialog.show();
        // Set only after show returns, so a show that throws leaves the flag false.
        hasViewShown = true;
    }
}
