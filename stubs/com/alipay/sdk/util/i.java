// Stand-in for the Alipay SDK internals that H5AuthActivity calls: URL check, user-agent suffix and
// the signing key of an installed app.
package com.alipay.sdk.util;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.interfaces.RSAPublicKey;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public class i {
	/** An installed app's first signing certificate. */
	public static class a_2 {
		public final byte[] a;

		a_2(byte[] certificate) {
			a = certificate;
		}
	}

	/** True for an http or https URL. */
	public static boolean b(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String lower = url.toLowerCase();
		return lower.startsWith("http://") || lower.startsWith("https://");
	}

	/** The suffix added to the web view's user agent: " AlipaySDK(<package>/<version>)". */
	public static String c(Context context) {
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
		}
		return " AlipaySDK(" + context.getPackageName() + "/" + version + ")";
	}

	/** The signing certificate of an installed package, or null when it is not installed. */
	public static a_2 a(Context context, String packageName) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (info.signatures == null || info.signatures.length == 0) {
				return null;
			}
			return new a_2(info.signatures[0].toByteArray());
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** The hex modulus of the certificate's RSA public key, or null when it has none. */
	public static String a(byte[] certificate) {
		try {
			PublicKey key = CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate)).getPublicKey();
			return key instanceof RSAPublicKey ? ((RSAPublicKey) key).getModulus().toString(16) : null;
		} catch (Exception e) {
			return null;
		}
	}
}
