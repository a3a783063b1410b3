/*
 * View model for the invite-and-earn page, exposing observables for the user's balance, invite
 * code, invite button text, whether a code was already entered, and the rule list. It also offers
 * click commands to share an invite, enter someone's code and copy one's own code. Two request
 * helpers, inviteRequest and ruleRequest, register this object as their callback, so every request
 * outcome comes back through the shared onRequestStart/onDataResult/onDataError/onRequestEnd
 * overrides, which tell them apart by apiName. refreshInviteInfo copies the stored profile and
 * system config into the observables, and the rule list fills only after loadRules is called.
 */
package com.bk.android.time.model.lightweight;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.entity.BaseEntity;
import com.bk.android.time.entity.RuleInfoData;
import com.bk.android.time.entity.SimpleData;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.common.InputInviteCodeDialog;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.PriceFormatter;
import com.bk.android.time.util.ToastUtils;

import gueei.binding.collections.ArrayListObservable;
import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import java.util.ArrayList;

/**
 * 邀请赚钱页
 */
public class InviteEarnViewModel extends BaseNetDataViewModel {
    public final StringObservable bMoney = new StringObservable();
    public final StringObservable bMyInviteCode = new StringObservable();
    public final StringObservable bInviteBtnText = new StringObservable();
    public final BooleanObservable bHadBeInvite = new BooleanObservable(false);// 是否输入过邀请码

    /**
     * Filled only by a ruleRequest result in onDataResult, one RuleViewModel per rule string.
     */
    public final ArrayListObservable<RuleViewModel> bRuleItems = new ArrayListObservable<RuleViewModel>(
            RuleViewModel.class);

