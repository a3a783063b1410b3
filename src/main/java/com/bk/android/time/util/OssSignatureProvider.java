/*
 * Signing callback registered by OssUploader.setConfig. It joins the request fields with newlines,
 * running params and resource together, and passes the text with OssUploader's keyId and keySecret
 * to an SDK routine.
 */
package com.bk.android.time.util;

final class OssSignatureProvider extends com.alibaba.sdk.android.oss.model.k {
	@Override
	public String a(String method, String path, String contentType,
			String date, String params, String resource) {
		String content = method + "\n"+path+"\n"+contentType+"\n"+date+"\n"+params+resource;
		return com.alibaba.sdk.android.oss.b.b.a(OssUploader.keyId,OssUploader.keySecret,content);
	}
}
