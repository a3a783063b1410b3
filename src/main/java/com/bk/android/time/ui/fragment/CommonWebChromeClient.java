package com.bk.android.time.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * WebChromeClient of CommonWebFragment: load progress to the progress bar, the page title to the
 * title bar, and a page's file input to the system picker (answered in onActivityResult, 1001).
 */
class CommonWebChromeClient extends WebChromeClient {
	final CommonWebFragment fragment;

	CommonWebChromeClient(CommonWebFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		fragment.progressBar.setProgress(newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		fragment.setTitle(title);
	}

	/** Android 4.1 - 4.4 (not in the SDK, called by the system WebView). */
	public void openFileChooser(ValueCallback<Uri> callback, String acceptType, String capture) {
		fragment.fileCallback = callback;
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		// From the activity, so the code stays 1001: BaseActivity hands activity results to its
		// fragments unchanged, while a fragment's own request code would come back encoded.
		fragment.getActivity().startActivityForResult(Intent.createChooser(intent, null), 1001);
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> callback,
			FileChooserParams params) {
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri uri) {
				callback.onReceiveValue(uri != null ? new Uri[] { uri } : null);
			}
		}, null, null);
		return true;
	}
}
