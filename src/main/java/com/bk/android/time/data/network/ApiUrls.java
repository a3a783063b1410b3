package com.bk.android.time.data.network;

import com.bk.android.time.app.App;

public class ApiUrls {
    private ApiUrls() {
    }
    private static ApiUrls instance;
    public static ApiUrls getInstance() {
        if (null == instance) {
            instance = new ApiUrls();
        }
        return instance;
    }

    public String getBaseUrl() {
        if (App.initCrashHandler().isDebugBuild()) {
        }
        return "http://api.host-one.example/";
    }

    public String getHostUrl() {
        return getBaseUrl();
    }

    public String getApiUrl() {
        return getBaseUrl() + "newapi/";
    }

    public String getFaqUrl() {
        return getHostUrl() + "view/faq";
    }

    public String getGoodsListUrl(String uid) {
        if (uid == null || uid.equals("000000")) {
            uid = "";
        }
        return getHostUrl() + "view/goodslist?uid=" + uid;
    }

    public String getShareInviteUrl(String uid) {
        if (uid == null || uid.equals("000000")) {
            uid = "";
        }
        return getHostUrl() + "view/shareinvitecode?uid=" + uid;
    }
}
