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
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import java.lang.reflect.Method;
import java.net.URLDecoder;

@SuppressLint("DefaultLocale")
public class H5AuthActivity extends Activity {
    com.alipay.sdk.widget.a_2 b;
    private WebView a;
    private Handler c;
    private Runnable f = new d(this);
    boolean d;
    private boolean e;

    private static void a() {
        Object obj = AuthTask.a;
        synchronized (obj) {
            try {
                obj.notify();
            } catch (Exception exception) {
            }
        }
    }

    private void b() {
        if (b == null) b = new com.alipay.sdk.widget.a_2(this, "正在加载");
        try {
            b.a();
        } catch (Exception ex) {
            b = null;
        }
    }

    private void c() {
        if (b != null) b.b();
        b = null;
    }

    @Override
    public void finish() {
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
        if (a.canGoBack()) {
            if (e) {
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
            Bundle extras = getIntent().getExtras();
            if (extras == null) { finish(); return;}
            url = extras.getString("url");
        } catch (Exception ex) {
            finish();return;
        }
        if (!com.alipay.sdk.util.i.b(url)) {
            finish();
            return;
        }
        super.requestWindowFeature(1);
        c = new Handler(getMainLooper());
        LinearLayout layout = new LinearLayout(getApplicationContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
        layout.setOrientation(1);
        setContentView(layout, layoutParams);
        a = new WebView(getApplicationContext());
        layoutParams.weight = 1;
        a.setVisibility(0);
        layout.addView(a, layoutParams);
        WebSettings settings = a.getSettings();
        settings.setUserAgentString(settings.getUserAgentString() + com.alipay.sdk.util.i.c(getApplicationContext()));
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptEnabled(true);
        settings.setSavePassword(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setMinimumFontSize(settings.getMinimumFontSize() + 8);
        settings.setAllowFileAccess(false);
        settings.setTextSize(WebSettings.TextSize.NORMAL);
        a.setVerticalScrollbarOverlay(true);
        a.setWebViewClient(new a_2());
        a.setDownloadListener(new b(this));
        a.loadUrl(url);
        a.setDownloadListener(new c(this));

        if (Build.VERSION.SDK_INT >= 7) {
            try {
                Method method = a.getSettings().getClass().getMethod("setDomStorageEnabled", Boolean.TYPE);
                if (method != null) method.invoke(a.getSettings(), Boolean.TRUE);
            } catch (Exception ex) {
            }
        }
        try {
            a.removeJavascriptInterface("searchBoxJavaBridge_");
            a.removeJavascriptInterface("accessibility");
            a.removeJavascriptInterface("accessibilityTraversal");
        } catch (Throwable t) {
            try {
                Method method = a.getClass().getMethod("removeJavascriptInterface");
                if (method != null) {
                    method.invoke(a, "searchBoxJavaBridge_");
                    method.invoke(a, "accessibility");
                    method.invoke(a, "accessibilityTraversal");
                }
            } catch (Throwable t2) {
            }
        }
        if (Build.VERSION.SDK_INT >= 19) {
            a.getSettings().setCacheMode(1);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (a != null) {
            c.removeCallbacks(f);
            c();
            a.removeAllViews();
            try {
                a.destroy();
            } catch (Throwable t) {}
            a = null;
            a = null;
        }
    }

    final class a_2 extends WebViewClient {

        public final void onPageFinished(WebView webView, String url) {
            c();
            c.removeCallbacks(f);
        }

        public final void onPageStarted(WebView webView, String url, Bitmap bitmap) {
            b();
            c.postDelayed(f, 30000L);
            super.onPageStarted(webView, url, bitmap);
        }

        public final void onReceivedError(WebView webView, int errorCode, String description, String failedUrl) {
            e = true;
            super.onReceivedError(webView, errorCode, description, failedUrl);
        }

        public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError error) {
            com.alipay.sdk.app.statistic.a_2.a("net", "SSLAUTHError", "证书错误");
            if (d) {
                sslErrorHandler.proceed();
                d = false;
            } else {
                runOnUiThread(new e(this, sslErrorHandler));
            }
        }

        public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
            if (TextUtils.isEmpty(url)) return true;
            if (url.toLowerCase().startsWith("alipays://platformapi/startApp?".toLowerCase()) ||
                    url.toLowerCase().startsWith("intent://platformapi/startapp?".toLowerCase()))

                try {
                    com.alipay.sdk.util.i.a_2 appInfo2 = com.alipay.sdk.util.i.a(H5AuthActivity.this, "com.eg.android.AlipayGphone");
                    if (appInfo2 != null) {
                        String sign = com.alipay.sdk.util.i.a(appInfo2.a);
                        if (sign != null && !TextUtils.equals(sign, "b6cbad6cbd5ed0d209afc69ad3b7a617efaae9b3c47eabe0be42d924936fa78c8001b1fd74b079e5ff9690061dacfa4768e981a526b9ca77156ca36251cf2f906d105481374998a7e6e6e18f75ca98b8ed2eaf86ff402c874cca0a263053f22237858206867d210020daa38c48b20cc9dfd82b44a51aeb5db459b22794e2d649")) {
                            com.alipay.sdk.app.statistic.a_2.a("biz", "ClientSignError", sign);
                        } else {
                            String startAppUrl = url.startsWith("intent://platformapi/startapp") ? url.replaceFirst("intent://platformapi/startapp\\?", "alipays://platformapi/startApp?") : url;
                            Intent startAppIntent = new Intent("android.intent.action.VIEW", Uri.parse(startAppUrl));
                            startActivity(startAppIntent);
                        }
                    }
                } catch (Throwable t) {
                }

            else if (TextUtils.equals(url, "sdklite://h5quit") ||
                    TextUtils.equals(url, "http://m.alipay.com/?action=h5quit")) {

                p.a = p.a();
                finish();

            } else if (url.startsWith("sdklite://h5quit?result=")) {

                try {
                    String specStr = url.substring(url.indexOf("sdklite://h5quit?result=") + 24);
                    int endIndex = Integer.parseInt(specStr.substring(specStr.lastIndexOf("&end_code=") + 10));
                    if (endIndex == q.SUCCEEDED.a()) {

                        String finalStr = URLDecoder.decode(url);
                        finalStr = finalStr.substring(finalStr.indexOf("sdklite://h5quit?result=") + 24, finalStr.lastIndexOf("&end_code="));

                        q resultStatus = q.a(endIndex);
                        p.a = p.a(resultStatus.a(), resultStatus.b(), finalStr);

                    } else {
                        q resultStatus = q.a(q.FAILED.a());
                        p.a = p.a(resultStatus.a(), resultStatus.b(), "");
                    }
                } catch (Exception exception) {
                    p.a = p.b();
                }

                h quitRunnable = new h(this);
                runOnUiThread(quitRunnable);

            } else {
                webView.loadUrl(url);
            }
            return true;
        }
    }

}
