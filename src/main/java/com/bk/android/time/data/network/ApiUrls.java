/*
 * Builds the app's web and API URLs from one base. That base is the test server URL from
 * AppSettings in a debug build with the normal server off, and a fixed host otherwise. API calls
 * use the newapi/ path and pages use view/ paths.
 */
package com.bk.android.time.data.network;

import com.bk.android.time.app.App;
import com.bk.android.time.data.AppSettings;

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
            if (!AppSettings.getInstance().isNormalServer()) {
                return AppSettings.getInstance().getTestServerUrl();
            }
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
        // A null uid or "000000" is sent as an empty value, leaving the URL ending in uid= with
        // nothing after it.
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
