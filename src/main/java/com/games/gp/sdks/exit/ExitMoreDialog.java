/*
 * Shows a full-screen list of promotional images, one row per ExitPushItem. A blue title bar takes
 * a tenth of the screen height, and a ListView fills the rest. The adapter looks each image up by
 * its imgUrl, first in its own concurrent map and then through the downloader's
 * getPicWithoutDownload. If both miss, it starts one worker-thread getPic for that URL. The result
 * comes back through a main-looper Handler and is applied only if the row's ImageView is still
 * tagged with that URL. Tapping a row passes its item to ExitPushManager.OnClick.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.account.ImageDownloader;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public class ExitMoreDialog extends Dialog {
    private Context mContext = null;
    private ArrayList<ExitPushItem> items = null;
    private ImageDownloader downloader = null;

    private ListView mListView = null;
    private ExitMoreAdapter mAdapter = null;
    private DisplayMetrics mDisplayMetrics = null;

    public ExitMoreDialog(Context context, ArrayList<ExitPushItem> _items) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        // The flags are applied to the decor view, which the dialog creates here, so the
        // navigation and status bars are hidden while the dialog shows.
        View decorView = getWindow().getDecorView();
        // Hide both the navigation bar and the status bar.
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(uiOptions);

        this.mContext = context;
        this.items = _items;
        this.downloader = new ImageDownloader(mContext);
        this.mAdapter = new ExitMoreAdapter();
        this.mDisplayMetrics = mContext.getResources().getDisplayMetrics();

        InitUI();
        // Must follow InitUI, because mListView is created there and would still be null before
        // it.
        mListView.setAdapter(mAdapter);

    }

    private void InitUI() {
        RelativeLayout root = new RelativeLayout(this.mContext);
        root.setBackgroundColor(Color.BLACK);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setLayoutParams(rootParam);

        // Integer division, for example 1920 px tall gives a 192 px title and a 1728 px list area.
        final int titleHeight = mDisplayMetrics.heightPixels / 10;

        RelativeLayout rlTop = new RelativeLayout(this.mContext);
        rlTop.setBackgroundColor(Color.BLUE);
        rlTop.setId(1);
        RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, titleHeight);
        rlTop.setLayoutParams(rlTopParam);
        root.addView(rlTop);

        /**
         * rlCenter
         */
        RelativeLayout rlCenter = new RelativeLayout(this.mContext);
        rlCenter.setId(2);
        RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                mDisplayMetrics.heightPixels - titleHeight);
        rlCenterParam.addRule(RelativeLayout.BELOW, 1);
        rlCenter.setLayoutParams(rlCenterParam);
        root.addView(rlCenter);

        TextView tvTitle = new TextView(this.mContext);
        tvTitle.setText("Fun Games");
        tvTitle.setTextSize(18);
        RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        tvTitle.setLayoutParams(tvTitleParam);
        rlTop.addView(tvTitle);

        mListView = new ListView(this.mContext);
        // The gap between rows is 12 raw pixels.
        mListView.setDividerHeight(12);
        RelativeLayout.LayoutParams mListViewParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(mListViewParam);
        rlCenter.addView(mListView);

        this.setContentView(root);
    }

    /**
     * Stored as the tag of the row layout, so a recycled row can get back its ImageView without
     * searching the view tree.
     */
    class ExitMoreAdapterItem {
        public RelativeLayout rlContent = null;
        public ImageView imgView = null;
    }

    /**
     * One entry per imgUrl. bitmap stays null while a download is pending, and isDownloading stops
     * a second download of the same URL from starting.
     */
    class ExitMoreCachedImage {
        public Bitmap bitmap = null;
        public ImageView imgView = null;
        public boolean isDownloading = false;
    }

    class ExitMoreAdapter extends BaseAdapter {
        private static final int MSG_IMG_DOWNLOAD_FINISH = 1;
        /**
         * Concurrent because download threads put and remove entries while the UI thread reads
         * them in getView.
         */
        private ConcurrentHashMap<String, ExitMoreCachedImage> imageCaches = new ConcurrentHashMap<String, ExitMoreCachedImage>();
        /**
         * Bound to the main looper, so setImageBitmap always runs on the UI thread even though the
         * downloads finish on worker threads.
         */
        private Handler mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_IMG_DOWNLOAD_FINISH:
                        final int pos = msg.arg1;

                        // pos is the list position captured when the download started. It is valid
                        // only while items keeps the same order and size.
                        final ExitPushItem data = items.get(pos);
                        if (data != null) {
                            ExitMoreCachedImage holder = (ExitMoreCachedImage) msg.obj;
                            // Skips stale results. If the ImageView was reused for another URL
                            // meanwhile, its tag no longer matches, and the bitmap is not shown
                            // there. The cached entry still serves the next getView for that URL.
                            if (holder != null && data.imgUrl.equals(holder.imgView.getTag())) {
                                holder.imgView.setImageBitmap(holder.bitmap);
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        };

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null for positions outside the list instead of throwing.
            if (position >= 0 && position < items.size())
                return items.get(position);
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ExitMoreAdapterItem holder = null;
            final ExitPushItem data = items.get(position);
            // With no view to reuse, builds a row (a layout holding a FIT_XY ImageView). Otherwise
            // it reuses the holder stored in the recycled view's tag.
            if (convertView == null) {
                holder = new ExitMoreAdapterItem();
                holder.rlContent = new RelativeLayout(mContext);
                RelativeLayout.LayoutParams rlContentParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                holder.rlContent.setLayoutParams(rlContentParam);

                holder.imgView = new ImageView(mContext);
                holder.imgView.setScaleType(ImageView.ScaleType.FIT_XY);
                RelativeLayout.LayoutParams imgViewParam = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                imgViewParam.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.imgView.setLayoutParams(imgViewParam);
                holder.rlContent.addView(holder.imgView);
                holder.rlContent.setTag(holder);
            } else {
                holder = (ExitMoreAdapterItem) convertView.getTag();
            }

            // A new listener is set on every bind, so a reused row always opens its current item
            // rather than the one it last showed.
            holder.imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitPushManager.getInstance().OnClick(data);
                }
            });

            final ExitMoreAdapterItem finalHolder = holder;
            // Tagged before any lookup, so a download already running for an earlier URL on this
            // view will fail the check in handleMessage.
            finalHolder.imgView.setTag(data.imgUrl);

            ExitMoreCachedImage cached = null;
            if (imageCaches.containsKey(data.imgUrl)) {
                cached = imageCaches.get(data.imgUrl);
            }

            Bitmap bitmap = null;

            // A hit can still have a null bitmap while its download is in flight. In that case it
            // falls through to the downloader lookup below.
            if (cached != null) {
                bitmap = cached.bitmap;
            } else {
                cached = new ExitMoreCachedImage();
                cached.bitmap = null;
                cached.imgView = finalHolder.imgView;
                imageCaches.put(data.imgUrl, cached);
            }

            if (bitmap == null) {
                bitmap = downloader.getPicWithoutDownload(data.imgUrl);
            }

            if (bitmap == null) {
                // Clears the view so a recycled row doesn't keep showing its previous image while
                // this one loads.
                finalHolder.imgView.setImageBitmap(null);
                // Starts at most one download per URL while its entry exists. A second bind during
                // the download only clears the view.
                if (!cached.isDownloading) {
                    cached.isDownloading = true;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            Bitmap ret = downloader.getPic(data.imgUrl);

                            if (ret != null) {
                                // Replaces the placeholder entry with a fresh one whose
                                // isDownloading is false, so later binds use the bitmap directly.
                                ExitMoreCachedImage holder = new ExitMoreCachedImage();
                                holder.bitmap = ret;
                                holder.imgView = finalHolder.imgView;
                                imageCaches.put(data.imgUrl, holder);

                                Message msg = new Message();
                                msg.what = MSG_IMG_DOWNLOAD_FINISH;
                                msg.arg1 = position;
                                msg.obj = holder;
                                mHandler.sendMessage(msg);
                            } else {
                                // A failed download removes the entry, so the next bind of that
                                // URL tries again.
                                imageCaches.remove(data.imgUrl);
                            }
                        }
                    }).start();
                }
            } else {
                // Keeps the bitmap found through the downloader in the map, so later binds skip
                // the lookup.
                cached.bitmap = bitmap;
                cached.imgView = finalHolder.imgView;
                cached.isDownloading = false;
                holder.imgView.setImageBitmap(bitmap);
            }
            return holder.rlContent;
        }

    }
}
