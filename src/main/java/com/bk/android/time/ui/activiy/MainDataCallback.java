/*
 * Handles data events for the main screen and treats two requests, tagged by the main model,
 * specially: auto-login and reward collection. A successful auto-login for a user whose reward is
 * not yet claimed opens a GetRewardDialog. Its RewardDialogCallback asks the model to fetch the
 * reward, and that request's result shows a toast with the amount. Results and errors with any
 * other tag fall through to the base listener.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.data.DataResult;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.UserInfo;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.ui.common.GetRewardDialog;
import com.bk.android.time.util.PriceFormatter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.Logger;

class MainDataCallback extends BaseIntegralProxy.DataListener {
    final MainActivity activity;

    MainDataCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onDataError(Runnable runnable, String tag, Object obj) {
        // Auto-login failures are always reported as handled. Only the first failure triggers a
        // retry; the activity's autoLoginRetried flag makes a later failure stop without another
        // attempt.
        if (this.activity.mainModel.isAutoLoginRequest(tag)) {
            if (!this.activity.autoLoginRetried) {
                this.activity.mainModel.autoLogin();
                this.activity.autoLoginRetried = true;
                return true;
            }
            return true;
        }
        return super.onDataError(runnable, tag, obj);
    }

    @Override
    public boolean onDataChanged(String str, BaseIntegralProxy populatedProxy) {
        Logger.debug("MainActivity", "onDataChange");
        return super.onDataChanged(str, populatedProxy);
    }

    @Override
    public boolean onDataResult(String tag, Object obj, DataResult<?> dataResult) {
        Logger.debug("MainActivity", "onSuccess");
        if (this.activity.mainModel.isAutoLoginRequest(tag)) {
            UserInfoData userInfoData = (UserInfoData) obj;
            UserInfo userInfo = userInfoData.getUserInfo();
            Logger.debug("MainActivity", "autoLogin");
            if (!userInfo.isReward()) {
                Logger.debug("MainActivity", "reward");
                // The dialog is kept on the activity as rewardDialog, and claiming the reward
                // leads back to the model through RewardDialogCallback.
                this.activity.rewardDialog = new GetRewardDialog(this.activity, userInfo.getRewardScore(), new RewardDialogCallback(this));
                this.activity.rewardDialog.show();
            }
            return false;
        } else if (this.activity.mainModel.isRewardRequest(tag)) {
            BaseEntity baseEntity = (BaseEntity) obj;
            // The toast appears only for a positive amount, which PriceFormatter formats.
            if (baseEntity.getRewardAmount() > 0) {
                ToastUtils.show(this.activity, "恭喜您，已获得" + PriceFormatter.format(baseEntity.getRewardAmount()) + "红包！");
            }
            return false;
        } else {
            return super.onDataResult(tag, obj, dataResult);
        }
    }
}
