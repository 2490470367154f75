/*
 * Hostname verifier that logs each check and leaves the decision to the platform default
 * HttpsURLConnection verifier, captured when the class loads.
 */
package com.zaltavo.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * @Description  允许IP地址访问https
 */
public class NullHostNameVerifier implements HostnameVerifier {

	private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	public boolean verify(String hostname, SSLSession session) {
		ADDebugger.LogDeb("RestUtilImpl: Approving certificate for"+ hostname);
		return PLATFORM_VERIFIER.verify(hostname, session);
	}
}
