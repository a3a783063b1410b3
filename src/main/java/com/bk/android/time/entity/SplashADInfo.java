/*
 * Splash ad record with id, title, image and action data, the number of seconds to show it, a show
 * window given by start and end times, and an update time; it declares no accessors.
 */
package com.bk.android.time.entity;

import com.google.gson.annotations.SerializedName;

public class SplashADInfo extends BaseDataEntity {

	private static final long serialVersionUID = 6767234913301999506L;
	@SerializedName("ad_id")
    private String adId;
	@SerializedName("ad_title")
    private String adTitle;
	@SerializedName("ad_image")
    private String adImage;
	@SerializedName("ad_action_data")
    private String adActionData;
	@SerializedName("ad_show_second")
    private int adShowSecond;
	/**
	 * The start, end and update times are longs kept in whatever units the server sends; nothing
	 * here converts them.
	 */
	@SerializedName("ad_start_showtime")
    private long adStartShowtime;
	@SerializedName("ad_end_showtime")
    private long adEndShowtime;
	@SerializedName("ad_updatetime")
    private long adUpdatetime;
}
