/*
 * Uploads and downloads files through a shared OSS client. setConfig must first supply key id, key
 * secret, bucket and endpoint; until all four are set, both transfer methods return null or false
 * without using the client. Each transfer starts an asynchronous SDK task and registers a
 * canceller with TaskManager. It then blocks the calling thread, polling once a second until the
 * callback marks the task finished. The callbacks interrupt that thread so its sleep ends early.
 */
package com.bk.android.time.util;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.b_2;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.bk.android.async.TaskManager;
import com.bk.android.data.cache.NetRequest;
import com.bk.android.util.Logger;

public class OssUploader {
	private static String bucketName;
	private static String endpoint;
	
	public static b_2 client = com.alibaba.sdk.android.oss.c.a();
	
	
	private static String cdnDomain;
	
	private static class UploadCallBack extends com.alibaba.sdk.android.oss.a.e {
		
		private NetRequest.ProgressListener listener;
		private boolean finished;
		private boolean succeeded;
		private Thread thread;
		/**
		 * Captures the constructing thread, which is the one that later polls, so completion can
		 * interrupt its sleep.
		 */
		public UploadCallBack(NetRequest.ProgressListener listener){
			this.listener = listener;
			thread = Thread.currentThread();
		}
		@Override
		public void a(String key) {
			if (listener != null) {
				listener.onProgress(1000, 1000);
			}
			succeeded = true;
			finished = true;
			if (thread!=null) {
				// Interrupting breaks the Thread.sleep in the poll loop; thread is cleared so only
				// one interrupt is sent.
				thread.interrupt();
				thread = null;
			}
		}
		
		private com.alibaba.sdk.android.oss.model.d error;
		@Override
		public void a(String key, OSSException exception) {
			if (listener != null) {
				listener.onProgress(1000, 1000);
			}
			finished = true;
			if (thread!=null) {
				thread.interrupt();
				thread = null;
			}
			// The value taken from the exception is kept for the 404 comparison in uploadFile.
			error = exception.a();
			Logger.error("OSSServiceUtil", exception);
		}
		@Override
		public void a(String key, int current, int total) {
			if (listener != null) {
				// Progress near the end is held at 99/100: 990 of 1000 reports 99/100. Full
				// progress comes only from the success or failure callbacks.
				if (current>=total*0.99f) {
					current = 99;
					total = 100;
				}
				listener.onProgress(current, total);
			}
		}
		public boolean isFinished() {
			return finished;
		}
		public boolean isSucceeded() {
			return succeeded;
		}
	}
	
	private static class DownloadCallBack extends com.alibaba.sdk.android.oss.a.b {
		
		private NetRequest.ProgressListener listener;
		private com.alibaba.sdk.android.oss.model.d error;
		private boolean finished;
		private boolean succeeded;
		private Thread thread;
		public DownloadCallBack(NetRequest.ProgressListener listener){
			this.listener = listener;
			thread = Thread.currentThread();
		}
		@Override
		public void a(String key, int current, int total) {
			if (listener != null) {
				listener.onProgress(current, total);
			}
		}
		@Override
		public void a(String key, OSSException exception) {
			finished = true;
			if (thread!=null) {
				thread.interrupt();
				thread = null;
			}
			error = exception.a();
			Logger.error("OSSServiceUtil", exception);
		}
		@Override
		public void a(String key, String result) {
			succeeded = true;
			finished = true;
			if (thread!=null) {
				thread.interrupt();
				thread = null;
			}
		}
		public boolean isFinished() {
			return finished;
		}
		public boolean isSucceeded() {
			return succeeded;
		}
	}
	
