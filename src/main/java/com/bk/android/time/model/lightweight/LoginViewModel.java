/*
 * View model for the login screen, supporting account sign-in and registration with local input
 * checks plus third-party login through QQ, Weibo and WeChat. The account and QQ/Weibo paths end
 * in a loginRequest call, and WeChat ends in wxLoginHelper.login after a broadcast delivers its
 * code. Both helpers report back to onDataResult, which shows a toast and hands the returned user
 * data to userInfoHelper.login. Loading is shown around every request by
 * onRequestStart/onRequestEnd, and the QQ and Weibo paths also show it before authorization and
 * hide it on each cancel or error. The host must forward activity results to handleActivityResult
 * and call registerWxReceiver before WeChat login and unregisterWxReceiver afterwards.
 */
package com.bk.android.time.model.lightweight;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.bk.android.binding.command.ViewClickCommand;
import com.bk.android.data.DataResult;
import com.bk.android.time.data.AppSettings;
import com.bk.android.time.entity.UserInfoData;
import com.bk.android.time.model.BaseNetDataViewModel;
import com.bk.android.time.thridparty.WeiboApi;
import com.bk.android.time.ui.NetActivityHost;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.util.MessageIds;
import com.bk.android.time.util.ToastUtils;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.InputValidator;
import com.bk.android.util.Logger;
import com.didizq.R;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.connect.UserInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import gueei.binding.observables.BooleanObservable;
import gueei.binding.observables.StringObservable;

import org.json.JSONObject;

/**
 * 登录
 */
public class LoginViewModel extends BaseNetDataViewModel {
    public static final String TAG = "LoginViewModel";

    /**
     * Action of the broadcast that carries the WeChat authorization code in its "value" extra,
     * received by the receiver set up in registerWxReceiver.
     */
    public static final String ACTION_LOGIN_WX = "action_login_wx";

    public final StringObservable bUserNameText = new StringObservable();
    public final StringObservable bPasswordNameText = new StringObservable();
    public final StringObservable bNameText = new StringObservable();
    public final BooleanObservable bIsXiaoMi = new BooleanObservable(false);

