/*
 * Shows a full-screen exit confirmation built in code around one promotional bitmap taken from an
 * ExitPushItem. The layout depends on orientation, which is judged from display width against
 * height: a title on top, the image scaled in the centre, and a weighted button row at the bottom.
 * Showing the dialog, tapping the image and tapping "More games" each send a report through ADNet
 * on a new thread, while the UI action goes on at once. "Yes" ends the process. Cancel and the
 * close icon dismiss the dialog, and dismissing it recycles the bitmap it owns.
 */
package com.games.gp.sdks.exit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.SDKDrawableUtil;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.net.ADNet;

// 退出推送出现的dialog
public class ExitDialog extends Dialog {
    private Context mContext;
    private DisplayMetrics mDisplayMetrics;
    /**
     * Owned by the dialog from construction on, and recycled and cleared in dismiss(). InitUI
     * reads its width and height, so it must not be null.
     */
    private Bitmap mBitmap;
    private ExitPushItem mItem;

    public ExitDialog(Context context, ExitPushItem item, Bitmap _imageBit) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.mContext = context;
        mItem = item;

        // Read before InitUI, because both isHorizontal() and the image scaling rely on these
        // pixel sizes.
        this.mDisplayMetrics = this.mContext.getResources().getDisplayMetrics();
        Log.e("Unity", "widthPixels:" + mDisplayMetrics.widthPixels);
        Log.e("Unity", "heightPixels:" + mDisplayMetrics.heightPixels);

