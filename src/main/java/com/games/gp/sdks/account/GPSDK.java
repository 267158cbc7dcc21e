/*
 * Static bridge between the Unity game and the SDK modules. initAPI must run first. It stores the
 * callback implementation in SDKCallbacks and records the context, app id and login type in
 * Global. It then starts a background thread that logs in and loads config, initializes ads,
 * payment and analytics, and requests the pack list and ad page. Network lookups such as CD keys
 * and pack lists run on new threads and report through SDKCallbacks. UI work is posted as message
 * codes to the per-activity main-looper Handler from getHandler, which casts Global.gameContext to
 * Activity.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.unity3d.player.UnityPlayer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class GPSDK {
	/**
	 * Public so that other code can post toast text in msg.obj to the handler from getHandler.
	 */
	public static final int MSG_SHOW_TOAST = 100;

	// 通知Handler显示初始化图片广告
	private static final int MSG_SHOW_INIT_AD = 8;
	// 通知Handler显示退出窗口
	private static final int MSG_SHOW_EXIT = 11;
	// 通知Handler显示邮箱
	private static final int MSG_SHOW_MAIL = 12;

	/**
	 * Sent by getAdPage when Global.isShowFullPage is set; the handler opens a FullDialog.
	 */
	private static final int MSG_SHOW_FULL_PAGE = 31;

	// false为竖屏，true为横屏
	public static boolean staIshorizontal = false;

	/**
	 * Makes getAdPage send its messages at most once per process, even if initAPI runs again.
	 */
	private static boolean hasRequestedAdPage = false;

	private static OnExitGameListener mListener = null;
	/**
	 * Re-entrancy flag: a fastLogin call that starts while another is running returns null at once
	 * instead of waiting.
	 */
	private static boolean isLoggingIn = false;
	/**
	 * Cached text parsed from the helpabout asset; an empty value means it has not been parsed
	 * yet.
	 */
	private static String helpstr = "";
	private static String aboutstr = "";

	/**
	 * One Handler per Activity key, created on first request. Entries are never removed in this
	 * class.
	 */
	private static final HashMap<Activity,Handler> handlers = new HashMap<>();

	/**
	 * Unity overload that turns each callback into a UnitySendMessage to the named game object.
	 * Getter queries return "" or null when getter is null.
	 */
	public static void initAPI(Activity context, boolean _isHorizontal, final SDKGetterInf getter, final String infImplName) {
		SDKCallbackInf impl = new SDKCallbackInf() {

			@Override
			public void onMailCountChanged(int count) {
				UnityPlayer.UnitySendMessage(infImplName, "onMailCountChanged", "" + count);
			}

			@Override
			public void giveUserReward(String json) {
				UnityPlayer.UnitySendMessage(infImplName, "giveUserReward", json);
			}

			@Override
			public void reduceUserItems(String ids) {
				UnityPlayer.UnitySendMessage(infImplName, "reduceUserItems", ids);
			}

			@Override
			public void commonMethod(String method, String param) {
				// UnitySendMessage carries one string, so method and param are packed as
				// {"method":"a","param":"b"}. If put fails, a partial object is still sent.
				JSONObject jo = new JSONObject();
				try{
					jo.put("method", method);
					jo.put("param", param);
				}catch(Exception e){}
				UnityPlayer.UnitySendMessage(infImplName, "commonMethod", jo.toString());
			}

			@Override
			public void onGotPackListData(String data) {
				UnityPlayer.UnitySendMessage(infImplName, "onGotPackListData", data);
			}

			@Override
			public void onGotCDKey(String json) {
				UnityPlayer.UnitySendMessage(infImplName, "onGotCDKey", json);
			}

			@Override
			public void jumpPage(String json) {
				UnityPlayer.UnitySendMessage(infImplName, "jumpPage", json);
			}

			@Override
			public String getUserData() {
				if(getter == null){
					return "";
				}
				return getter.getUserData();
			}

			@Override
			public ActivityData GetActivityNeedData() {
				if(getter == null){
					return null;
				}
				return getter.GetActivityNeedData();
			}

			@Override
			public String GetActivityNeedDataJson() {
				if(getter == null){
					return "";
				}
				return getter.GetActivityNeedDataJson();
			}

			@Override
			public void UseUIMode(int playUIThemeId) {
				UnityPlayer.UnitySendMessage(infImplName, "UseUIMode", "" + playUIThemeId);
			}
		};

		initAPI(context, _isHorizontal, impl);
	}

	/**
	 *
	 * 初始化API(需要在获取其他数据前调用)
	 *
	 * @param context 初始化SDK所在的界面
	 * @param _isHorizontal 横竖屏设置
	 * @param infImpl 回调接口实现
	 */
	public static void initAPI(Activity context, boolean _isHorizontal, SDKCallbackInf infImpl) {
		Log.e("Unity", "initAPI " + _isHorizontal);
        staIshorizontal = _isHorizontal;
        //初始化log
		Logger.initLog(context);
        //初始化接口

        SDKCallbacks.mInf = infImpl;
        //尚未设置时才记录当前界面
        if (Global.gameContext == null) {
            Global.gameContext = context;
        }
        try {
            // A non-numeric app id leaves Global.appId unchanged, and gameId copies whatever value
            // it holds.
            Global.appId = Integer.parseInt(Utils.getAppId(context));
        } catch (Exception e) {}
		Global.gameId = Global.appId;

		// Read from PlaneBiz only while still -1, so a repeated init keeps the first login type.
		if(Global.loginType == -1) {
			Global.loginType = new PlaneBiz(context).getLoginType();
		}

        //初始化文件配置路径
		PathConfig.init(context);
		// Creates this activity's handler before getAdPage posts to it.
		getHandler(context);

		// Login and config loading are network calls, so they run off the caller's thread. The
		// config request uses getToken, which returns "" if login produced no current user.
		new Thread(){
			@Override
			public void run() {
                fastLogin();//登录没失败都继续走
				//获取所有配置
				AllParamBiz.getInstance(Global.gameContext).getAllParam(getToken());
			}
		}.start();

        //初始化广告
        AdSDKApi.initAd(context);

        //初始化支付
        Payment.InitPay(context);

        //初始化analystics
        Analystics.Init(context);
		Analystics.StartActivity(context);
		//获取礼包列表
		getPacksList();
		// Posts through Global.gameContext, which may be the activity recorded earlier rather than
		// the context passed in.
		getAdPage();
	}

	public static String getNickName() {
		Logger.i("getNickNameT()");
		// Falls back to the last stored login record when no account is current, and returns "" if
		// neither exists.
		User user = Global.curAccount;
		if(user == null){
			user = new UserBiz(Global.gameContext).getLastLoginRecord();
		}
		return user != null ? String.valueOf(user.nickname) : "";
	}

	public static String getChannelId() {
		Logger.i("getChannelId()");
		return Utils.getChannelId(Global.gameContext);
	}

	public static String getUid() {
		Logger.i("getUid()");
		String uid = "";
		// Any exception while reading the login record yields "".
		try{
			User user = Global.curAccount;
			if(user == null){
				user = new UserBiz(Global.gameContext).getLastLoginRecord();
			}
			if(user != null){
				uid = String.valueOf(user.uid);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		return uid;
	}

	public static void getCDKey(final String cdkey) {
		Logger.i("getCDKeyT cdkey=" + cdkey);
		// Runs on a new thread, and onGotCDKey is also called on that thread with PlaneBiz's JSON.
		new Thread(){
			@Override
			public void run() {
				String token = getToken();
				PlaneBiz pb = new PlaneBiz(Global.gameContext);
				String json = pb.getCDKey(token, cdkey);

				SDKCallbacks.onGotCDKey(json);
			}
		}.start();
	}

	public static void getAdPage() {
		if (!hasRequestedAdPage) {
			// Set before the network check, so a first call made while offline is not retried
			// later.
			hasRequestedAdPage = true;
			Logger.i("getAdPage()");
			if (!Tools.isNetWorking(Global.gameContext)) {
				Logger.i("GameAd no net");
			} else {
				// Requires Global.gameContext to be an Activity, or the cast throws.
				getHandler((Activity)Global.gameContext).sendEmptyMessage(MSG_SHOW_INIT_AD);
			}
			if (Global.isShowFullPage) {
				getHandler((Activity)Global.gameContext).sendEmptyMessage(MSG_SHOW_FULL_PAGE);
			}
		}
	}

	private static void getPacksList() {
		Logger.i("getPacksList");
		new Thread(){
			@Override
			public void run() {
				PlaneBiz pb = new PlaneBiz(Global.gameContext);
				String json = pb.getPacksList();

				SDKCallbacks.onGotPackListData(json);
			}
		}.start();
	}

	/**
	 *
	 * @param listener 退出回调
	 */
	private static void showExitGame(OnExitGameListener listener) {
		Logger.i("showExitGame");
        // The listener is stored before MSG_SHOW_EXIT is posted to the handler of
        // Global.gameContext.
        mListener = listener;
		Message msg = new Message();
		msg.what = MSG_SHOW_EXIT;
		Handler handler = getHandler((Activity)Global.gameContext);
		handler.sendMessage(msg);
	}



	public static void showMailDialog(MailCloseListener listener) {
		// Stored in SDKCallbacks before the mail message is posted; MailDialog is then built on
		// the main looper.
		SDKCallbacks.mMailListener = listener;
		Message msg = new Message();
		msg.what = MSG_SHOW_MAIL;
		Handler handler = getHandler((Activity)Global.gameContext);
		handler.sendMessage(msg);
	}

	public static int getNeverReadMailNum() {
		Logger.i("getNeverReadMailNum");
		return MailBiz.getInstance().getNeverReadMailNum();
	}

	@Deprecated
	public static String getLogInit()
	{
		String result="";
        // Uses the cached Constants.logInitJson when it is non-empty, and otherwise queries
        // PlaneBiz on the calling thread.
        if(!"".equals(Constants.logInitJson)) {
            result = Constants.logInitJson;
        }
        else {
            PlaneBiz pb = new PlaneBiz(Global.gameContext);
            result = pb.getLogInit();
        }


		return result;
	}

    public static String getToken()
    {
        String token = "";
        // With no current user, fastLogin is started but this call still returns "", so only later
        // calls see the new token.
        User user = UserAPI.getCurrent();
        if(user != null) {
                token = user.token.value;
		}
		else {
			fastLogin();
		}
		return token;
    }

	public static Protocol<User> fastLogin()
	{
		Protocol<User> user = null;
		if(isLoggingIn) {
			return user;
		}
		isLoggingIn = true;
		// The finally block clears the flag even when login throws, so one failure does not block
		// later attempts.
		try {
			if(checkIsInit()) {
				UserBiz biz = new UserBiz(Global.gameContext);
				user = biz.fastLogin(null,null);
			}
		} finally {
			isLoggingIn = false;
		}
		return user;
	}

	private static boolean checkIsInit()
	{
		// Counts as initialized once any context has been recorded in Global.
		return Global.gameContext != null;
	}

	public static void showDialog(String reason) {
		ShowInfoDialog dialog = new ShowInfoDialog(Global.gameContext, reason);
		dialog.show();
	}

	//返回结果：1为成功，0为失败
	public static void shareFBWithCallback(final String objectname) {
		// Adapts the share outcome into an OnResult message to the named Unity object.
		OnShareResult rst = new OnShareResult() {
			@Override
			public void OnSuccess() {
				UnityPlayer.UnitySendMessage(objectname, "OnResult", "1");
			}

			@Override
			public void OnFailed() {
				UnityPlayer.UnitySendMessage(objectname, "OnResult", "0");
			}
		};
		shareFB(rst);
	}

	public static void shareFB(OnShareResult callback) {
		// Fails at once when SDKMainActivity has not yet been created.
		if(SDKMainActivity.mainAct == null){
			if(callback != null) {
				callback.OnFailed();
			}
		}
		else {
			SDKMainActivity.mainAct.share(callback);
		}
	}

    public static void exitGame() {
		Handler mHandler = getHandler((Activity) Global.gameContext);
		// Posted to the main-looper handler so that ExitPushManager runs on the UI thread.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ExitPushManager.getInstance().exitGame();
			}
		});

	}


	private static String gethelpabout(){
		InputStream inputStream = null;
		String content = null;
		try {
			inputStream = AdSDKApi.GetContext().getAssets().open("helpabout");
			// Sizes the buffer from available() and fills it with a single read. Any error leaves
			// content null.
			int length = inputStream.available();
			byte[] buffer = new byte[length];
			inputStream.read(buffer);
			//解流
			content = EncodingUtils.getString(buffer,"UTF-8");
		} catch (Throwable ignore) {
			ignore.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException ignore) {}
			}
		}
		return content;
	}

	public static String gethelpstr(){
		if(TextUtils.isEmpty(helpstr)){
			// Each call reparses the asset. For example, "help=Hi about=Me end" gives start 0+5=5
			// and end 8, so helpstr is "Hi ". An empty slice is not cached and gets reparsed.
			int start = gethelpabout().indexOf("help=")+5;
			int end =gethelpabout().indexOf("about=");
			helpstr =gethelpabout().substring(start,end);
		}
		return  helpstr;
	}

	public static String getaboutstr(){
		if(TextUtils.isEmpty(aboutstr)){
			// With the same text, start is 8+6=14 and the last "end" is at 17, so aboutstr is "Me
			// ".
			int start = gethelpabout().indexOf("about=")+6;
			int end =gethelpabout().lastIndexOf("end");
			aboutstr =gethelpabout().substring(start,end);
		}
		return  aboutstr;
	}


	public static Handler getHandler(Activity act){
		Handler mHandler = handlers.get(act);
		if(mHandler == null){
			// Bound to the activity's main looper, so toasts and dialogs run on the UI thread
			// whatever thread sent the message.
			mHandler = new Handler(act.getMainLooper()){
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
						case MSG_SHOW_TOAST:
							// Expects msg.obj to be set; its toString is the toast text.
							Toast.makeText(Global.gameContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
							break;
						case MSG_SHOW_INIT_AD:
							GameAdBiz.getInstance(Global.gameContext).showInitAd();
							break;
						case MSG_SHOW_MAIL:
							new MailDialog(Global.gameContext).show();
							break;
						case MSG_SHOW_FULL_PAGE:
							new FullDialog(Global.gameContext).show();
							break;
						default:
							break;
					}
				}
			};
			handlers.put(act,mHandler);
		}
		return mHandler;
	}
}
