/*
 * Loads one app's details by id and decides which of its unfinished tasks can be finished today.
 * If the app has no start time, the first unfinished task is marked finishable and the scan stops.
 * Otherwise each unfinished task with an expand array gets an end time from its day offset,
 * compared against today's bounds from DayRange. A past day marks the task overdue, today marks it
 * finishable and stops the scan, and a later day marks it not finishable. Login and verification
 * are required.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.integral.bk.AppInfoData;
import com.bk.android.time.integral.bk.AppTaskInfo;
import com.bk.android.time.util.DayRange;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 积分功能详情接口
 */
public class AppInfoRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -6142989912278036567L;

    private String mAppId;

    public AppInfoRequest(String appId) {
        mAppId = appId;
    }

    @Override
    protected Serializable loadData(Context context) {
        String url = buildParams("app_id", mAppId);
        AppInfoData data = requestData(new NetRequest("GET", url, "getAppInfo"), AppInfoData.class);

        if (data == null || data.getData() == null) {//数据空
            return data;
        }

        AppInfo appInfo = data.getData();

        ArrayList<AppTaskInfo> taskList = appInfo.getTasks();
        // With no task list there is nothing to mark, so the data is returned as is.
        if (taskList == null) {
            return data;
        }

        // Each break ends the loop, so at most one task per call is set finishable. Tasks after it
        // are left untouched by this loop.
        for(AppTaskInfo taskInfo:taskList) {
            //未完成
            if (!taskInfo.isFinished()) {
                //启动时间空
                if(appInfo.getStartTime() == 0) {
                    taskInfo.setCanFinsh(true);
                    break;
                } else {
                    // Tasks without an expand array are skipped with no flags changed.
                    String[] expand = taskInfo.getExpandArray();
                    if (expand != null) {
                        // expand[0] must be a decimal day count, or Integer.valueOf throws
                        // NumberFormatException. Day 1 is the start day, so day 3 adds
                        // 172,800,000 ms to the start time.
                        long expandDay = Integer.valueOf(expand[0]).intValue();
                        long endTime = appInfo.getStartTime() + (expandDay - 1) * 24 * 60 * 60 * 1000;
                        // These are today's start and end bounds. An end time exactly equal to
                        // today's start is not overdue, because only a strictly smaller value is,
                        // so it falls into the finishable branch.
                        long currentTimeOfDay = DayRange.getDayStartMillis();
                        long endTimeOfDay = DayRange.getDayEndMillis();

                        if (endTime < currentTimeOfDay) {//过期
                            taskInfo.setOverdue(true);
                            taskInfo.setCanFinsh(false);
                        } else if (endTime <= endTimeOfDay) {
                            taskInfo.setCanFinsh(true);
                            break;
                        } else {
                            // An end time after the end of today means the task belongs to a later
                            // day.
                            taskInfo.setCanFinsh(false);
                        }
                    }
                }
            }
        }
        return data;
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
        return buildKey(this, mAppId);
    }
}
