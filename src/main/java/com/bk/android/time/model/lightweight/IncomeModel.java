/*
 * Pages through income records. The first request starts at position 0 and each later one at the
 * next start position of the previous page. getItems unwraps a page into its list, and hasMore
 * stops paging once a page lacks a list or the next-page flag.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.IncomeListRequest;
import com.bk.android.time.entity.IncomeInfo;
import com.bk.android.time.entity.IncomeInfoList;
import com.bk.android.time.entity.IncomeInfoListData;
import com.bk.android.time.model.common.DataModel;

import java.util.ArrayList;

public class IncomeModel extends DataModel<IncomeInfoListData, IncomeInfo>
{

    @Override
    protected BaseDataRequest createRequest(IncomeInfoListData lastData, boolean isfirst, boolean hasMore, boolean fromCache)
    {
        if (lastData == null)
        {
            return new IncomeListRequest(0);
        }
        else
        {
            return new IncomeListRequest(lastData.getData().getNextStartPos());
        }
    }

    @Override
    protected ArrayList<IncomeInfo> getItems(IncomeInfoListData originData)
    {
        IncomeInfoList items = originData.getData();
        return items != null ? items.getDataList() : null;
    }

    @Override
    protected boolean hasMore(IncomeInfoListData originData, boolean fromHead, boolean fromCache)
    {
        // A null response means nothing is loaded yet, so true lets the first request go out.
        // After that, only a head load whose list says it has a next page keeps paging.
        if (originData != null)
        {
            IncomeInfoList originItems = originData.getData();
            if (originItems != null)
            {
                return fromHead && originItems.isHasNext();
            }
            return false;
        }
        return true;
    }

}
