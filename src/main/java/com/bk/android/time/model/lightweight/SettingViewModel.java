/*
 * Backs the settings screen: bound flags and label text drive the view, and click commands open
 * other screens, switch or keep the server setting, rate or share the app, and confirm logout. The
 * constructor registers this model with a user model and with the shared message model, whose
 * results come back through onDataResult and onLoginStateChanged. The host is expected to call
 * refreshView and onResume to bring the server, log-upload and login flags up to date.
 */
package com.bk.android.time.model.lightweight;

import android.content.Context;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.app.App;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.ApiUrls;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.entity.SystemConfig;
import com.bk.android.time.model.BaseDialogViewModel;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.activiy.SubmitLogActivity;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.AppRater;
import com.bk.android.util.DeviceInfo;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

public class SettingViewModel extends BaseNetDataViewModel {
    public static final String LOGOUT_TIP_DIALOG = "LOGOUT_TIP_DIALOG";
    public final BooleanObservable bHasNewFeedback = new BooleanObservable(false);
    public final BooleanObservable bSwitchServerVisibility = new BooleanObservable(false);
    public final StringObservable bSwitchServerText = new StringObservable();
    public final BooleanObservable bIsLogin = new BooleanObservable(false);
    /**
     * Starts true only for the channel named interiorTest; refreshView can later turn it off but
     * never back on.
     */
    public final BooleanObservable bSubmitLogVisibility = new BooleanObservable("interiorTest".equals(DeviceInfo.getChannel(getContext())));
    public final ViewClickCommand bSubmitLogClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View v) {
            SubmitLogActivity.start(getContext());
        }
    };

    @Override
    protected boolean hasCachedData() {
        return true;
    }

    /**
     * Picks the label from the stored server choice; called after a switch and from refreshView.
     */
    final void refreshServerText() {
        if (AppSettings.getInstance().isNormalServer()) {
            bSwitchServerText.set("正式服务器");
        } else {
            bSwitchServerText.set("测试服务器");
        }
    }


    public final ViewClickCommand bSwitchServerClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View view) {
            // The new choice is the opposite of the stored one, and the cache is cleared before it
            // is saved.
            boolean normal = !AppSettings.getInstance().isNormalServer();
            DeviceInfo.clearCache(getContext());
            AppSettings.getInstance().setNormalServer(normal);
            // Marks the switch entry as visible so that refreshView shows it once the setting is
            // read again.
            AppSettings.getInstance().setSwitchServerVisible();
            refreshServerText();
            App.initCrashHandler().sendCloseAppBroadcast();
            ToastUtils.show(getContext(), "设置成功，请重新打开！");

            // Quit shortly after so the app is reopened with the new server
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 500);
        }
    };

    public final ViewClickCommand bClearDataClickCommand = new ViewClickCommand() {
        // Clears the cached data but keeps the current server, then quits the app
        @Override
        public void onClick(View view) {
            // normal is the inverse of the stored value and is inverted again below, so the stored
            // choice is written back unchanged while the cache is cleared.
            boolean normal = !AppSettings.getInstance().isNormalServer();
            DeviceInfo.clearCache(getContext());
            AppSettings.getInstance().setNormalServer(!normal);
            AppSettings.getInstance().setSwitchServerVisible();
            App.initCrashHandler().sendCloseAppBroadcast();
            ToastUtils.show(getContext(), "设置成功，请重新打开！");

            postDelayed(new Runnable() {
                @Override
                public void run() {
                    System.exit(0);
                }
            }, 500);
        }
    };
    public final ViewClickCommand bFeedbackClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View view) {
            Navigator.openFeedback(getContext());
        }
    };
    public final ViewClickCommand bEvaluateClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View view) {
            AppRater.rate(getContext());
        }
    };
    public final ViewClickCommand bShareAppClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View view) {
            // The page is opened inside runIfLoggedIn, and the invite URL is built from the stored
            // user id.
            runIfLoggedIn(new Runnable() {
                @Override
                public void run() {
                    Navigator.openCommonWeb(getContext(), ApiUrls.getInstance().getShareInviteUrl(UserProfileStore.getUserId()));
                }
            });
        }
    };
    public final ViewClickCommand bAboutClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View view) {
            Navigator.openAbout(getContext());
        }
    };
    public final ViewClickCommand bMessageSettingClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View view) {
        }
    };
    public final ViewClickCommand bFAQClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View view) {
            Navigator.openCommonWeb(getContext(), ApiUrls.getInstance().getFaqUrl());
        }
    };
    public final ViewClickCommand bLogoutClickCommand = new ViewClickCommand() {
        @Override
        public void onClick(View view) {
            // The cast assumes createDialogModel returns a CommonDialogViewModel for
            // LOGOUT_TIP_DIALOG; only the left button gets a callback here.
            CommonDialogViewModel dialogViewModel = (CommonDialogViewModel) createDialogModel(LOGOUT_TIP_DIALOG, null);
            dialogViewModel.setLeftCallback(new BaseDialogViewModel.OnBtnClickCallBack() {
                @Override
                public void onClick(View view, BaseDialogViewModel dialogViewModel) {
                    // The left button logs out through userModel, closes the dialog and then calls
                    // registerRetry with null, in that order.
                    userModel.logout();
                    dialogViewModel.finish();
                    registerRetry(null);
                }
            });
            dialogViewModel.show();
        }
    };
    /**
     * Field initializers run before the constructor body, so this already exists when the
     * constructor registers this view model on it.
     */
    UserModel userModel = new UserModel();
    private NewServerMsgModel msgModel;

    public SettingViewModel(Context context, NetActivityHost activityHost) {
        super(context, activityHost);
        userModel.addCallBack(this);
        // The message model is a shared instance; registering here lets its results reach
        // onDataResult.
        msgModel = NewServerMsgModel.getInstance();
        msgModel.addCallBack(this);

        // Sets the feedback flag once at construction; later changes arrive through onDataResult.
        refreshFeedbackState();
    }

    @Override
    public boolean onDataResult(String reqId, Object pagingInfo, DataResult<?> item) {
        // Only results of requests made by the message model refresh the feedback flag; every
        // result still goes on to the base handler.
        if (msgModel.isOwnRequest(reqId)) {
            refreshFeedbackState();
        }
        return super.onDataResult(reqId, pagingInfo, item);
    }

    /**
     * Rechecks login on each resume as well as on login-state callbacks.
     */
    public void onResume() {
        refreshLoginState();
    }

    public void refreshView() {
        refreshServerText();
        // Visibility follows the stored setting, which both server commands set.
        bSwitchServerVisibility.set(false);
        if (AppSettings.getInstance().isSwitchServerVisible()) {
            bSwitchServerVisibility.set(true);
        }

        if (bSubmitLogVisibility.get()) {
            // Needs a system config with upload type 1; a missing config hides the log entry.
            SystemConfig config = SessionHttpClient.getSystemConfig();
            bSubmitLogVisibility.set(config != null && config.getUploadType() == 1);
        }
    }


    public void onPause() {
    }

    @Override
    public void onLoginStateChanged(boolean isLogin) {
        refreshLoginState();
    }

    /**
     * Mirrors the stored login state into bIsLogin for the view.
     */
    public void refreshLoginState() {
        if (!UserProfileStore.isLoggedIn()) {
            bIsLogin.set(false);
        } else {
            bIsLogin.set(true);
        }
    }

    public void refreshFeedbackState() {
        bHasNewFeedback.set(msgModel.hasNewFeedback());
    }
}
