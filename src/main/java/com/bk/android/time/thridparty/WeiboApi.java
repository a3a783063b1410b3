/*
 * Calls two Weibo open API endpoints with the signed-in token, each on a new background thread,
 * and hands the outcome to the listener on the main thread. request builds the query with the
 * token appended, sends it in the URL for GET or as a form body for POST, and reads the reply. It
 * then delivers either the body or an exception. getBaseUrl chooses the host from the app's server
 * switch.
 */
package com.bk.android.time.thridparty;

import android.os.Handler;
import android.os.Looper;

import com.bk.android.time.data.AppSettings;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.d;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Weibo open API with the signed-in token: users/show and statuses/update. Each call runs on its
 * own thread and answers the listener on the main thread.
 */
public class WeiboApi {
	private final Oauth2AccessToken token;

	public WeiboApi(Oauth2AccessToken token) {
		this.token = token;
	}

	public void getUserInfo(long uid, d listener) {
		request("GET", "users/show.json", "uid=" + uid, listener);
	}

	public void postStatus(String text, d listener) {
		request("POST", "statuses/update.json", "status=" + encode(text), listener);
	}

	/**
	 * Only HTTP 200 counts as success. Any other status reaches the listener as a WeiboException
	 * carrying the status and body, and a thrown exception reaches it as one carrying the
	 * exception text.
	 */
	private void request(final String method, final String api, final String params, final d listener) {
		new Thread() {
			@Override
			public void run() {
				String response = null;
				String error;
				try {
					// The token is URL-encoded and appended after the caller's parameters, which
					// must already be encoded. For example, uid=5 becomes uid=5, then
					// &access_token=, then the encoded token.
					String query = params + "&access_token=" + encode(token.getToken());
					boolean get = "GET".equals(method);
					HttpURLConnection conn = (HttpURLConnection) new URL(getBaseUrl() + api
							+ (get ? "?" + query : "")).openConnection();
					conn.setRequestMethod(method);
					if (!get) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						OutputStream out = conn.getOutputStream();
						out.write(query.getBytes("UTF-8"));
						out.close();
					}
					int status = conn.getResponseCode();
					// A non-200 reply keeps its body in the error stream. Either stream may be
					// null, which is read as an empty body.
					InputStream in = status == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : read(in);
					conn.disconnect();
					response = status == HttpURLConnection.HTTP_OK ? body : null;
					// error is filled even on success, but the posted runnable uses it only when
					// response is null.
					error = status + " " + body;
				} catch (Exception e) {
					error = e.toString();
				}
				final String result = response;
				final String message = error;
				// Posting through a Handler on the main looper makes the listener run on the UI
				// thread rather than this worker.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (result != null) {
							listener.a(result);
						} else {
							listener.a(new WeiboException(message));
						}
					}
				});
			}
		}.start();
	}

	/** Weibo's API host; the test server while the server switch is on it, as for the app's own hosts. */
	private static String getBaseUrl() {
		// On the test server the path is the test server URL plus "2/", mirroring the real host's
		// version path.
		if (!AppSettings.getInstance().isNormalServer()) {
			return AppSettings.getInstance().getTestServerUrl() + "2/";
		}
		return "https://api.weibo.com/2/";
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	/**
	 * UTF-8 is a required charset on the platform, so the exception branch is not expected to run.
	 */
	private static String encode(String text) {
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
