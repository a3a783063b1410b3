/*
 * Hosts a WebView page whose address comes from the fragment arguments. Pages load with identity
 * and session headers, and a JavaScript bridge is exposed under the name client. Links marked for
 * outside opening go to a VIEW intent instead, and baby-scheme urls route actions to navigation,
 * share dialogs, an exchange dialog or a token sent back to the page. A kept safety token is
 * passed to the page on each activity resume when safetyEnabled is set. Back presses walk page
 * history first, and the retry button and request code 3001 reload the stored url.
 */
package com.bk.android.time.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bk.android.time.app.App;
import com.bk.android.time.data.UserProfileStore;
import com.bk.android.time.data.network.ApiUrls;
import com.bk.android.time.data.network.SessionHttpClient;
import com.bk.android.time.model.common.BuyAddsDialogViewModel;
import com.bk.android.time.model.common.CommonDialogViewModel;
import com.bk.android.time.model.common.ShareDialogViewModel;
import com.bk.android.time.model.lightweight.AddImgModel;
import com.bk.android.time.thridparty.ShareEntity;
import com.bk.android.time.ui.NetRetryFragment;
import com.bk.android.time.ui.activiy.ImagesActivity;
import com.bk.android.time.ui.activiy.Navigator;
import com.bk.android.time.ui.common.WXShareDialog;
import com.bk.android.time.util.Dialogs;
import com.bk.android.util.DeviceInfo;
import com.bk.android.util.TokenUtils;
import com.bk.android.util.UrlUtils;
import com.didizq.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class CommonWebFragment extends NetRetryFragment {

    protected WebView webView = null;
    /**
     * When true, each activity resume hands safetyToken to the page's safety function.
     */
    boolean safetyEnabled = false;

    String url;
    View errorLayout;
    TextView errorText;
    private TextView errorButton;
    ProgressBar progressBar;

    /**
     * Lowercase hex MD5 set by the safety_check action; while it is empty, onActivityResume sends
     * nothing.
     */
    private String safetyToken = "";
    boolean adEnabled = false;
    /**
     * Receives the result of request code 1001 once and is cleared after use.
     */
    ValueCallback<Uri> fileCallback;


    /**
     * Cuts the url at the marker parameter and opens the part before it with a VIEW intent, so
     * a?id=5&istaobao=1 opens a?id=5. The method returns true whenever the marker is present, even
     * if no activity starts, so the url counts as handled.
     */
    boolean openTaobaoLink(String url) {
        int index = url.indexOf("&istaobao=1");
        if (index > -1) {
            String dest = url.substring(0, index);
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri content_url = Uri.parse(dest);
            intent.setData(content_url);
            try {
                getActivity().startActivity(intent);
            } catch (Exception e) {

            }
            return true;
        }
        return false;
    }

    /**
     * Percent-decodes a value with URLDecoder. A null value, or one that fails to decode, comes
     * back unchanged.
     */
    private String decodeUrl(String url) {

        try {

            if (url != null) {
                return URLDecoder.decode(url);
            }

        } catch (Exception e) {

        }

        return url;

    }

    /**
     * Lets a caller fill the ad container; a true result makes the container visible in
     * createContentView.
     */
    public interface AdLayoutHandler {
        boolean attachAd(ViewGroup ad);
    }

    private AdLayoutHandler adHandler;

    /**
     * 处理宝贝相关链接
     */
    boolean handleBabyUrl(String url) {
        // A non-baby scheme returns false, meaning not handled. Every baby url returns true
        // whatever its action, including an empty or unknown one.
        String scheme = UrlUtils.getScheme(url);
        if (!scheme.equals("baby")) {
            return false;
        }

        String action = UrlUtils.getAction(url);
        HashMap<String, String> params = UrlUtils.getParams(url);

        if (!TextUtils.isEmpty(action)) {

            if (action.equals("opennews") || action.equals("openwork")
                    || action.equals("postsinfo") || action.equals("postslist")) {
            } else if (action.equals("opentask")) {
            } else if (action.equals("edit_info")) {// 开启个人资料编辑界面
                Navigator.openPersonInfoEdit(getActivity());
                finish();
            } else if (action.equals("edit_baby_info")) {
                finish();
            } else if (action.equals("sign_in")) {
                finish();
            } else if (action.equals("download_app")) {// 下载apk
                if (params != null) {
                    // The target url is decoded and opened in a new web screen; this screen
                    // finishes even when no url was given.
                    String urlStr = params.get("url");
                    if (!TextUtils.isEmpty(urlStr)) {
                        urlStr = decodeUrl(urlStr);
                        Navigator.openCommonWeb(getActivity(), urlStr);
                    }
                }
                finish();
            } else if (action.equals("invite_friend")) {// 微信好友分享

                if (params != null) {
                    ShareEntity entity = new ShareEntity();
                    // Friend invites use a fixed share type and the id "0"; title, summary and
                    // link are decoded from the des, title and url params.
                    entity.type = 8;
                    entity.id = "0";
                    entity.title = decodeUrl(params.get("title"));
                    entity.summary = decodeUrl(params.get("des"));
                    entity.webUrl = decodeUrl(params.get("url"));


                    ShareDialogViewModel model = new ShareDialogViewModel(getActivity(), entity);
                    WXShareDialog dialog = new WXShareDialog(getActivity(), model);

                    // Cancel settings and show go through the model, which the WXShareDialog
                    // constructor has just linked to the dialog.
                    model.setCancelable(true);
                    model.setCanceledOnTouchOutside(true);
                    model.show();
                }

            } else if (action.equals("friend_share") || action.equals("web_share")) {// 好友分享或网页分享
                if (params != null) {
                        ShareEntity entity = new ShareEntity();
                        String typeStr = decodeUrl(params.get("type"));
                        // The share type is taken only when the value is all digits; otherwise the
                        // entity keeps its default type.
                        if (!TextUtils.isEmpty(typeStr) &&
                                TextUtils.isDigitsOnly(typeStr)) {
                            entity.type = Integer.valueOf(typeStr);
                        }
                        entity.id = "0";
                        entity.title = decodeUrl(params.get("title"));
                        entity.summary = decodeUrl(params.get("des"));
                        entity.webUrl = decodeUrl(params.get("url"));
                        String imgUrl = decodeUrl(params.get("icon"));
                        // The icon becomes the single image url only when it is present.
                        if (!TextUtils.isEmpty(imgUrl)) {
                            entity.imgUrls = new ArrayList<String>();
                            entity.imgUrls.add(imgUrl);
                        }

                        ShareDialogViewModel model = new ShareDialogViewModel(getActivity(), entity);
                        WXShareDialog dialog = new WXShareDialog(getActivity(), model);

                        model.setCancelable(true);
                        model.setCanceledOnTouchOutside(true);
                        model.show();

                }

            } else if (action.equals("verify_code")) {// 获取验证码
                if (params != null) {
                    String code = params.get("code");
                }
            } else if (action.equals("goto_earn")) {
            } else if (action.equals("goto_mall")) {// 进入appinfo界面
                Navigator.openCurrentUserAppInfo(getActivity());
            } else if (action.equals("safety_check")) {// 获取安全验证token
                if (params != null) {
                    MessageDigest md5;
                    try {
                        // The token is the MD5 of uid, a fixed separator and timestamp, encoded as
                        // UTF-8; a missing param enters the input as the text null.
                        String uid = params.get("uid");
                        String timestamp = params.get("timestamp");
                        md5 = MessageDigest.getInstance("MD5");
                        byte[] md5_str = md5.digest((uid + "&*@_-()!" + timestamp)
                                .getBytes("UTF-8"));
                        StringBuilder hexValue = new StringBuilder(
                                md5_str.length * 2);
                        for (byte b : md5_str) {
                            // Bytes below 0x10 get a leading zero so each byte gives two hex
                            // digits: 0x0a becomes 0a, and the 16-byte digest always becomes 32
                            // characters.
                            if ((b & 0xFF) < 0x10)
                                hexValue.append("0");
                            hexValue.append(Integer.toHexString(b & 0xFF));
                        }
                        // 将token保存在safetyToken中,当webview关闭时调用js安全验证方法
                        safetyToken = hexValue.toString();
                        // The page also gets the token at once through its safety_check function.
                        webView.loadUrl("javascript:safety_check('" + safetyToken	+ "')");
                    } catch (Exception e) {

                    }
                }
            } else if (action.equals("exchangeshare")) {

                if (params != null) {

                    // Name, phone and address are decoded and shown in a confirm dialog built from
                    // a custom layout, with exchange and cancel button labels;
                    // ExchangeConfirmCallback receives this fragment.
                    BuyAddsDialogViewModel model = new BuyAddsDialogViewModel(getActivity(),
                            decodeUrl(params.get("name")),
                            decodeUrl(params.get("phone")),
                            decodeUrl(params.get("addr")));
                    CommonDialogViewModel modelDialog = Dialogs.createDialogWithObjectIds(getActivity(),
                            R.layout.uniq_dialog_comfirm_buy_add_lay,
                            model,
                            R.string.btn_text_exchange,
                            R.string.btn_text_cancel,
                            new ExchangeConfirmCallback(this));
                    modelDialog.setCancelable(true);
                    modelDialog.setCanceledOnTouchOutside(true);
                    modelDialog.show();

                }

            } else if (action.equals("invite_user")) {// url邀请
                // Opens the invite page for the current user id in a new web screen.
                Navigator.openCommonWeb(getActivity(), ApiUrls.getInstance().getShareInviteUrl(UserProfileStore.getUserId()));
            } else if (action.equals("invite_family")// 邀请家人

                    || action.equals("add_post")// 发表分享
                    || action.equals("record_import_imgs")
                    || action.equals("record_photo")
                    || action.equals("record_album")
                    || action.equals("record_growth")
                    || action.equals("record_first")
                    || action.equals("make_magazine")
                    || action.equals("buy")
                    ) {
            } else if (action.equals("goto_shopping_cart")) {

            }
        }

        return true;

    }

    /**
     * Identity headers are always present, while x-session and x-token are added only when the
     * server time is known. A missing device id becomes an empty string, and a logged-out user is
     * sent as uid 0.
     */
    private HashMap<String, String> buildHeaders() {
        String deviceId = DeviceInfo.getDeviceId(getActivity());
        String cv = String.valueOf(App.initCrashHandler().getVersionCode());

        if (deviceId == null) {
            deviceId = "";
        }
        if (cv == null) {
            cv = "";
        }

        boolean authenticated = UserProfileStore.isLoggedIn();
        String uid = "0";
        if (authenticated) {
            uid = UserProfileStore.getUserId();
        }

        HashMap<String, String> headers = new HashMap<String, String>();

        headers.put("x-uid", uid);
        headers.put("x-client-code", cv);
        headers.put("x-client-type", "1");
        headers.put("x-device-id", deviceId);
        headers.put("x-device-name", DeviceInfo.getModel());
        headers.put("x-system-version", DeviceInfo.getSdkVersion());
        headers.put("x-channel", DeviceInfo.getChannel(getActivity()));
        headers.put("x-source-type", App.initCrashHandler().getSourceType());

        // Session and token both come from the same server time; the token also mixes device id,
        // uid and version, joined by a fixed separator.
        Long time = SessionHttpClient.getServerTime();
        if (time != null) {
            String session_key = TokenUtils.encodeSession(time);
            headers.put("x-session", session_key);

            String token = TokenUtils
                    .encodeToken(time, deviceId + "-abcdefgh-" + uid + "-abcdefgh-"
                            + cv);

            headers.put("x-token", token);
        }

        return headers;
    }


    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup parent,
                                  Bundle savedInstanceState) {
        // The layout is inflated without a parent; the ad container keeps its layout visibility
        // unless the handler reports that it attached an ad.
        View view = inflater.inflate(R.layout.uniq_common_web_lay, null);

        ViewGroup adLayout = (ViewGroup) view.findViewById(R.id.adLayout);
        if (adHandler != null) {
            if (adHandler.attachAd(adLayout)) {
                adLayout.setVisibility(View.VISIBLE);
            }
        }

        progressBar = (ProgressBar) view.findViewById(R.id.web_progress);

        // 重新加载
        errorLayout = view.findViewById(R.id.err_tip_lay);
        errorText = (TextView) view.findViewById(R.id.err_tip_tv);
        errorButton = (TextView) view.findViewById(R.id.err_tip_btn);
        errorButton.setOnClickListener(new RetryClickListener(this));

        webView = (WebView) view.findViewById(R.id.common_web_wv);

        webView.getSettings().setSupportZoom(false);
        webView.getSettings().setNeedInitialFocus(false);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置可以访问文件
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setDomStorageEnabled(true);

        // On SDK 11 and later, devices from one maker whose model contains HM draw the WebView in
        // software.
        if (Build.VERSION.SDK_INT >= 11
                && Build.MANUFACTURER.equals("Xiaomi")
                && Build.MODEL.indexOf("HM") > -1)
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // Both client classes receive this fragment. JSObject is exposed to page scripts as
        // window.client.
        webView.setWebViewClient(new CommonWebViewClient(this));
        webView.setWebChromeClient(new CommonWebChromeClient(this));

        webView.addJavascriptInterface(new JSObject(), "client");

        // Requires the fragment arguments to be non-null; the url is read from the extra_name_url
        // argument.
        url = getArguments().getString("extra_name_url");

        // 标记为外部打开的链接交给系统浏览器
        if (url != null && url.indexOf("banketime=out") > -1) {
            // If the intent starts, the fragment finishes and skips loading; if starting throws,
            // the url falls through and loads in the WebView.
            try {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.VIEW");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri content_url = Uri.parse(url);
                intent.setData(content_url);
                getActivity().startActivity(intent);
                finish();
                return view;
            } catch (Exception e) {

            }
        }

        loadUrl(url);

        return view;
    }

    /**
     * Stops any current load and clears the view, then loads with freshly built headers so the
     * session values use the current server time. The error layout is hidden even for a null url,
     * which loads nothing.
     */
    public void loadUrl(String url) {

        webView.stopLoading();
        webView.clearView();

        // 加载需要显示的网页
        if (url != null) {
            webView.loadUrl(url, buildHeaders());
        }

        errorLayout.setVisibility(View.GONE);

    }

    @Override
    public boolean onBackPressed() {
        // Goes back in page history first; only when no history is left does the base class handle
        // the key.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {

            return super.onBackPressed();
        }
    }

    @Override
    public boolean onActivityResume() {

        // The token stays set after use, so the page's safety function is called again on every
        // later resume.
        if (safetyEnabled && !TextUtils.isEmpty(safetyToken)) {
            webView.loadUrl("javascript:safety('" + safetyToken + "')");
        }

        return super.onActivityResume();
    }

    public void setAdEnabled(boolean adEnabled) {
        this.adEnabled = adEnabled;
    }

    /**
     * 与js交互
     *
     */
    public class JSObject {
        /**
         * Bridge methods run off the main thread, so each UI action is posted with
         * App.runOnMainThread and first checks that the activity is still alive.
         */
        @JavascriptInterface
        public void photoAlbumPrint(final String identification) {
            App.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                    }
                }
            });

        }

        @JavascriptInterface
        public String getClientVersion() {
            // Returns the version code with an android: prefix; code 42 gives android:42.
            return "android:" + App.initCrashHandler().getVersionCode();
        }

        @JavascriptInterface
        public void goImages(final String info, final int viewIndex) {

            App.runOnMainThread(new Runnable() {

                @Override
                public void run() {

                    if (getActivity() != null && !getActivity().isFinishing()) {
                        try {
                            // info must be a JSON array of objects. Each non-empty src becomes an
                            // image with zero size, others are skipped, and malformed JSON opens
                            // nothing.
                            JSONArray jsoArray = new JSONArray(info);
                            ArrayList<AddImgModel.BitmapInfo> list = new ArrayList<AddImgModel.BitmapInfo>();
                            for (int i = 0; i < jsoArray.length(); i++) {
                                JSONObject job = jsoArray.optJSONObject(i);
                                if (job != null) {
                                    String src = job.optString("src");
                                    if (!TextUtils.isEmpty(src)) {
                                        list.add(new AddImgModel.BitmapInfo(src, 0, 0));
                                    }
                                }
                            }
                            // viewIndex counts in the filtered list: [{src:a},{},{src:b}] gives
                            // images a and b, so index 1 shows b.
                            ImagesActivity.start(getActivity(), list, viewIndex);
                        } catch (Exception e) {
                        }
                    }
                }
            });

        }

        @JavascriptInterface
        public void createTimeBook(String temp) {
            App.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {

                    }
                }
            });
        }

        @JavascriptInterface
        public void editAddress() {
            App.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                    }
                }
            });
        }

        /**
         * qq客服
         */
        @JavascriptInterface
        public void qqCustomerService(final String data) {
            App.runOnMainThread(new Runnable() {

                @Override
                public void run() {
                    // Only a page of the app's own server may open a link, and only one a browser could open.
                    if (getActivity() != null && !getActivity().isFinishing()
                            && String.valueOf(webView.getUrl()).startsWith(ApiUrls.getInstance().getHostUrl())) {

                        // data must be a JSON object with a url field, and a bad object is
                        // ignored. A null current url turns into the text null through
                        // String.valueOf and fails the host check.
                        try {
                            JSONObject job = new JSONObject(data);

                            Intent intent = new Intent();
                            intent.setAction("android.intent.action.VIEW");
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setData(Uri.parse(job.getString("url")));
                            getActivity().startActivity(intent);

                        } catch (Exception e) {
                        }


                    }
                }
            });
        }

    }


    @Override
    public void releaseViews() {
        destroyWebView();
    }

    /**
     * 停止加载并销毁WebView
     */
    public void destroyWebView() {
        // Stops loading, removes child views, hides the WebView and destroys it. After this,
        // neither loadUrl nor any other webView call may be used.
        webView.stopLoading();
        webView.removeAllViews();
        webView.setVisibility(View.GONE);
        webView.destroy();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        // Code 1001 answers a file chooser: a cancelled or empty result sends null so the callback
        // always gets a value, and clearing it makes it fire once. Its results never reach the
        // base class. Other codes go to the base class, and 3001 reloads the stored url first.
        if (requestCode == 1001) {
            if (fileCallback != null) {
                Uri result = data != null && resultCode == Activity.RESULT_OK ? data.getData() : null;
                fileCallback.onReceiveValue(result);
                fileCallback = null;
            }
        } else {
            if (requestCode == 3001) {
                loadUrl(url);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

}
