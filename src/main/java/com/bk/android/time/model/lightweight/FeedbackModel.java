/*
 * Pages through the feedback list and also submits new feedback. List requests start at 0 and then
 * resume at the next start position of the last page, and hasMore follows the same rule as the
 * other list models. submitFeedback records the id of the request it sends, so callers can use
 * isLastRequest to tell its result apart from list results.
 */
package com.bk.android.time.model.lightweight;

import com.bk.android.data.BaseDataRequest;
import com.bk.android.time.data.request.net.FeedbackAddRequest;
import com.bk.android.time.data.request.net.FeedbackListRequest;
import com.bk.android.time.entity.FeedbackInfo;
import com.bk.android.time.entity.FeedbackList;
import com.bk.android.time.entity.FeedbackListData;
import com.bk.android.time.model.common.DataModel;

import java.util.ArrayList;

public class FeedbackModel extends DataModel<FeedbackListData, FeedbackInfo>
{

    /**
     * Id of the most recent feedback submission; null until the first submit.
     */
    private String lastRequestId;

    @Override
    protected BaseDataRequest createRequest(FeedbackListData lastData, boolean isfirst, boolean hasMore, boolean fromCache)
    {
        if (lastData == null)
        {
            return new FeedbackListRequest(0);
        }
        else
        {
            return new FeedbackListRequest(lastData.getData().getNextStartPos());
        }
    }

    @Override
    protected ArrayList<FeedbackInfo> getItems(FeedbackListData originData)
    {
        FeedbackList items = originData.getData();
        return items != null ? items.getDataList() : null;
    }

    @Override
    protected boolean hasMore(FeedbackListData originData, boolean fromHead, boolean fromCache)
    {
        if (originData != null)
        {
            FeedbackList originItems = originData.getData();
            if (originItems != null)
            {
                return fromHead && originItems.isHasNext();
            }
            return false;
        }
        return true;
    }

    public void submitFeedback(String content, String contact, String imgPath)
    {
        FeedbackAddRequest request = new FeedbackAddRequest(content, contact, imgPath);
        // The id is stored before sending, so it is already in place when any result for this
        // request is delivered.
        lastRequestId = request.getRequestId();
        sendRequest(request);
    }

    public boolean isLastRequest(String id)
    {
        // Only the latest submission matches, and an earlier id returns false once another request
        // has been sent. Before any submit this is false for every non-null id.
        return id.equals(lastRequestId);
    }
}
