/*
 * Backs the screen that shows the balance and offers withdrawal routes. The two withdraw buttons
 * open the type screen with 1 or 2. The service button opens a support link from the system config
 * when the needed package is installed, and otherwise shows a contact toast. bMoney is refreshed
 * from the stored profile on reload, on login changes and on user-data changes from this screen's
 * own UserModel.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.model.BaseIntegralProxy;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.PriceFormatter;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DeviceInfo;

import gueei.binding.observables.StringObservable;

/**
 * 
 * 提现界面
 */
public class WithdrawViewModel extends BaseNetDataViewModel
{

    public final StringObservable bMoney = new StringObservable();
    public final ViewClickCommand bWithdrawForAlipayCM = new ViewClickCommand()
    {
        @Override
        public void onClick(View v)
        {
            // Passes 1 here and 2 for the bank button; that number is the only difference between
            // the two buttons.
            Navigator.openWithdrawType(getContext(), 1);            
        };
    };
    public final ViewClickCommand bWithdrawForBankCM = new ViewClickCommand()
    {
        @Override
        public void onClick(View v)
        {
            Navigator.openWithdrawType(getContext(), 2);    
        };
    };

    public final ViewClickCommand bCallServiceClickCommand = new ViewClickCommand()
    {

        @Override
        public void onClick(View v)
        {
            // Either an empty service URL in the system config or a missing package leads to the
            // same toast. Only when both checks pass is a view intent with that URL started.
            if (!TextUtils.isEmpty(SessionHttpClient.getSystemConfig().getServiceQQUrl()))
            {
                if (DeviceInfo.isPackageInstalled(getContext(), "com.tencent.mobileqq"))
                {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(SessionHttpClient.getSystemConfig().getServiceQQUrl()));
                    getContext().startActivity(intent);
                }
                else
                {
                    ToastUtils.showToast(getContext(), "请联系QQ：100000000");
                }
            }
            else
            {
                ToastUtils.showToast(getContext(), "请联系QQ：100000000");
            }

        }
    };    
    
    private UserModel userInfoModel;
    
    public WithdrawViewModel(Context context, NetActivityHost host)
    {
        super(context, host);        
        
        userInfoModel = new UserModel();
        // Registers for callbacks so user-data changes reach onDataChanged.
        userInfoModel.addCallBack(this);
    }

    @Override
    protected boolean isRetryable(String id)
    {

        return super.isRetryable(id);
    }

    @Override
    public boolean onDataChanged(String key, BaseIntegralProxy model)
    {
        // Only a change from this screen's own UserModel under the user-data key refreshes the
        // balance. Every change still goes on to the base handling.
        if(model.equals(userInfoModel) && "USER_DATA_GROUP_KEY".equals(key)){
            refreshMoney();
        }
        return super.onDataChanged(key, model);
    }

    @Override
    public boolean onDataResult(String id, Object loadedData, DataResult<?> item)
    {
        
        return super.onDataResult(id, loadedData, item);
    }

    public void refreshMoney()
    {
        // For a logged-out user, bMoney is left unchanged.
        if (UserProfileStore.isLoggedIn())
        {
            // Formats the stored coin amount with the shared price formatter for display.
            bMoney.set(PriceFormatter.format(UserProfileStore.getCoin()));
        } 
    }

    public void onUserRefresh()
    {        
    }

    public void onPause()
    {


    }

    @Override
    protected boolean hasCachedData()
    {
        return true;
    }

    public void reload()
    {
        // Reloading only re-reads the stored balance and sends no request of its own.
        refreshMoney();
    }

    @Override
    public void onLoginStateChanged(boolean isLogin)
    {
        // Runs on both login and logout; the check inside refreshMoney decides whether the text
        // changes.
        refreshMoney();
    }
}
