/*
 * Posts edits to the user profile under edituser and returns the updated user info. One
 * constructor sets only the name; the other sets the four delivery-address fields. loadData copies
 * only non-empty fields into a map, renaming address to delivery_address, contact to phone and
 * zipCode to zip_code. The map goes to NetRequest directly rather than through buildParams. Login
 * and verification are required, and cache time is 0.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.UserInfoData;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**编辑用户信息接口
 */
public class EditUserInfoRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = -8884994922874799L;
	private static final int SAVE_TYPE_ALL = 0;
	private static final int SAVE_TYPE_NAME = 1;
	private static final int SAVE_TYPE_ADDRESS = 2;

    /**
     * Set by whichever constructor is used. It is part of the cache key, so a name edit and an
     * address edit with otherwise equal fields still get different keys.
     */
    private int saveType = SAVE_TYPE_ALL;

    private String name;
    private String city;
    private String sex;
    private String headicon;
    private String hobby;
    private String address;
    private String consignee;
    private String contact;
    private String zipCode;

    public EditUserInfoRequest(String name) {
        this.name = name;
        this.saveType = SAVE_TYPE_NAME;
    }

    public EditUserInfoRequest(String address, String consignee, String contact, String zipCode) {
        this.address = address;
        this.consignee = consignee;
        this.contact = contact;
        this.zipCode = zipCode;
        this.saveType = SAVE_TYPE_ADDRESS;
    }

    @Override
	protected Serializable loadData(Context context) {
		// A HashMap does not keep insertion order, so parameters may go out in any order.
		Map<String, String> params = new HashMap<String, String>();
		// TextUtils.isEmpty treats null and "" alike, so unset fields are left out instead of
		// being sent blank.
		if(!TextUtils.isEmpty(name)){
			params.put("name",name);
		}
		if(!TextUtils.isEmpty(sex)){
			params.put("sex",sex);
		}
		if(!TextUtils.isEmpty(city)){
			params.put("city",city);
		}
		if(!TextUtils.isEmpty(hobby)){
			params.put("hobby",hobby);
		}
        if(!TextUtils.isEmpty(address)){
            params.put("delivery_address",address);
        }
        if(!TextUtils.isEmpty(consignee)){
            params.put("consignee",consignee);
        }
        if(!TextUtils.isEmpty(contact)){
            params.put("phone",contact);
        }
        if(!TextUtils.isEmpty(zipCode)){
            params.put("zip_code",zipCode);
        }
		if(!TextUtils.isEmpty(headicon)){
            Uri uri = Uri.parse(headicon);
            boolean isHttp = uri != null && "http".equals(uri.getScheme());
			if(!isHttp){
				params.put("icon",headicon);
			}

		}

        NetRequest netRequest = new NetRequest("POST", params, "edituser");
        return requestData(netRequest, UserInfoData.class);
	}

	@Override
	public int getCacheTime() {
		return 0;
	}

	@Override
	protected boolean isNeedLogin() {
		return true;
	}

	@Override
	protected boolean isNeedVerify() {
		return true;
	}

	@Override
	protected String getCacheKey() {
		return buildKey(this,  name,
                        sex,
                        city,
                        hobby,
                        headicon,
                        address,
                        consignee,
                        contact,
                        zipCode,
                        saveType);
	}
}
