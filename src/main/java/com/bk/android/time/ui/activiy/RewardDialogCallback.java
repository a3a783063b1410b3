/*
 * Passes the reward dialog's claim back to the main model: claiming calls fetchReward through the
 * owning MainDataCallback's activity.
 */
package com.bk.android.time.ui.activiy;

import com.bk.android.time.ui.common.GetRewardDialog;

class RewardDialogCallback implements GetRewardDialog.OnRewardGetListener {
    final MainDataCallback owner;

    RewardDialogCallback(MainDataCallback owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onRewardGet() {
        this.owner.activity.mainModel.fetchReward();
    }
}
