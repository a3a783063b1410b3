/*
 * Shipping address record that Gson fills from server JSON whose keys all carry the sa_ prefix;
 * the class declares no accessors, so its values travel through serialization.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class AddressInfo extends BaseDataEntity {

	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 2020447873727992505L;

	/**
     * 地址id
     */
    @SerializedName("sa_id")
    private String id;
    
    /**
     * 用户qq号
     */
    @SerializedName("sa_qq")
    private String qq;
    
    /**
     * 收货人
     */
    @SerializedName("sa_name")
    private String name;
    
    /**
     * 手机号
     */
    @SerializedName("sa_phone")
    private String phone;
    
    /**
     * 地址邮编
     */
    @SerializedName("sa_code")
    private String code;
    /**
     * 城市
     */
    @SerializedName("sa_city")
    private String city;
    /**
     * 省份
     */
    @SerializedName("sa_province")
    private String province;
    /**
     * 区域
     */
    @SerializedName("sa_county")
    private String county;
    /**
     * 详细地址
     */
    @SerializedName("sa_address")
    private String address;
	
}