    /**
     * Both this command and bGotoSignUpCommand open the register page.
     */
    public final ViewClickCommand bOtherLoginClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            openSignUpPage();
        }
    };

    public final ViewClickCommand bGotoSignUpCommand = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            Navigator.openRegister(getContext());
        }
    };

    public final ViewClickCommand bWxClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            loginByWx();
        }
    };

    public final ViewClickCommand bQQClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            loginByQQ();
        }
    };

    public final ViewClickCommand bWeiboClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            showLoading();
            // Loading is shown before Weibo auth starts. It is hidden again by AuthListener's
            // cancel or error callbacks or an invalid token, or by a failed user-info call in
            // loginInWeibo.
            LoginViewModel.this.weiboAuth = new com.sina.weibo.sdk.auth.a.a_2((Activity) getContext(), new com.sina.weibo.sdk.auth.b(
                    getContext(), "YOUR_WEIBO_APP_KEY", "http://www.redirect.example/",
                    "email,direct_messages_read,direct_messages_write," + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                            + "follow_app_official_microblog," + "invitation_write"));
            LoginViewModel.this.weiboAuth.a(new AuthListener());
        }
    };

    public final ViewClickCommand bSignInClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            String username = bUserNameText.get();
            String psw = bPasswordNameText.get();

            if (!validateInput(username, psw)) {
                return;
            }
            // Reached only after validateInput has shown a toast for, and rejected, any bad input.
            loginRequest.login(username, psw);
        }
    };
    public final ViewClickCommand bSignUpClickCommand = new ViewClickCommand() {

        @Override
        public void onClick(View v) {
            String username = bUserNameText.get();
            String psw = bPasswordNameText.get();

            if (!validateInput(username, psw)) {
                return;
            }
            // The username is also passed as the third argument.
            loginRequest.register(username, psw, username);
        }
    };

    Tencent qqApi;
    LoginRequestHelper loginRequest;
    /**
     * No callback is added for this helper, and it is used only to store the user data from a
     * successful result.
     */
    private UserModel userInfoHelper;
    WeixinLoginModel wxLoginHelper;
    private BroadcastReceiver wxLoginReceiver;

    com.sina.weibo.sdk.auth.a.a_2 weiboAuth;

    public LoginViewModel(Context context, NetActivityHost host) {
        super(context, host);
        qqApi = Tencent.createInstance("YOUR_QQ_APP_ID", getContext().getApplicationContext());
        loginRequest = new LoginRequestHelper();
        loginRequest.addCallBack(this);
        userInfoHelper = new UserModel();
        wxLoginHelper = new WeixinLoginModel();
        wxLoginHelper.addCallBack(this);
        // True only when the install channel is exactly "xiaomi".
        bIsXiaoMi.set("xiaomi".equals(DeviceInfo.getChannel(getContext())));
    }

    @Override
    protected boolean hasCachedData() {
        return true;
    }

    @Override
    protected boolean isRetryable(String apiName) {
        // The base loading is turned off because onRequestStart and onRequestEnd show and hide
        // it for every request.
        return false;
    }

    @Override
    public boolean onDataError(Runnable apiRunnable, String apiName, Object result) {
        // Login and register failures show a toast and return false, and a failed registration
        // also clears the username field, while other requests keep the base handling.
        if (loginRequest.isLoginRequest(apiName)) {
            ToastUtils.show(getContext(), MessageIds.LOGIN_FAILED);
        } else if (loginRequest.isRegisterRequest(apiName)) {
            ToastUtils.show(getContext(), MessageIds.REGISTER_FAILED);
            bUserNameText.set("");
        } else {
            return super.onDataError(apiRunnable, apiName, result);
        }
        return false;
    }

    @Override
    public boolean onDataResult(String apiName, Object result, DataResult<?> localResult) {
        if (loginRequest.isLoginRequest(apiName)) {
            ToastUtils.show(getContext(), MessageIds.LOGIN_SUCCESS);
        } else if (loginRequest.isRegisterRequest(apiName)) {
            ToastUtils.show(getContext(), MessageIds.REGISTER_SUCCESS);
        } else if (wxLoginHelper.isLastRequest(apiName)) {
            ToastUtils.show(getContext(), MessageIds.LOGIN_SUCCESS);
        }
        // Any request that reaches this point has its result read as UserInfoData, with the
        // payload passed to userInfoHelper.login.
        UserInfoData resultData = (UserInfoData) result;
        userInfoHelper.login(resultData.getData());
        return super.onDataResult(apiName, result, localResult);
    }

    @Override
    public boolean onRequestStart(String apiName, int status) {
        // Shown for every request, paired with hideLoading in onRequestEnd.
        showLoading();
        return false;
    }

    @Override
    public boolean onRequestEnd(String apiName, int status) {
        hideLoading();
        return false;
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.info(TAG, "onActivityResult requestCode=" + requestCode + " resultCode=" + resultCode + " data=" + intent);
        if (intent != null) {
            // Only the request/result pair 10100/10101 goes to the Tencent handler, while every
            // non-null result goes to weiboAuth once a Weibo authorization has been started.
            if (requestCode == 10100 && resultCode == 10101) {
                Tencent.handleResultData(intent, new QQLoginListener());
            }
            if (null != weiboAuth) {
                weiboAuth.a(requestCode, resultCode, intent);
            }
        }
    }

    private void fetchQQUserInfo() {
        // Relies on the token and open id that QQLoginListener.parseQQToken put into qqApi.
        Logger.debug(TAG, "getQQUserInfo=" + qqApi.getQQToken().getOpenId());
        UserInfo qzone = new UserInfo(getContext(), qqApi.getQQToken());
        qzone.getUserInfo(new IUiListener() {

            @Override
            public void onError(UiError error) {
                hideLoading();
            }

            @Override
            public void onComplete(Object result) {
                Logger.debug(TAG, "getQQUserInfo onComplete=" + result.toString());
                try {
                    if (result != null) {
                        JSONObject json = new JSONObject(result.toString());
                        // Login continues only when the profile has "figureurl_qq_2", otherwise
                        // loading is hidden and nothing is sent.
                        if (json.has("figureurl_qq_2")) {
                            String address = null;
                            try {
                                // optString returns "" for a missing key, so province 广东 and city
                                // 深圳 give "CN,广东,深圳" and both missing give "CN,,".
                                address = "CN," + json.optString("province") + "," + json.optString("city");
                            } catch (Exception e) {
                            }
                            // QQ passes "1" as the second argument, where the Weibo path passes
                            // "2".
                            loginRequest.thirdPartyLogin(qqApi.getQQToken().getOpenId(), "1",
                                    json.optString("figureurl_qq_2"), json.optString("nickname"),
                                    json.optString("gender"), address);
                        } else {
                            hideLoading();
                        }
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onCancel() {
                hideLoading();
            }
        });

    }

    private class QQLoginListener implements IUiListener {
        /**
         * The token is applied only when all three values are non-empty, and a missing key throws
         * inside the try, leaving qqApi unchanged; onComplete calls fetchQQUserInfo either way.
         */
        public void parseQQToken(JSONObject jsonObject) {
            try {
                String token = jsonObject.getString("access_token");
                String expires = jsonObject.getString("expires_in");
                String openId = jsonObject.getString("openid");
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
                        && !TextUtils.isEmpty(openId)) {
                    qqApi.setAccessToken(token, expires);
                    qqApi.setOpenId(openId);
                }
            } catch (Exception e) {
            }
        }

        @Override
        public void onComplete(Object response) {
            // the response carries the access token, so it is not logged
            Logger.debug(TAG, "QQLoginListener onComplete");
            parseQQToken((JSONObject) response);
            fetchQQUserInfo();
        }

        @Override
        public void onCancel() {
            hideLoading();
        }

        @Override
        public void onError(UiError uiError) {
            hideLoading();
        }

    }

    class AuthListener implements com.sina.weibo.sdk.auth.c {

        @Override
        public void a(Bundle values) {
            // the bundle carries the access token, so it is not logged
            Logger.debug(TAG, "WeiboAuthListener onComplete");
            com.sina.weibo.sdk.auth.a_2 abean = com.sina.weibo.sdk.auth.a_2.a(values);
            if (abean.a()) {
                // The token is saved to AppSettings before the user-info call is made.
                AppSettings.getInstance().setWeiboToken(abean);
                loginInWeibo(abean);
            } else {
                hideLoading();
            }

        }

        @Override
        public void a() {
            hideLoading();
        }

        @Override
        public void a(WeiboException e) {
            hideLoading();
        }

    }

    private void loginInWeibo(com.sina.weibo.sdk.auth.a_2 token) {
        final WeiboApi weiboAPI = new WeiboApi(token);
        weiboAPI.getUserInfo(Long.parseLong(token.b()), new com.sina.weibo.sdk.net.d() {

            @Override
            public void a(String response) {
                Logger.info(TAG, "loginInWeibo onComplete " + response);
                com.sina.weibo.sdk.b.a.a_2 bean = com.sina.weibo.sdk.b.a.a_2
                        .a(response);
                String address = null;
                try {
                    if (bean.g != null) {
                        // Spaces become commas, e.g. "广东 深圳" gives "CN,广东,深圳", and a null value
                        // leaves address null.
                        address = "CN," + bean.g.replace(" ", ",");
                    }
                } catch (Exception e) {
                }
                loginRequest.thirdPartyLogin(bean.a, "2", bean.j, bean.d, bean.n, address);
                // Sent right after the login request, and both callbacks are empty, so its outcome
                // changes nothing.
                weiboAPI.postStatus("我正在使用", new com.sina.weibo.sdk.net.d() {

                    @Override
                    public void a(WeiboException e) {
                    }

                    @Override
                    public void a(String response) {
                    }
                });
            }

            @Override
            public void a(WeiboException e) {
                hideLoading();
            }
        });
    }

    public void registerWxReceiver() {
        // A new receiver replaces the field on each call, so unregisterWxReceiver only removes the
        // latest one.
        wxLoginReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                String code = intent.getStringExtra("value");
                // the authorization code is a credential, so it is not logged
                Logger.debug(TAG, "ACTION_LOGIN_WX get broadcast");
                wxLoginHelper.login(code);
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_LOGIN_WX);
        // From Android 13, RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within
        // this app; before it, the app's own signature permission does.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(wxLoginReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // Before Android 13, only senders holding this package-named permission can deliver
            // the broadcast.
            getContext().registerReceiver(wxLoginReceiver, filter, getContext().getPackageName() + ".permission.WX_LOGIN", null);
        }
    }

    public void unregisterWxReceiver() {
        getContext().unregisterReceiver(wxLoginReceiver);
    }

    public void loginByWx() {
        // No loading is shown here, and it appears only once wxLoginHelper starts its request
        // after the broadcast arrives.
        wxLoginHelper.openWeixin();
    }

    public void loginByQQ() {
        // Hidden again by QQLoginListener or fetchQQUserInfo on cancel or error, or by
        // onRequestEnd once the login request finishes.
        showLoading();
        qqApi.login((Activity) getContext(), "all", new QQLoginListener());
    }

    public void openSignUpPage() {
        Navigator.openRegister(getContext());
    }

    public interface CallBask {
    }

    /**
     * Checks run in a fixed order, each showing one toast: empty username, empty password,
     * username neither email nor mobile, then password length outside 6 to 16 inclusive. For
     * example, a 5-character password is rejected and a 16-character one passes.
     */
    private boolean validateInput(String username, String psw) {
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(psw)) {
            if (TextUtils.isEmpty(username)) {
                ToastUtils.show(getContext(), R.string.login_err_user_null);
                return false;
            } else if (TextUtils.isEmpty(psw)) {
                ToastUtils.show(getContext(), R.string.login_err_psw_null);
                return false;
            }

        } else {

            // 邮箱或手机号
            if (!InputValidator.isEmail(username) && !InputValidator.isMobile(username)) {
                ToastUtils.show(getContext(), R.string.login_err_email_format);
                return false;
            }
            // 校验密码字符长度
            if (psw.length() < 6 || psw.length() > 16) {
                ToastUtils.show(getContext(), R.string.login_err_psw_number);
                return false;
            }
        }

        // Inside the first branch one of the two inner checks always returns, so true is reached
        // only when both fields are filled and pass the format and length checks.
        return true;
    }
}
