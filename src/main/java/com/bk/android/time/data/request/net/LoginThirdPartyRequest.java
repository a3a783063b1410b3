/*
 * Signs in through an external account by POSTing its key, type, icon, nickname, sex code and
 * location parts to the thirdlogin action, and parses the reply as UserInfoData. The constructor
 * turns the gender text into a sex code and keeps the raw location string. loadData later splits
 * that location into country, province and city, and none of this needs a prior login.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;

public class LoginThirdPartyRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = 399935034792021387L;
    private String mKey;
    private String mType;
    private String mIcon;
    private String mNickName;

    public LoginThirdPartyRequest(String key, String type, String iconUrl, String nickName,String gender,String location){
        mKey = key;
        mType = type;
        mIcon = iconUrl;
        mNickName = nickName;
        mLocation = location;
        // "男" or "m" gives sex code "1", and "女" or "f" gives "2". Any other value, including
        // null, leaves mSex null, because equals is called on the literal.
        if ("男".equals(gender) || "m".equals(gender)) {
            mSex = "1";
        } else if("女".equals(gender) || "f".equals(gender)){
            mSex = "2";
        }
    }

    /**
     * These fields are declared below the constructor but are still set by it, since field
     * position does not affect when the constructor assigns them.
     */
    private String mSex;
    private String mLocation;

    @Override
    protected Serializable loadData(Context context) {
        String province = "";
        String city = "";
        String country = "";
        String[] result = null;
        // location is "country,province,city"
        try {
            if (mLocation != null) {
                // For example "A,B,C" gives country A, province B and city C, while "A,B" leaves
                // city empty. Parts after the third are ignored, and split drops trailing empty
                // parts, so "A,," yields only country A.
                result = mLocation.split(",");
            }
            if (result != null) {
                if (result.length > 0) {
                    country = result[0];
                }
                if (result.length > 1) {
                    province = result[1];
                }
                if (result.length > 2) {
                    city = result[2];
                }
            }
        } catch (Exception e) {
        }

        String url =AbsNetDataRequest.buildParams(
                "key",mKey,
                "type",mType,
                "icon",mIcon,
                "name",mNickName,
                "sex",mSex,
                "country",country,
                "province",province,
                "city",city
                );
        return AbsNetDataRequest.request(new NetRequest("POST", url,"thirdlogin"),UserInfoData.class);
    }

    @Override
    protected boolean isNeedLogin() {
        return false;
    }

    @Override
    protected boolean isUserRelated() {
        return false;
    }

    @Override
    protected String getRequestKey() {
        // Only key and type identify the request; icon, name, sex and location do not change it.
        return buildKey(this,mKey,mType);
    }

    @Override
    public int getCacheTime() {
        return 0;
    }
}
