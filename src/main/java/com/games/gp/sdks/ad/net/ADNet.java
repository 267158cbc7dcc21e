/*
 * Fetches ad configuration, ad content and exit-push data from a fixed ad server, and reports ad
 * events back to it. Every method starts from the parameter list returned by the inherited
 * getBasicParams(). Each then adds the "adversion" value and, where the endpoint needs it, a
 * "screen" flag ("1" for horizontal, "2" otherwise). It posts the list to one endpoint and returns
 * the response text. Any exception is printed and turns into an empty string. The call runs on the
 * calling thread, and the callers shown in this document run it on worker threads.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.HttpClientUtil;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ADNet extends BaseNet {
    /**
     * Added to every request as "adversion", so changing it affects all five endpoints at once.
     */
    private String adVersion = "6";// 广告接口版本号

    public ADNet(Context context) {
        super(context);
    }

    public String LoadServerAdConfig() {
        String response = "";
        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", this.adVersion));
        try {
            response = HttpClientUtil.postString("http://api.sdkhost.example:8100/apporder/IosAdnew", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * Builds the same request as LoadGMGAd, apart from the endpoint it posts to.
     */
    public String GetGMGInfo(boolean isHorizontal) {
        String response = "";
        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", this.adVersion));
        // The caller decides the orientation here, for example isHorizontal true gives screen=1.
        params.add(new BasicNameValuePair("screen", (isHorizontal ? "1" : "2")));
        try {
            response = HttpClientUtil.postString("http://api.sdkhost.example:8100/apporder/getGmginfo", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    public String LoadGMGAd(boolean isHorizontal) {
        String response = "";
        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", this.adVersion));
        params.add(new BasicNameValuePair("screen", (isHorizontal ? "1" : "2")));
        try {
            response = HttpClientUtil.postString("http://api.sdkhost.example:8100/apporder/gmgadissue", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;
    }

    /**
     * The site number is sent as text (0 becomes "0"), and the token comes from GPSDK. ExitDialog
     * calls this with types "exit_show", "exit_click" and "exit_more".
     */
    public String SendAdResult(String type, int site, String result) {
        String response = "";
        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", this.adVersion));
        params.add(new BasicNameValuePair("type", type));
        params.add(new BasicNameValuePair("result", result));
        params.add(new BasicNameValuePair("site", String.valueOf(site)));
        params.add(new BasicNameValuePair("token", GPSDK.getToken()));
        try {
            response = HttpClientUtil.postString("http://api.sdkhost.example:8100/apporder/addIosLog", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;

    }

    /**
     * 获取退出推送数据
     */
    public String GetExitData() {
        String response = "";
        ArrayList<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("adversion", this.adVersion));
        // Unlike GetGMGInfo and LoadGMGAd, the orientation comes from the shared
        // GPSDK.staIshorizontal flag rather than from an argument.
        params.add(new BasicNameValuePair("screen", (GPSDK.staIshorizontal ? "1" : "2")));
        try {
            response = HttpClientUtil.postString("http://api.sdkhost.example:8100/apporder/gmgADIssue3", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return response;

    }
}
