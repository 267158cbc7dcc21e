/*
 * Hosts the Unity player and adds SDK behaviour around its lifecycle. onCreate publishes the
 * instance in the static mainAct, requests permissions, records the activity in Global, starts a
 * home-key watcher and initializes the exit manager. After a home press, the next resume shows an
 * ad. share() sets up the Facebook SDK lazily, opens a link share dialog and reports the outcome
 * through one stored OnShareResult. onActivityResult sends the share request code to the Facebook
 * callback manager and every other code to Payment.
 */
package com.games.gp.sdks;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HomeWatcher;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.unity3d.player.UnityPlayerActivity;

public class SDKMainActivity extends UnityPlayerActivity {
	/**
	 * Set in onCreate. GPSDK.shareFB reads it and fails the caller's callback while it is still
	 * null.
	 */
	public static SDKMainActivity mainAct = null;
	/**
	 * Registered with the share dialog so that onActivityResult can tell share results apart from
	 * payment results.
	 */
	private final static int SHARE_REQUEST_CODE = 0x111;

	/**
	 * A new manager is created for each share whose dialog can show; onActivityResult forwards the
	 * share result to it.
	 */
	private CallbackManager fbCallback;

	/**
	 * Set by the home-press listener and cleared on every resume, so only the first resume after a
	 * home press can trigger the ad.
	 */
	private boolean isBackForHome = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Assigned before DoInit and before any share so that GPSDK callers can reach this
		// activity.
		mainAct = SDKMainActivity.this;

		PermissionUtils.requestMultiPermissions(this, mPermissionGrant);
		DoInit();


        ExitPushManager.getInstance().Initialize(SDKMainActivity.this);
	}

	/**
	 * The grant callback takes no action for any request code; every code reaches the default
	 * return.
	 */
	public PermissionUtils.PermissionGrant mPermissionGrant = new PermissionUtils.PermissionGrant() {
		@Override
		public void onPermissionGranted(int requestCode) {
			Logger.d("onPermissionGranted:" + requestCode);
			switch (requestCode) {
				default:
					return;
			}
		}
	};


	private void DoInit() {
		// Runs before GPSDK.initAPI can record its own context, because initAPI only fills
		// Global.gameContext while it is still null.
		Global.gameContext = SDKMainActivity.this;//当是unity调用的时候可以记录
		//home回来时处理
		Log.e("Unity", "DoInit");
		HomeWatcher mHomeWatcher = new HomeWatcher(this);
		//设置监听器
		mHomeWatcher.setOnHomePressedListener(
				new HomeWatcher.OnHomePressedListener() {
					@Override
					public void onHomePressed() {
						isBackForHome = true;
					}

					@Override
					public void onHomeLongPressed() {

					}
				}
		);
		mHomeWatcher.startWatch();
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Shows ad slot 0 only when returning from a home press and BaseChannel reports that no ad
        // view is already on screen.
        if (isBackForHome && !BaseChannel.hasViewShown) {//home switchBackBg
            AdSDKApi.Show(0, null);
        }
        isBackForHome = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

		// Pairs with the Analystics.StartActivity call made in GPSDK.initAPI.
		Analystics.StopActivity(SDKMainActivity.this);
	}


	//分享
	private OnShareResult mShareResult = null;
	/**
	 * Built once and reused. It reads mShareResult when a callback fires, so results go to the
	 * most recent caller.
	 */
	private FacebookCallback facebookCallback = null;

	public void share(OnShareResult callback) {
		// If the Facebook SDK class is missing, the caller gets a failure and the method returns
		// before any Facebook type is used.
		try {
			Class.forName("com.facebook.FacebookSdk");
		} catch (Exception e) {
			Logger.d("当前sdk不支持facebook分享");
			if (callback != null) {
				callback.OnFailed();
			}
			return;
		}
		try {
			// Initialization errors are swallowed; canShow below decides whether the share goes
			// ahead.
			if (!FacebookSdk.isInitialized()) {
				FacebookSdk.setAutoLogAppEventsEnabled(false);
				FacebookSdk.sdkInitialize(SDKMainActivity.this, 1, new FacebookSdk.InitializeCallback() {
					@Override
					public void onInitialized() {
						Logger.e("onInitialized");
					}
				});
			}
		} catch (Exception e) {
			//empty
		}
		if (facebookCallback == null) {
			facebookCallback = new FacebookCallback<Sharer.Result>() {

				@Override
				public void onCancel() {
					Log.e("Unity", "onCancel");
					if (mShareResult != null) {
						mShareResult.OnFailed();
					}
				}

				@Override
				public void onError(FacebookException arg0) {
					Log.e("Unity", "onError");
					if (mShareResult != null) {
						mShareResult.OnFailed();
					}
				}

				@Override
				public void onSuccess(Sharer.Result sharer) {
					Log.e("Unity", "onSuccess");
					if (mShareResult != null) {
						mShareResult.OnSuccess();
					}
				}
			};
		}
		// Replaces any earlier caller's callback, so an earlier share still in progress would
		// report to this caller.
		mShareResult = callback;

		// When the dialog cannot show link content, the caller is told of the failure at once.
		if(ShareDialog.canShow(ShareLinkContent.class)) {
			fbCallback = CallbackManager.Factory.create();
			ShareLinkContent content = new ShareLinkContent.Builder()
					.setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()))
					.setQuote("Top 10 New Games,Free Download today!")
					.build();
			ShareDialog dialog =  new ShareDialog(this);
			dialog.registerCallback(fbCallback, facebookCallback, SHARE_REQUEST_CODE);
			dialog.show(content);
		}
		else {
			if (mShareResult != null) {
				mShareResult.OnFailed();
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		Logger.d("onRequestPermissionsResult");
		PermissionUtils.requestPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Share results go to the callback manager and then to super. Other codes reach super only
		// when Payment reports that it handled them.
		if(requestCode == SHARE_REQUEST_CODE) {
			fbCallback.onActivityResult(requestCode, resultCode, data);

		}
		else if(!Payment.HandleActivityResult(requestCode, resultCode, data)) {
			//如果支付回调的数据没有处理，直接return
            return;
		}
        super.onActivityResult(requestCode, resultCode, data);


	}

}
