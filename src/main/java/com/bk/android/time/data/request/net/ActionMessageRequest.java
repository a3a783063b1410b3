/*
 * Fetches action messages for one user and baby, then tags each returned message with a notice
 * type. buildTypeQuery pairs each message type with the last time AppSettings stores for it under
 * MessageModel's key for that type, user and baby, and then appends the baby id. loadData sends
 * that query and post-processes the list. Results are saved to cache for twelve hours under a key
 * made from the user and baby ids.
 */
package com.bk.android.time.data.request.net;

import android.content.Context;

import com.bk.android.data.cache.NetRequest;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.request.AbsNetDataRequest;
import com.bk.android.time.entity.ActionMessageListData;
import com.bk.android.time.entity.MessageInfo;
import com.bk.android.time.model.lightweight.MessageModel;

import java.io.Serializable;

public class ActionMessageRequest extends AbsNetDataRequest {
    private static final long serialVersionUID = -6823521328044665512L;

    private String mBabyId;

    /**
     * mUserId is inherited from AbsNetDataRequest. It is set here because buildTypeQuery and
     * getCacheKey both read it.
     */
    public ActionMessageRequest(String userId, String babyId){
        this.mUserId = userId;
        mBabyId = babyId;
    }

    private String buildTypeQuery(int... types) {
        AppSettings appSettings = AppSettings.getInstance();
        // Two slots per type plus two for the trailing bid pair. With the 11 types passed by
        // loadData the array has 24 entries: indices 0–21 hold the type pairs and 22–23 hold bid.
        String args[] = new String[types.length * 2 + 2];
        for(int i = 0; i < types.length;i++){
            // The even index holds the name and the odd index its stored last time. For example,
            // the first type, 4, fills args[0] with "type_4" and args[1] with its time.
            args[i * 2] = "type_" + types[i];
            args[i * 2 + 1] = String.valueOf(appSettings.getActionMessageLastTime(MessageModel.buildKey(types[i],mUserId,mBabyId)));
        }
        args[args.length - 2] = "bid";
        args[args.length - 1] = mBabyId;
        return buildParams(args);
    }

    @Override
    protected Serializable loadData(Context context) {
        String url = buildTypeQuery(new int[]{4, 1, 5, 6, 7, 3, 9, 8, 2, 11, 10});
        ActionMessageListData data = requestData(new NetRequest("GET", url, "actionmessage"), ActionMessageListData.class);
        // A null response, or one without a message list, is returned unchanged with no tagging.
        if(data == null || data.getData() == null){
            return data;
        }
        for(MessageInfo messageInfo : data.getData()){
            // Type 4 gets notice type 2000 and every other type gets 1000.
            switch (messageInfo.getType()) {
                case 4:
                    messageInfo.setNoticeType(2000);
                    break;
                default:
                    messageInfo.setNoticeType(1000);
                    break;
            }
        }
        return data;
    }

    @Override
    public int getCacheTime() {
        // 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms.
        return 12 * 60 * 60 * 1000;
    }

    @Override
    public boolean isSaveCache() {
        return true;
    }

    @Override
    protected boolean isNeedLogin() {
        return true;
    }

    @Override
    protected boolean isNeedVerify() {
        return false;
    }

    @Override
    protected String getCacheKey() {
        return buildKey(this, mUserId, mBabyId);
    }
}
