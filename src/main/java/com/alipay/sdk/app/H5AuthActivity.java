/*
 * Shows the page named by the intent's "url" extra in a WebView and turns special URLs that the
 * page navigates to into a result stored in p.a, finishing the activity when a quit URL arrives.
 * Each page start shows a loading dialog and posts loadTimeout 30 seconds ahead, and each page
 * finish removes both. A load error sets a flag that changes what the back key does. Every path
 * that closes the screen goes through finish, which first notifies the monitor AuthTask.a so that
 * a thread waiting on it can resume.
 */
package com.alipay.sdk.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;

@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {
    /**
     * Created lazily by showLoading; it is null again after dismissLoading, or after showing it
     * throws.
     */
    com.alipay.sdk.widget.a_2 loadingDialog;
    private WebView webView;
    private Handler handler;
    /**
     * Posted 30 seconds after each page start and removed on page finish and in onDestroy, so it
     * only runs when a page takes longer than that.
     */
    private Runnable loadTimeout = new d(this);
    /**
     * One-shot switch: when true, the next SSL error proceeds and the flag drops back to false;
     * otherwise the error is handed to e on the UI thread.
     */
    boolean proceedOnSslError;
    /**
     * Set by onReceivedError and not cleared in this class, so one failed load affects every later
     * back press.
     */
    private boolean pageLoadFailed;

    /**
     * notify must be called while holding the monitor, hence the synchronized block; any exception
     * is swallowed.
     */
    private static void notifyAuthTask() {
        Object obj = AuthTask.a;
        synchronized (obj) {
            try {
                obj.notify();
            } catch (Exception exception) {
            }
        }
    }

    private void showLoading() {
        if (loadingDialog == null) loadingDialog = new com.alipay.sdk.widget.a_2(this, "正在加载");
        try {
            // If showing throws, the dialog is dropped so the next call builds a new one.
            loadingDialog.a();
        } catch (Exception ex) {
            loadingDialog = null;
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) loadingDialog.b();
        loadingDialog = null;
    }

    @Override
    public void finish() {
        // Notifying before super.finish wakes the waiting thread whichever path set the result.
        Object obj = AuthTask.a;
        synchronized (obj) {
            try {
                obj.notify();
            } catch (Exception exception) {
            }
        }
        super.finish();
    }


    @Override
    public void onBackPressed() {
        // With history and a failed load, the result becomes the NETWORK_ERROR status with empty
        // data; with history and no failure the press does nothing; with no history the result is
        // p.a() and the screen closes.
        if (webView.canGoBack()) {
            if (pageLoadFailed) {
                q status = q.a(q.NETWORK_ERROR.a());
                p.a = p.a(status.a(), status.b(), "");
                finish();
            }
        } else {
            p.a = p.a();
            finish();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
    }


    /**
     * Called when the activity is first created.
     */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String url;
        try {
            // Missing extras, or any exception while reading them, close the screen before any
            // view is built.
            Bundle extras = getIntent().getExtras();
            if (extras == null) { finish(); return;}
            url = extras.getString("url");
        } catch (Exception ex) {
            finish();return;
        }
        // Closes unless i.b accepts the URL.
        if (!com.alipay.sdk.util.i.b(url)) {
            finish();
            return;
        }
        // A window feature has to be requested before setContentView adds content.
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Bound to the main looper so loadTimeout runs on the UI thread.
        handler = new Handler(getMainLooper());
        LinearLayout layout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout, layoutParams);
        webView = new WebView(getApplicationContext());
        // Weight 1 lets the WebView fill the vertical layout.
        layoutParams.weight = 1;
        webView.setVisibility(View.VISIBLE);
        layout.addView(webView, layoutParams);
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + com.alipay.sdk.util.i.c(getApplicationContext()));
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Raises the minimum font size by 8 over the WebView default.
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        webView.setVerticalScrollbarOverlay(true);
        webView.setWebViewClient(new AuthWebViewClient());
        webView.setDownloadListener(new b(this));
        webView.loadUrl(url);
        // Replaces listener b, so c is the download listener that stays in effect.
        webView.setDownloadListener(new c(this));

        // DOM storage is enabled through reflection on API 7 and above; failures are ignored.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            try {
                Method method = webView.getSettings().getClass().getMethod("setDomStorageEnabled", Boolean.TYPE);
                if (method != null) method.invoke(webView.getSettings(), Boolean.TRUE);
            } catch (Exception ex) {
            }
        }
        // Strips three named JavaScript interfaces; if the direct call throws, a reflective
        // attempt follows and its failures are ignored.
        try {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable t) {
            try {
                Method method = webView.getClass().getMethod("removeJavascriptInterface");
                if (method != null) {
                    method.invoke(webView, "searchBoxJavaBridge_");
                    method.invoke(webView, "accessibility");
                    method.invoke(webView, "accessibilityTraversal");
                }
            } catch (Throwable t2) {
            }
        }
        // On API 19 and above, cached content is used before the network.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when onCreate closed early, and handler is null too then, so this check
        // also guards removeCallbacks.
        if (webView != null) {
            handler.removeCallbacks(loadTimeout);
            dismissLoading();
            webView.removeAllViews();
            try {
                webView.destroy();
            } catch (Throwable t) {}
            webView = null;
        }
    }

    /**
     * Ties page loading to the loading dialog and timeout, and intercepts every navigation.
     */
    final class AuthWebViewClient extends WebViewClient {

        public final void onPageFinished(WebView webView, String url) {
            dismissLoading();
            // removeCallbacks drops every pending post of loadTimeout, so pages started several
            // times are cleared by one finish.
            handler.removeCallbacks(loadTimeout);
        }

        public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            showLoading();
            handler.postDelayed(loadTimeout, 30000L);
            super.onPageStarted(webView, url, bitmap);
        }

        public final void onReceivedError(WebView webView, int errorCode, String description, String failedUrl) {
            pageLoadFailed = true;
            super.onReceivedError(webView, errorCode, description, failedUrl);
        }

        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
            // The event is logged before deciding whether to proceed.
            com.alipay.sdk.app.statistic.a_2.a("net", "SSLAUTHError", "证书错误");
            if (proceedOnSslError) {
                sslErrorHandler.proceed();
                proceedOnSslError = false;
            } else {
                runOnUiThread(new e(this, sslErrorHandler));
            }
        }

        /**
         * Always returns true, so the WebView never navigates by itself; ordinary URLs are
         * reloaded through loadUrl in the last branch, and empty URLs are ignored.
         */
        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (TextUtils.isEmpty(url)) return true;
            // Case-insensitive prefix match for the two app-launch URL forms.
            if (url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) ||
                    url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase()))

                try {
                    // Looks up the package named here; if it is not found, nothing is launched.
                    com.alipay.sdk.util.i.a_2 appInfo2 = com.alipay.sdk.util.i.a(H5AuthActivity.this, "com.eg.android.AlipayGphone");
                    if (appInfo2 != null) {
                        String sign = com.alipay.sdk.util.i.a(appInfo2.a);
                        // A signature read and different from the fixed value is logged and blocks
                        // the launch; a null or matching signature goes on to launch.
                        if (sign != null && !TextUtils.equals(sign, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) {
                            com.alipay.sdk.app.statistic.a_2.a("biz", "ClientSignError", sign);
                        } else {
                            // The intent form is rewritten to the other prefix before being parsed
                            // into a VIEW intent.
                            String startAppUrl = url.startsWith("intent://platformapi/startapp") ? url.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?") : url;
                            Intent startAppIntent = new Intent("android.intent.action.VIEW", Uri.parse(startAppUrl));
                            startActivity(startAppIntent);
                        }
                    }
                } catch (Throwable t) {
                }

            else if (TextUtils.equals(url, "sdklite://h5quit") ||
                    TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {

                // The exact quit URLs give the result p.a() with no data.
                p.a = p.a();
                finish();

            } else if (url.startsWith("sdklite://h5quit?result=")) {

                try {
                    String specStr = url.substring(url.indexOf("sdklite://h5quit?result=") + 24);
                    int endCode = Integer.parseInt(specStr.substring(specStr.lastIndexOf("&end_code=") + 10));
                    if (endCode == q.SUCCEEDED.a()) {

                        // The whole URL is decoded first, so the text between the prefix and the
                        // last end code marker comes back decoded.
                        String finalStr = URLDecoder.decode(url);
                        finalStr = finalStr.substring(finalStr.indexOf("sdklite://h5quit?result=") + 24, finalStr.lastIndexOf("&end_code="));

                        q resultStatus = q.a(endCode);
                        p.a = p.a(resultStatus.a(), resultStatus.b(), finalStr);

                    } else {
                        // Any end code other than SUCCEEDED becomes the FAILED status with empty
                        // data.
                        q resultStatus = q.a(q.FAILED.a());
                        p.a = p.a(resultStatus.a(), resultStatus.b(), "");
                    }
                } catch (Exception exception) {
                    // A missing marker or a non-numeric end code ends here with p.b().
                    p.a = p.b();
                }

                // Runs h on the UI thread after the result has been set.
                runOnUiThread(new h(this));

            } else {
                webView.loadUrl(url);
            }
            return true;
        }
    }

}
