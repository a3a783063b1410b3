/*
 * Fetches the recommended app list in one GET and rewrites it before returning. The query carries
 * the offset, a limit of Integer.MAX_VALUE, the SIM operator name and code, the Wi-Fi MAC address
 * and a Wi-Fi flag. After the result is reported, each app is dropped if excluded, has any pending
 * install resolved against what is installed, and gets its task flags computed against the server
 * clock. Results are keyed by offset, never cached, and need no login.
 */
package com.bk.android.time.integral.bk;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.bk.android.time.app.App;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.NetUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AppInfoListRequest extends AbsNetDataRequest
{
	private final static long	serialVersionUID	= -33594091691608027L;
	private int					mStart;

	public AppInfoListRequest(int start)
	{
		mStart = start;
	}

	@Override
	protected Serializable loadData(Context context)
	{
		// Left empty when the telephony service is missing.
		String simOperatorName = "";
		String simOperator = "";
		String iswifi = NetUtil.isWifi(context) ? "1" : "0";

		TelephonyManager tManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		if(null != tManager)
		{
			simOperatorName = tManager.getSimOperatorName();
			simOperator = tManager.getSimOperator();
		}

		String wifiMacAddress = "";
		WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if(null != wifiMgr)
		{
			WifiInfo info = wifiMgr.getConnectionInfo();
			if(null != info)
			{
				wifiMacAddress = info.getMacAddress();
			}
		}

		// Keys and values alternate in this array.
		String requestUrl = buildParams(new String[] { "offset", String.valueOf(mStart), "limit", String.valueOf(Integer.MAX_VALUE), "simoperatorname", simOperatorName,
				"simoperator", simOperator, "wifimacaddress", wifiMacAddress, "iswifi", iswifi });
		AppInfoListData data = requestData(new NetRequest("GET", requestUrl, "applist"), AppInfoListData.class);
		reportResult(data, requestUrl, "applist");
		
		if(data != null && data.getData() != null)
		{
			ArrayList<AppInfo> list = data.getData().getDataList();
			// After a removal, i is stepped back so the element that slid into index i is checked
			// next.
			for(int i = 0; i < list.size() && i >= 0; i++)
			{
				AppInfo info = list.get(i);
				
				if(AppDownloadManager.isExcluded(info.getPackageName()))
				{
					list.remove(i);
					i--;
					continue;
				}
				
				// An installed pending app gets a FINISH record if it has none and leaves the
				// pending set; otherwise its download info is dropped.
				if(AppDownloadManager.isPendingInstall(info.getPackageName()))
				{
					if(DeviceInfo.isPackageInstalled(App.initCrashHandler(), info.getPackageName()))
					{
						if(AppInfoDao.getAppInfoByName(info.getPackageName()) == null)
						{
							info.setDownloadState(AppInfo.DOWNLOAD_STATE_FINISH);
							AppInfoDao.insertAppInfo(info);
						}
						AppDownloadManager.finishPendingInstall(info.getPackageName());
					}
					else
					{
						AppDownloadManager.removeDownloadInfo(info.getPackageName());
					}
				}
				
				if(info.getTasks() != null)
				{
					// finish time of the first-day activation task; later days are counted from it
					Long finishTime = null;
					for(int j = 0; j < info.getTasks().size() && j >= 0; j++)
					{
						AppTaskInfo taskInfo = info.getTasks().get(j);
						if(taskInfo.getType() == AppTaskInfo.TYPE_ACTIVATE)
						{
							// ext is read as day,score, so "2,30" means day 2 worth 30. It is
							// parsed outside the try, so it must hold two integers.
							String[] array = taskInfo.getExpandArray();
							
							if(array != null)
							{
								int day = Integer.valueOf(array[0]);
								int score = Integer.valueOf(array[1]);
								
								// Tasks are walked in list order, so a later-day task is judged
								// only after a finished day-1 task has set finishTime.
								if(day == 1)
								{
									if(taskInfo.isFinished())
									{
										finishTime = taskInfo.getFinishTime();
									}
									else
									{
										taskInfo.setCanFinsh(true);
									}
								}
								else if(finishTime != null)
								{
									try
									{
										long serverTime = data.getData().getCurrentServerTime();
										// Format then parse cuts both instants to the calendar
										// date in the default zone, so days counts whole dates. A
										// task finished yesterday gives days 1, which matches the
										// day-2 task.
										SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
										
										Date date = new Date(finishTime);
										date = f.parse(f.format(date));
										
										Date today = new Date(serverTime);
										today = f.parse(f.format(today));
										
										int days = (int) ((today.getTime() - date.getTime()) / (24 * 60 * 60 * 1000) );
										
										if(days + 1 == day)
										{
											taskInfo.setCanFinsh(!taskInfo.isFinished());
											// This is today's task. score*1000L is passed, so 30
											// becomes 30000, and clearing finishTime leaves any
											// later tasks with their defaults.
											taskInfo.setLocalFinsh(AppTaskManager.tryActivateTask(info.getPackageName(), taskInfo.getId(), score * 1000L));
											finishTime = null;
										}
										else if(days + 1 > day)
										{
											taskInfo.setOverdue(!taskInfo.isFinished());
										}
										else
										{
											// A day not yet reached is shown as unfinished.
											taskInfo.setFinish(false);
										}
									}
									catch(Exception e)
									{}
								}
							}
							else
							{
								// Activation tasks with no ext are dropped, with j stepped back as
								// above.
								info.getTasks().remove(j);
								j--;
							}
						}
						else
						{
							// Other task types are open exactly while they are unfinished.
							taskInfo.setCanFinsh(!taskInfo.isFinished());
						}
					}
				}
			}
		}
		
		return data;
	}

	@Override
	protected String getRequestKey()
	{
		return buildKey(this, new Object[] { Integer.valueOf(mStart) });
	}

	/**
	 * Always fetched fresh: nothing is cached and the cache time is zero.
	 */
	@Override
	public boolean isSaveCache()
	{
		return false;
	}

	@Override
	public int getCacheTime()
	{
		return 0;
	}

	@Override
	protected boolean isNeedLogin()
	{
		return false;
	}
}
