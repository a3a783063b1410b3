/*
 * Pages through an app list for one account type and keyword. The first request starts at position
 * 0, and each later one resumes at the start position the last page reported. getItems unwraps a
 * page into its item list, and hasMore decides whether paging continues. Both constructor values
 * have no setters, so a different search needs a new model.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.AppListRequest;
import com.bk.android.time.integral.bk.AppInfo;
import com.bk.android.time.integral.bk.AppInfoList;
import com.bk.android.time.integral.bk.AppInfoListData;
import com.bk.android.time.model.common.DataModel;

import java.util.ArrayList;

public class AppListModel extends DataModel<AppInfoListData, AppInfo>
{
    private byte accountType;
    private String keyword;

    public AppListModel(byte accountType, String keyword)
    {
        this.accountType = accountType;
        this.keyword = keyword;
    }

    @Override
    protected BaseDataRequest createRequest(AppInfoListData lastData, boolean isfirst, boolean hasMore, boolean fromCache)
    {
        // No previous page means a first or fresh load, so paging starts at 0.
        if (lastData == null)
        {
            return new AppListRequest(accountType, keyword, 0);
        }
        else
        {
            return new AppListRequest(accountType, keyword, lastData.getData().getNextStartPos());
        }
    }

    @Override
    protected ArrayList<AppInfo> getItems(AppInfoListData originData)
    {
        AppInfoList items = originData.getData();
        return items != null ? items.getDataList() : null;
    }

    @Override
    protected boolean hasMore(AppInfoListData originData, boolean fromHead, boolean fromCache)
    {
        // A null keyword always ends paging. With a keyword, a null page means nothing has loaded
        // yet, so true lets the first load happen. After that, paging continues only for a head
        // load whose page is flagged as having a next one.
        if (keyword != null)
        {
            if (originData == null)
            {
                return true;
            }
            else
            {
                AppInfoList originItems = originData.getData();
                if (originItems != null)
                {
                    return fromHead && originItems.isHasNext();
                }
            }
        }

        return false;
    }

}
