package com.games.gp.sdks.exit;

import org.json.JSONObject;

public class ExitPushItem {
    public String imgUrl;
    // the game's package name, maybe with "&..." after it
    public String linkUrl;

    public ExitPushItem(JSONObject jo) {
        imgUrl = jo.optString("imgUrl");
        linkUrl = jo.optString("linkUrl");
    }
}
