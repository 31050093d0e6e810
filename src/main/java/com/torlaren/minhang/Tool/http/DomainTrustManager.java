/*
 * Trust manager that looks up the platform's default X509TrustManager and forwards server chain
 * checks to it. Client checks do nothing, and accepted issuers come from the same delegate.
 */
package com.torlaren.minhang.Tool.http;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

class DomainTrustManager implements X509TrustManager {
	/**
	 * Holds the last X509TrustManager the default factory returns. It stays null if the factory
	 * throws or returns none, and then checkServerTrusted rejects every chain.
	 */
	private X509TrustManager defaultTrustManager;

	public DomainTrustManager() {
		try {
			TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory use the platform's default trusted certificates.
            trustManagerFactory.init((KeyStore)null);
            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            for (TrustManager tm : trustManagers) {
            	if (tm instanceof X509TrustManager) {
            		defaultTrustManager = (X509TrustManager) tm;
            	}
            }
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] certificates, String authType) {
		// client certificates are not checked
	}
	
	@Override
	public void checkServerTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
		// server certificate chains are checked by the platform trust manager
		if (defaultTrustManager == null) {
			throw new CertificateException("No X509TrustManager available");
		}
		defaultTrustManager.checkServerTrusted(certificates, authType);
	}
	
	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}
}