    // 邀请
    public final ViewClickCommand bInviteCM = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            ShareEntity e = new ShareEntity();
            e.type = 8;
            e.id = "0";
            e.title = "邀请好友";
            // Share text and link come from the server system config when it is loaded, otherwise
            // from the local defaults in the two helper methods.
            e.summary = getInviteShareText();
            e.webUrl = getInviteUrl();
            // The WXShareDialog is built around the view model, and showing and cancel settings go
            // through the view model rather than the dialog object.
            ShareDialogViewModel vm = new ShareDialogViewModel(getContext(),"分享红包到",e);
            new WXShareDialog(getContext(),vm);
            vm.setCancelable(true);
            vm.setCanceledOnTouchOutside(true);
            vm.show();
        }
    };

    public final ViewClickCommand bInputInviteCodeCM = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            new InputInviteCodeDialog(getContext(), new InputInviteCodeDialog.OnInviteCodeListener() {
                public void onCodeSubmitted(String inviteUid) {
                    // The submitted code goes through inviteRequest. Its outcome comes back to
                    // onDataResult or onDataError, which match it with isInviteRequest.
                    inviteRequest.inputInviteCode(inviteUid);

                }
            }).show();
        }
    };

    public final ViewClickCommand bCopyCM = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            ClipboardManager cb = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            // Copies the raw stored code, without the "我的邀请码：" prefix that bMyInviteCode carries.
            cb.setPrimaryClip(ClipData.newPlainText(null, UserProfileStore.getInviteCode()));
            ToastUtils.showText(getContext(), "邀请码已复制，请分享给朋友吧！");
        }
    };

    /**
     * Used both to submit an invite code and to refetch user info after a successful submission,
     * so isInviteRequest is how callbacks pick out the submission.
     */
    UserModel inviteRequest = new UserModel();
    
    private GetRuleModel ruleRequest;
    
    public InviteEarnViewModel(Context context, NetActivityHost host) {
        super(context, host);

        inviteRequest.addCallBack(this);
        
        ruleRequest = new GetRuleModel();
        ruleRequest.addCallBack(this);
    }
    
    final String getInviteUrl() {
        // Fallback link used while SessionHttpClient has no system config.
        String inviteUrl = "http://www.invite.example/";
        SystemConfig cfg = SessionHttpClient.getSystemConfig();
        if (cfg != null) {
            inviteUrl = cfg.getInviteUrl();
        }
        return inviteUrl;
    }
    
    final String getInviteShareText() {
        SystemConfig cfg = SessionHttpClient.getSystemConfig();
        String inviteText;
        if (cfg != null) {
            inviteText = cfg.getInviteContent();
            // Every "%s" in the configured text becomes the invite code, e.g. content "码%s送红包"
            // with code "AB12" gives "码AB12送红包".
            inviteText = inviteText.replace("%s", UserProfileStore.getInviteCode());
        } else {
            inviteText = "我的邀请码：" + UserProfileStore.getInviteCode() + "，送3元红包免费领哦~";
        }
        return inviteText;
    }

    public class RuleViewModel {
        public final StringObservable bTitle = new StringObservable();
        
        public RuleViewModel(String title) {
            bTitle.set(title);
        }
    }

    @Override
    public boolean onRequestError(Runnable apiRunnable, String apiName, int errorCode) {
        return super.onRequestError(apiRunnable, apiName, errorCode);
    }

    @Override
    public boolean onDataError(Runnable apiRunnable, String apiName, Object result) {
        // A failed code submission shows the server's message and returns false, and other
        // failures keep the base handling.
        if (inviteRequest.isInviteRequest(apiName)) {
            BaseEntity re = (BaseEntity)result;
            ToastUtils.showText(getContext(), re.getMsg());
            return false;
        } else {
            return super.onDataError(apiRunnable, apiName, result);
        }
    }

    @Override
    protected boolean isRetryable(String apiName) {
        return super.isRetryable(apiName);
    }

    @Override
    public boolean onRequestStart(String apiName, int status) {
        // Loading is shown only for code submission, and true is returned for it alone.
        if (inviteRequest.isInviteRequest(apiName)) {
            showLoading();
            return true;
        }
        return false;
    }

    @Override
    public boolean onDataChanged(String groupKey, BaseIntegralProxy proxy) {
        // Reacts only when inviteRequest reports a change in the user data group, e.g. after the
        // fetchUserInfo call that follows a successful code submission.
        if(proxy.equals(inviteRequest) && "USER_DATA_GROUP_KEY".equals(groupKey)) {
            refreshInviteInfo();
        }
        return super.onDataChanged(groupKey, proxy);
    }

    @Override
    public boolean onDataResult(String apiName, Object result,
            DataResult<?> localResult) {
        if (inviteRequest.isInviteRequest(apiName)) {
            SimpleData re = (SimpleData) result;
            ToastUtils.showText(getContext(), "恭喜您，已获得" + PriceFormatter.format(re.getMoney()) + "元");

            // Set at once so the input entry hides before the refreshed profile arrives, and
            // fetchUserInfo then updates the stored balance, which leads to refreshInviteInfo
            // through onDataChanged.
            bHadBeInvite.set(true);
            inviteRequest.fetchUserInfo();
            return false;
        } else if (ruleRequest.isRuleRequest(apiName)) {
            RuleInfoData data = (RuleInfoData)result;
            if (data != null && data.getData() != null) {
                ArrayList<String> rules = data.getData().getRules();
                // Cleared before adding so repeated loadRules calls replace the list, while a null
                // payload leaves the previous items untouched.
                bRuleItems.clear();
                for (String rule : rules) {
                    bRuleItems.add(new RuleViewModel(rule));
                }
            }
        }
        return super.onDataResult(apiName, result, localResult);
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        refreshInviteInfo();
    }

    public void refreshInviteInfo() {
        // When logged out, balance, code and bHadBeInvite keep their previous values, and only the
        // button text below is reset.
        if (UserProfileStore.isLoggedIn()) {
            bMoney.set(PriceFormatter.format(UserProfileStore.getSharingScore()));
            bMyInviteCode.set("我的邀请码：" + UserProfileStore.getInviteCode());

            if (!TextUtils.isEmpty(UserProfileStore.getInviteUid())) // 已经填过邀请码
            {
                bHadBeInvite.set(true);
            } else {
                bHadBeInvite.set(false);
            }
        }

        // Default text first, replaced when the config has a non-empty amount, e.g. "5" gives
        // "免费发5元红包邀请好友".
        bInviteBtnText.set("免费发2元红包邀请好友");
        SystemConfig cfg = SessionHttpClient.getSystemConfig();
        if (cfg != null && !TextUtils.isEmpty(cfg.getInviteMoney())) {
            bInviteBtnText.set("免费发" + cfg.getInviteMoney() + "元红包邀请好友");
        }
    }

    @Override
    public boolean onRequestEnd(String apiName, int status) {
        // Mirrors onRequestStart so loading shown for a code submission is hidden when it ends.
        if (inviteRequest.isInviteRequest(apiName)) {
            hideLoading();
            return true;
        }
        return false;
    }

    @Override
    protected boolean hasCachedData() {
        return true;
    }

    public void onPageShown() {

    }
    
    public void loadRules() {
        ruleRequest.requestRule();
    }

    /**
     * Refreshes only the profile-derived fields and does not reload the rules.
     */
    public void reload() {
        refreshInviteInfo();
    }
    
}
