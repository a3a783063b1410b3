// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): the storage service. A small
// working replacement that keeps each object as a file <root>/<bucket>/<key>, where <root> is the
// system property "oss.standin.dir" (default <java.io.tmpdir>/oss-standin). Transfers run on a pool
// of as many threads as the configuration's connection limit and sign each request through the
// registered token generator, dated by the server clock.
package com.alibaba.sdk.android.oss;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import android.content.Context;

import com.alibaba.sdk.android.oss.model.a_2;
import com.alibaba.sdk.android.oss.model.k;

public class b_2 {
	public static final String ROOT_PROPERTY = "oss.standin.dir";

	private a_2 config = new a_2();
	private k tokenGenerator;
	private long clockOffset;
	private ExecutorService executor;

	b_2() {
	}

	/** Application context; the local store needs none. */
	public void a(Context context) {
	}

	/** Client configuration; the connection limit sizes the transfer pool. */
	public synchronized void a(a_2 config) {
		this.config = config;
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	/** Service endpoint (host name); objects stay in the local folder whatever it is. */
	public void b(String endpoint) {
	}

	/** Token generator that signs each request. */
	public void a(k tokenGenerator) {
		this.tokenGenerator = tokenGenerator;
	}

	/** Server time in seconds, so request dates follow the server clock. */
	public void a(long serverTimeSeconds) {
		clockOffset = serverTimeSeconds * 1000L - System.currentTimeMillis();
	}

	/** The bucket of this name. */
	public com.alibaba.sdk.android.oss.storage.b a(String bucketName) {
		return new com.alibaba.sdk.android.oss.storage.b(this, bucketName);
	}

	/** The object under key in bucket, for upload or download. */
	public com.alibaba.sdk.android.oss.storage.c a(com.alibaba.sdk.android.oss.storage.b bucket, String key) {
		return new com.alibaba.sdk.android.oss.storage.c(this, bucket, key);
	}

	/** The stored object's metadata. */
	public com.alibaba.sdk.android.oss.storage.d b(com.alibaba.sdk.android.oss.storage.b bucket, String key) {
		return new com.alibaba.sdk.android.oss.storage.d(this, bucket, key);
	}

	public File getRoot() {
		String dir = System.getProperty(ROOT_PROPERTY);
		return dir != null && dir.length() > 0 ? new File(dir) : new File(System.getProperty("java.io.tmpdir"), "oss-standin");
	}

	/**
	 * The Authorization value of one request, or null when no token generator is set or it gives
	 * none.
	 */
	public String sign(String verb, String md5, String contentType, String bucket, String key) {
		if (tokenGenerator == null) {
			return null;
		}
		SimpleDateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		String date = format.format(new Date(System.currentTimeMillis() + clockOffset));
		return tokenGenerator.a(verb, md5 == null ? "" : md5, contentType == null ? "" : contentType, date, "", "/" + bucket + "/" + key);
	}

	public synchronized ExecutorService getExecutor() {
		if (executor == null) {
			executor = Executors.newFixedThreadPool(Math.max(1, config.getMaxConnections()), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "oss-transfer");
					thread.setDaemon(true);
					return thread;
				}
			});
		}
		return executor;
	}
}
