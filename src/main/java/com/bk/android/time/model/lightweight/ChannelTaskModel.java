/*
 * Loads the channel task list as a data model. Every request is the same parameterless one,
 * getItems unwraps the response into its item list, and hasMore controls whether loading
 * continues.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.GetChannelTaskRequest;
import com.bk.android.time.entity.ChannelTask;
import com.bk.android.time.entity.ChannelTaskList;
import com.bk.android.time.entity.ChannelTaskListData;
import com.bk.android.time.model.common.DataModel;

import java.util.ArrayList;

public class ChannelTaskModel extends DataModel<ChannelTaskListData, ChannelTask>
{

    @Override
    protected BaseDataRequest createRequest(ChannelTaskListData lastData, boolean isfirst, boolean hasMore, boolean fromCache)
    {
        // Both branches build the same request, so the previous page has no effect on what is
        // fetched.
        if (lastData == null)
        {
            return new GetChannelTaskRequest();
        }
        else
        {
            return new GetChannelTaskRequest();
        }
    }

    @Override
    protected ArrayList<ChannelTask> getItems(ChannelTaskListData originData)
    {
        ChannelTaskList items = originData.getData();
        return items != null ? items.getDataList() : null;
    }

    @Override
    protected boolean hasMore(ChannelTaskListData originData, boolean fromHead, boolean fromCache)
    {
        // A null response means nothing has loaded yet, so true allows the first load. A response
        // whose list is null stops loading. Otherwise more is reported only for a head load that
        // the server flagged as having a next page.
        if (originData != null)
        {
            ChannelTaskList originItems = originData.getData();
            if (originItems != null)
            {
                return fromHead && originItems.isHasNext();
            }
            return false;
        }
        return true;
    }

}
