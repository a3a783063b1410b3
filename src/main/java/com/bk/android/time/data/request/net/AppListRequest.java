/*
 * Fetches a page of apps for one of three lists and, for each app, settles pending installs and
 * marks which unfinished task can be finished. The query carries the offset, a limit of
 * Integer.MAX_VALUE, the SIM operator name and code, the Wi-Fi MAC address and a Wi-Fi flag, and
 * mType picks the action name. For each returned app, a pending install is confirmed or its
 * download record removed, depending on whether the package is installed. Apps with status done,
 * and apps without tasks, are then skipped. The cache key covers type, channel and offset, and the
 * group key covers type and channel.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.app.App;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.integral.bk.AppDownloadManager;
import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.integral.bk.AppInfoDao;
import com.bk.android.time.integral.bk.AppInfoListData;
import com.bk.android.time.integral.bk.AppTaskInfo;
import com.bk.android.time.util.DayRange;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.Logger;
import com.bk.android.util.NetUtil;

import java.io.Serializable;
import java.util.ArrayList;

public class AppListRequest extends AbsNetDataRequest {
	private static final long serialVersionUID = 5353679945074844501L;

	/**
	 * Values for mType. 0 selects getAppList, 1 getJoinAppList and 2 getDoneAppList; any other
	 * value falls back to getAppList.
	 */
	public static final byte TYPE_GET_APP_LIST = 0;
	public static final byte TYPE_GET_APP_JOIN_LIST = 1;
	public static final byte TYPE_GET_APP_DONE_LIST = 2;

	private String mChannelId;
	private int mStart;
	private byte mType;

	public AppListRequest(byte type, String channelId, int start) {
		mChannelId = channelId;
		mStart = start;
		mType = type;
	}

	@Override
	protected Serializable loadData(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// These defaults are sent when a system service or its info is unavailable. iswifi becomes
		// "1" only when NetUtil reports a Wi-Fi connection.
		String simoperatorName = "";
		String simoperator = "";
		String wifimacaddress = "";
		String iswifi = "0";
		if (NetUtil.isWifi(context)) {
			iswifi = "1";
		}

		if (telephonyManager != null) {
			simoperatorName = telephonyManager.getSimOperatorName();
			simoperator = telephonyManager.getSimOperator();
		}

		WifiManager wifiManager = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);

		if (wifiManager != null) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null) {
				wifimacaddress = wifiInfo.getMacAddress();
			}
		}

		// Because limit is Integer.MAX_VALUE, the request asks for every app from mStart onward in
		// a single page.
		String url = buildParams("offset", String.valueOf(mStart), "limit",
				String.valueOf(Integer.MAX_VALUE), "simoperatorname",
				simoperatorName, "simoperator", simoperator, "wifimacaddress",
				wifimacaddress, "iswifi", iswifi);

		String action = "getAppList";

		if (mType == TYPE_GET_APP_JOIN_LIST) {
			action = "getJoinAppList";
		} else if (mType == TYPE_GET_APP_DONE_LIST) {
			action = "getDoneAppList";
		}

		AppInfoListData result = requestData(
				new NetRequest("GET", url, action),
				AppInfoListData.class);

		Logger.debug("IndexViewModel", "done");
		if(result != null && result.getData() != null) {
			ArrayList<AppInfo> appList = result.getData().getDataList();

			for (int i = 0; i < appList.size() && i >= 0; i++) {
				AppInfo info = appList.get(i);

				//已经下载未安装处理
				if(AppDownloadManager.isPendingInstall(info.getPackageName())) {
					if(DeviceInfo.isPackageInstalled(App.initCrashHandler(), info.getPackageName())) {
						if(AppInfoDao.getAppInfoByName(info.getPackageName()) == null) {
							info.setDownloadState(AppInfo.DOWNLOAD_STATE_FINISH);
							AppInfoDao.insertAppInfo(info);
						}

						AppDownloadManager.finishPendingInstall(info.getPackageName());
					} else {
						AppDownloadManager.removeDownloadInfo(info.getPackageName());
					}
				}

				//处于结束状态的不管
				if(info.getStatus() == AppInfo.STATUS_DONE) {
					continue;
				}

				ArrayList<AppTaskInfo> taskList = info.getTasks();
				if (taskList == null) {
					continue;
				}

				// This is the same rule as AppInfoRequest, but with no overdue state. Any end time
				// up to the end of today, past days included, counts as finishable, and the first
				// finishable task ends the scan for this app.
				for(AppTaskInfo taskInfo:taskList) {
					//未完成
					if (!taskInfo.isFinished()) {
						//启动时间空
						if(info.getStartTime() == 0) {
							taskInfo.setCanFinsh(true);
							break;
						} else {
							String[] expand = taskInfo.getExpandArray();
							if (expand != null) {
								// expand[0] must parse as a decimal integer, or Integer.valueOf
								// throws NumberFormatException, which is not caught here. For
								// example, day 2 gives the start time plus 86,400,000 ms.
								long expandDay = Integer.valueOf(expand[0]).intValue();
								long endTime = info.getStartTime() + (expandDay - 1) * 24 * 60 * 60 * 1000;
								long endTimeOfDay = DayRange.getDayEndMillis();

								if (endTime <= endTimeOfDay) {
									taskInfo.setCanFinsh(true);
									break;
								} else {
									taskInfo.setCanFinsh(false);
								}
							}
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	public int getCacheTime() {
		return 0;
	}

	@Override
	public boolean isSaveCache() {
		return true;
	}

	@Override
	protected boolean isNeedLogin() {
		return false;
	}

	@Override
	protected boolean isNeedVerify() {
		return false;
	}

	@Override
	protected String getCacheKey() {
		return buildKey(this, mType, mChannelId, mStart);
	}

	@Override
	protected String getGroupKey() {
		// The group key leaves out mStart, so every page of one type and channel falls in the same
		// group.
		return buildGroupKey(this, mType, mChannelId);
	}
}