        this.mBitmap = _imageBit;
        // Must run after mBitmap is set, since the layout is sized from the bitmap's dimensions.
        InitUI();
        // 出现就直接回报
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Cuts linkUrl at the first '&', for example "abc&x=1" reports "abc", and a value
                // without '&' is sent whole. linkUrl must not be null, or contains() throws on
                // this worker thread.
                String pkgName = mItem.linkUrl;
                if (pkgName.contains("&")) {
                    pkgName = pkgName.substring(0, pkgName.indexOf("&"));
                }
                ADNet net = new ADNet(AdSDKApi.GetContext());
                String result = net.SendAdResult("exit_show", 0, pkgName);
                Logger.i("send exit_show result : " + result);
            }
        }).start();

    }

    /**
     * Uses a strict comparison, so a square display counts as portrait.
     */
    protected boolean isHorizontal() {
        return this.mDisplayMetrics.widthPixels > this.mDisplayMetrics.heightPixels;
    }

    // 按按下/焦点状态组合背景
    public static Drawable getStateDrawable(Drawable _normal, Drawable _press,
                                            Drawable _focus) {
        // StateListDrawable uses the first state set that matches, in the order added.
        // Pressed+enabled therefore comes first, so a press wins. Because {enabled} comes before
        // window_focused, an enabled view never shows _focus. That drawable appears only on a
        // disabled view in a focused window, and the empty set is the fallback.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, _press);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled, android.R.attr.state_focused}, _normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, _normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, _normal);
        stateListDrawable.addState(new int[]{android.R.attr.state_window_focused}, _focus);
        stateListDrawable.addState(new int[]{}, _normal);
        return stateListDrawable;
    }

    @Override
    public void dismiss() {
        // The bitmap is recycled only after the window is gone, so the ImageView never draws it
        // once recycled. mBitmap is null afterwards.
        super.dismiss();
        if (mBitmap != null) {
            this.mBitmap.recycle();
            this.mBitmap = null;
        }
    }

    public void setBlueDrawable(View view) {
        try {
            // Blue normally and lighter blue when pressed. Any exception from building or setting
            // the background is printed and ignored, leaving the view unchanged.
            view.setBackgroundDrawable(ExitDialog.getStateDrawable(new ColorDrawable(Color.BLUE),
                    new ColorDrawable(Color.argb(0xFF, 55, 120, 230)),
                    new ColorDrawable(Color.argb(0xFF, 55, 120, 230))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGrayDrawable(View view) {
        try {
            // Gray normally and light gray when pressed, with the same swallowed-exception
            // handling as setBlueDrawable.
            view.setBackgroundDrawable(ExitDialog.getStateDrawable(new ColorDrawable(Color.GRAY),
                    new ColorDrawable(Color.argb(0xFF, 192, 192, 192)),
                    new ColorDrawable(Color.argb(0xFF, 192, 192, 192))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void InitUI() {
        RelativeLayout root = new RelativeLayout(this.mContext);
        RelativeLayout.LayoutParams rootParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        root.setBackgroundColor(Color.BLACK);
        root.setLayoutParams(rootParam);

        RelativeLayout rlTop = new RelativeLayout(this.mContext);
        // The ids 1, 2 and 3 are what the ABOVE and BELOW rules refer to. rlTop sits above id 2,
        // and rlBottom below it.
        rlTop.setId(1);
        RelativeLayout.LayoutParams rlTopParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlTopParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlTopParam.addRule(RelativeLayout.ABOVE, 2);
        rlTop.setLayoutParams(rlTopParam);
        root.addView(rlTop);

        /**
         * rlCenter
         */
        RelativeLayout rlCenter = new RelativeLayout(this.mContext);
        rlCenter.setId(2);
        RelativeLayout.LayoutParams rlCenterParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlCenterParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        // rlCenterParam is the same object now attached to rlCenter, so the width and height
        // assigned below still take effect at layout.
        rlCenter.setLayoutParams(rlCenterParam);
        root.addView(rlCenter);

        // Landscape: the height is a fixed share of the screen height and the width keeps the
        // bitmap's aspect. For example, on a 1920x1080 screen with a 720x400 bitmap, the height is
        // (int)(1080*0.6944444)=749, the ratio is 749/400=1.8725, and the width is
        // (int)(1.8725*720)=1348.
        if (isHorizontal()) {
            // 横屏按屏幕高度缩放图片
            float heightRatio = 0.6944444f;

            int horizontalHeight = (int) (mDisplayMetrics.heightPixels * heightRatio);
            float ratio = horizontalHeight * 1.0f / mBitmap.getHeight();
            int horizontalWidth = (int) (ratio * mBitmap.getWidth());
            rlCenterParam.width = horizontalWidth;
            rlCenterParam.height = horizontalHeight;
        } else {
            // 竖屏按屏幕宽度缩放图片
            float widthRatio = 0.8888889f;

            // Portrait: the width is a fixed share of the screen width and the height follows the
            // aspect. For example, with 1080 wide and a 720x400 bitmap, the width is 960, the
            // ratio is 1.3333, and the height is 533.
            rlCenterParam.width = (int) (mDisplayMetrics.widthPixels * widthRatio);
            float ratio = rlCenterParam.width * 1.0f / mBitmap.getWidth();
            rlCenterParam.height = (int) (ratio * mBitmap.getHeight());
        }

        /**
         * rlBottom
         */
        LinearLayout rlBottom = new LinearLayout(this.mContext);
        rlBottom.setGravity(Gravity.CENTER_VERTICAL);
        rlBottom.setOrientation(LinearLayout.HORIZONTAL);
        // The child weights add up to this sum. Landscape gives 1.6 + 0.7 (Yes) + 1.4 (More) + 0.7
        // (Cancel) + 1.6 = 6.0, and portrait gives 2.0 (Yes) + 4.0 (More) = 6.0.
        rlBottom.setWeightSum(6.0f);
        rlBottom.setId(3);
        // Padding and margins in this layout are raw pixels, not dp, so their visual size varies
        // with screen density.
        rlBottom.setPadding(25, 25, 25, 25);
        RelativeLayout.LayoutParams rlBottomParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rlBottomParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rlBottomParam.addRule(RelativeLayout.BELOW, 2);
        rlBottom.setLayoutParams(rlBottomParam);
        root.addView(rlBottom);

        /**
         * txtTitle
         */
        TextView txtTitle = new TextView(this.mContext);
        txtTitle.setText("Are you sure to exit?");
        txtTitle.setTextColor(Color.WHITE);
        txtTitle.setTextSize(26);
        RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitleParam.addRule(RelativeLayout.CENTER_IN_PARENT);
        txtTitle.setLayoutParams(tvTitleParam);
        rlTop.addView(txtTitle);

        /**
         * imgMain
         */
        ImageView imgMain = new ImageView(this.mContext);
        RelativeLayout.LayoutParams imageParam = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        imgMain.setLayoutParams(imageParam);
        imgMain.setImageBitmap(this.mBitmap);
        rlCenter.addView(imgMain);
        // The exit_click report runs on its own thread. ExitPushManager.OnClick is then called
        // right away on the UI thread, without waiting for the report's result.
        imgMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String pkgName = mItem.linkUrl;
                        if (pkgName.contains("&")) {
                            pkgName = pkgName.substring(0, pkgName.indexOf("&"));
                        }
                        ADNet net = new ADNet(AdSDKApi.GetContext());
                        String result = net.SendAdResult("exit_click", 0, pkgName);
                        Logger.i("send click result : " + result);
                    }
                }).start();

                ExitPushManager.getInstance().OnClick(mItem);
            }
        });

        /**
         * btnCancel & btnMore & btnConfirmExit
         */
        Button btnMore = new Button(this.mContext);
        btnMore.setText("More games");
        setBlueDrawable(btnMore);
        LinearLayout.LayoutParams btnMoreParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Reports exit_more with an empty result value. isMoreGameH5() then chooses between a web
        // view, whose screen parameter is 1 or 2 from GPSDK.staIshorizontal, and the native list
        // dialog.
        btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ADNet net = new ADNet(AdSDKApi.GetContext());
                        String result = net.SendAdResult("exit_more", 0, "");
                        Logger.i("send exit_more result : " + result);
                    }
                }).start();
                if (ExitPushManager.getInstance().isMoreGameH5()) {
                    // 显示h5
                    Tools.showWebViewByDialog("http://api.sdkhost.example:8100/h5?screen="
                            + (GPSDK.staIshorizontal ? "1" : "2"), null);
                } else {
                    // Opens on top of this dialog, which stays open underneath, using the mores
                    // list from the manager's current data.
                    ExitMoreDialog dialog = new ExitMoreDialog(ExitDialog.this.mContext, ExitPushManager.getInstance().getData().mores);
                    dialog.show();
                }
            }
        });

        Button btnConfirmExit = new Button(this.mContext);
        btnConfirmExit.setText("Yes");
        LinearLayout.LayoutParams btnConfirmExitParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (isHorizontal()) {
            // Empty spacer with weight 1.6; together with its twin on the right it centres the
            // three buttons in the row.
            RelativeLayout rlEmptyLeft = new RelativeLayout(this.mContext);
            LinearLayout.LayoutParams rlEmptyLeftParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlEmptyLeftParam.weight = 1.6f;
            rlEmptyLeft.setLayoutParams(rlEmptyLeftParam);
            rlBottom.addView(rlEmptyLeft);

            setGrayDrawable(btnConfirmExit);

            btnMoreParam.weight = 1.4f;
            btnConfirmExitParam.weight = 0.7f;

            // Horizontal margins of 12 px separate "More games" from the gray buttons on either
            // side.
            btnMoreParam.setMargins(12, 0, 12, 0);
        } else {
            // Portrait has no Cancel button. Instead, a close icon loaded from the SDK assets sits
            // in the top-left corner of the image area and dismisses the dialog.
            ImageView imgClose = new ImageView(this.mContext);
            RelativeLayout.LayoutParams imgCloseParam = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            imgClose.setLayoutParams(imgCloseParam);
            imgCloseParam.setMargins(8, 8, 8, 8);
            imgCloseParam.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgCloseParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            imgClose.setBackgroundDrawable(SDKDrawableUtil.getInstance(mContext).getDrawable("assets/ad/shell_close.png"));
            rlCenter.addView(imgClose);
            imgClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitDialog.this.dismiss();
                }
            });
            // In portrait, "Yes" is drawn as underlined text on a transparent background rather
            // than as a filled button.
            btnConfirmExit.setBackgroundColor(Color.TRANSPARENT);
            btnConfirmExit.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

            btnMoreParam.weight = 4.0f;
            btnConfirmExitParam.weight = 2.0f;
        }
        // The order of addView sets the left-to-right order, so "Yes" always sits to the left of
        // "More games".
        btnConfirmExit.setLayoutParams(btnConfirmExitParam);
        rlBottom.addView(btnConfirmExit);
        btnMore.setLayoutParams(btnMoreParam);
        rlBottom.addView(btnMore);

        btnConfirmExit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ends the whole process at once. Neither dismiss() nor the bitmap recycling runs
                // on this path.
                System.exit(0);
            }
        });

        // The second orientation check adds Cancel and the right spacer after "More games",
        // completing the landscape row.
        if (isHorizontal()) {
            Button btnCancel = new Button(this.mContext);
            btnCancel.setText("Cancel");
            LinearLayout.LayoutParams btnCancelParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            btnCancelParam.weight = 0.7f;
            btnCancel.setLayoutParams(btnCancelParam);
            setGrayDrawable(btnCancel);
            btnCancel.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ExitDialog.this.dismiss();
                }
            });
            rlBottom.addView(btnCancel);

            RelativeLayout rlEmptyRight = new RelativeLayout(this.mContext);
            LinearLayout.LayoutParams rlEmptyRightParam = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            rlEmptyRightParam.weight = 1.6f;
            rlEmptyRight.setLayoutParams(rlEmptyRightParam);
            rlBottom.addView(rlEmptyRight);
        }

        // Called only after every child is attached, so the whole tree is installed in one step.
        this.setContentView(root);

    }

}
