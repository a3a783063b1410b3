package com.bk.android.time.ui.fragment;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.didizq.R;

/**
 * WebViewClient of CommonWebFragment: external (taobao) links and baby:// actions are handled by
 * the fragment instead of loading; the progress bar shows while a page loads; a failed page shows
 * the error view, whose button reloads.
 */
class CommonWebViewClient extends WebViewClient {
	final CommonWebFragment fragment;

	CommonWebViewClient(CommonWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (fragment.openTaobaoLink(url)) {
			return true;
		}
		return fragment.handleBabyUrl(url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		fragment.safetyEnabled = false;
		fragment.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		// The page's scripts exist now, so closing the screen may call its safety check.
		fragment.safetyEnabled = true;
		fragment.progressBar.setVisibility(View.GONE);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		fragment.progressBar.setVisibility(View.GONE);
		fragment.errorText.setText(R.string.tip_err_server);
		fragment.errorLayout.setVisibility(View.VISIBLE);
	}
}
