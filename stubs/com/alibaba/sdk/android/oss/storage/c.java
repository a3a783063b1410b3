// Stand-in for the Alibaba OSS Android SDK 1.x (obfuscated build): one object of a bucket, uploaded
// from or downloaded to a local file. Each transfer copies between the local file and the store
// (see b_2) in blocks on the service's pool, reporting progress per block; the callback then gets
// success, or a failure (404 for a missing object, 403 for an unsigned request, 0 when cancelled).
package com.alibaba.sdk.android.oss.storage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

import android.util.Base64;

import com.alibaba.sdk.android.oss.b_2;
import com.alibaba.sdk.android.oss.a.e;
import com.alibaba.sdk.android.oss.model.OSSException;

public class c {
	private final b_2 service;
	private final b bucket;
	private final String key;
	private String uploadPath;
	private String contentType;
	private boolean checkContent;

	public c(b_2 service, b bucket, String key) {
		this.service = service;
		this.bucket = bucket;
		this.key = key;
	}

	/** The local file to upload and its content type. */
	public void a(String localPath, String contentType) {
		this.uploadPath = localPath;
		this.contentType = contentType;
	}

	/** Turns on the content check: the upload sends the file's MD5 and the stored copy must match it. */
	public void i() {
		checkContent = true;
	}

	/** Checks that the upload file can be read. */
	public void j() throws OSSException {
		if (uploadPath == null || !new File(uploadPath).canRead()) {
			throw new OSSException(new com.alibaba.sdk.android.oss.model.d(400, "FileNotFound", "cannot read " + uploadPath));
		}
	}

	/** The object key. */
	public String c() {
		return key;
	}

	/** Uploads the local file given to a(String, String) in the background. */
	public h a(final e callback) {
		final h task = new h();
		service.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					File source = uploadPath == null ? null : new File(uploadPath);
					if (source == null || !source.isFile()) {
						throw new OSSException(new com.alibaba.sdk.android.oss.model.d(400, "FileNotFound", "no file " + uploadPath));
					}
					byte[] md5 = checkContent ? d.md5(source) : null;
					authorize("PUT", md5 == null ? null : Base64.encodeToString(md5, Base64.NO_WRAP), contentType);
					File target = bucket.getObjectFile(key);
					copy(task, source, target, new Progress() {
						@Override
						void onProgress(int current, int total) {
							callback.a(key, current, total);
						}
					});
					if (md5 != null && !Arrays.equals(md5, d.md5(target))) {
						target.delete();
						throw new OSSException(new com.alibaba.sdk.android.oss.model.d(400, "InvalidDigest", "stored content differs"));
					}
					callback.a(key);
				} catch (OSSException ex) {
					callback.a(key, ex);
				} catch (IOException ex) {
					callback.a(key, new OSSException(new com.alibaba.sdk.android.oss.model.d(500, "InternalError", String.valueOf(ex.getMessage())), ex));
				}
			}
		});
		return task;
	}

	/** Downloads the object to localPath in the background. */
	public h a(final String localPath, final com.alibaba.sdk.android.oss.a.b callback) {
		final h task = new h();
		service.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				try {
					authorize("GET", null, null);
					File source = bucket.getObjectFile(key);
					if (!source.isFile()) {
						throw new OSSException(new com.alibaba.sdk.android.oss.model.d(404, "NoSuchKey", key));
					}
					copy(task, source, new File(localPath), new Progress() {
						@Override
						void onProgress(int current, int total) {
							callback.a(key, current, total);
						}
					});
					callback.a(key, localPath);
				} catch (OSSException ex) {
					callback.a(key, ex);
				} catch (IOException ex) {
					callback.a(key, new OSSException(new com.alibaba.sdk.android.oss.model.d(500, "InternalError", String.valueOf(ex.getMessage())), ex));
				}
			}
		});
		return task;
	}

	private void authorize(String verb, String md5, String type) throws OSSException {
		String authorization = service.sign(verb, md5, type, bucket.getName(), key);
		if (authorization == null || authorization.length() == 0) {
			throw new OSSException(new com.alibaba.sdk.android.oss.model.d(403, "AccessDenied", "request not signed"));
		}
	}

	private abstract static class Progress {
		abstract void onProgress(int current, int total);
	}

	/** Copies through a temporary file beside the target, which replaces the target only when complete. */
	private static void copy(h task, File source, File target, Progress progress) throws IOException, OSSException {
		File dir = target.getAbsoluteFile().getParentFile();
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		File part = File.createTempFile(".transfer", ".part", dir);
		boolean done = false;
		try {
			int total = (int) source.length();
			InputStream in = new FileInputStream(source);
			try {
				OutputStream out = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int current = 0;
					int n;
					while ((n = in.read(buffer)) > 0) {
						if (task.isCanceled()) {
							throw new OSSException(new com.alibaba.sdk.android.oss.model.d(0, "Canceled", "transfer cancelled"));
						}
						out.write(buffer, 0, n);
						current += n;
						progress.onProgress(current, total);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			if (task.isCanceled()) {
				throw new OSSException(new com.alibaba.sdk.android.oss.model.d(0, "Canceled", "transfer cancelled"));
			}
			target.delete();
			if (!part.renameTo(target)) {
				throw new IOException("cannot write " + target);
			}
			done = true;
		} finally {
			if (!done) {
				part.delete();
			}
		}
	}
}