	public static String uploadFile(String fileName,String localPath,String contentType, NetRequest.ProgressListener listener, boolean needCheck) {
		if (isConfigured()) try {
			if (fileName !=null && localPath != null) {
				com.alibaba.sdk.android.oss.storage.b bucket = client.a(bucketName);
				com.alibaba.sdk.android.oss.storage.c service = client.a(bucket,localPath);
				service.a(fileName, contentType);
				service.i();
				UploadCallBack completion = new UploadCallBack(listener);
				// Exceptions from this optional step are printed and the upload continues.
				if (needCheck)
				try {
					service.j();
				} catch (Exception e) {
					e.printStackTrace();
				}
				com.alibaba.sdk.android.oss.storage.h task = service.a(completion);
				// When submit returns 2 the wait is skipped and the outcome is read straight away.
				if (TaskManager.getInstance().submit(new UploadCanceller(task)) != 2) {
					while (!completion.isFinished()) {
						try {
							// An interrupt from a callback throws here and is swallowed; the loop
							// then re-checks finished.
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
				}
				boolean succeeded = completion.isSucceeded();
				// a 404 failure may still mean the object exists on the server
				if (!succeeded && completion.error != null && completion.error.d() == 404) {
					try {
						succeeded = !client.b(bucket, localPath).i().isEmpty();
					} catch (Exception e) {
					}
				}
				// On success the result is the configured CDN domain, or a built-in default when
				// none was given, followed by a value from the service. Any failure returns null.
				return succeeded ? 
						(cdnDomain==null?"http://cdn.storage.example/":cdnDomain) + service.c() : null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static void init(Context context) {
		// Uses the application context, so the static client holds no shorter-lived context.
		client.a(context.getApplicationContext());
		com.alibaba.sdk.android.oss.model.a_2 conf = new com.alibaba.sdk.android.oss.model.a_2();
		conf.a(30000);
		conf.b(120000);
		conf.c(50);
		client.a(conf);
	}
	
	static String keyId;
	static String keySecret;
	
	public static boolean setConfig(String config, long when) {
		// Ignored once configured: a later call cannot change credentials, bucket or endpoint. A
		// null config throws NullPointerException before that point.
		if (!isConfigured()) {
			// Fields are id, secret, bucket, endpoint and an optional CDN domain, separated by
			// commas. Empty fields keep earlier values, so "id,secret" followed by
			// ",,bucket,endpoint" together complete the configuration.
			String[] tmp = config.split(",");
			if (tmp != null) {
				if (tmp.length >= 1 && !TextUtils.isEmpty(tmp[0])) {
					keyId = tmp[0];
				}
				if (tmp.length >= 2 && !TextUtils.isEmpty(tmp[1])) {
					keySecret = tmp[1];
				}
				if (tmp.length >= 3 && !TextUtils.isEmpty(tmp[2])) {
					bucketName = tmp[2];
				}
				if (tmp.length >= 4 && !TextUtils.isEmpty(tmp[3])) {
					endpoint = tmp[3];
				}
				if (tmp.length >= 5 && !TextUtils.isEmpty(tmp[4])) {
					cdnDomain = tmp[4];
				}
			}
			if (isConfigured()) {
				client.b(endpoint);
				client.a(new OssSignatureProvider());
				// when is integer-divided by 1000 before reaching the client, so 1999 becomes 1.
				client.a((when)/1000);
			}
		}
		return isConfigured();
	}

	
	public static boolean downloadFile(String fileName, String target, NetRequest.ProgressListener listener) {
		if (isConfigured()) try {
			if (fileName != null) {
				com.alibaba.sdk.android.oss.storage.b bucket = client.a(bucketName);
				// target is passed where uploadFile passes its local path; only fileName is
				// null-checked.
				com.alibaba.sdk.android.oss.storage.c service = client.a(bucket, target);
				DownloadCallBack callBack = new DownloadCallBack(listener);
				com.alibaba.sdk.android.oss.storage.h task = service.a(fileName, callBack);
				if (TaskManager.getInstance().submit(new DownloadCanceller(task)) != 2) {
					while (!callBack.isFinished()) {
						try {
							Thread.sleep(1000);
						} catch (Exception e) {
						}
					}
				}
				return callBack.isSucceeded();
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	private static boolean isConfigured() {
		// The CDN domain is optional and not part of this check.
		return keyId != null && keySecret != null && bucketName != null && endpoint != null ;
	}
}
