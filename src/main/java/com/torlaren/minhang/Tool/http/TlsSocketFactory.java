/*
 * Apache SSLSocketFactory that makes its sockets from its own TLS SSLContext, whose only trust
 * manager is DomainTrustManager. It runs the factory's hostname verifier on each socket layered
 * over an existing connection. Layered sockets take the manager's proxy port when no port is
 * given.
 */
package com.torlaren.minhang.Tool.http;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class TlsSocketFactory extends SSLSocketFactory {
	/**
	 * Field initializers run after super(keyStore), so the context exists before init in the
	 * constructor body.
	 */
	final SSLContext sslContext = SSLContext.getInstance("TLS");
	final HttpClientManager owner;

	public TlsSocketFactory(HttpClientManager manager, KeyStore keyStore)
			throws KeyManagementException, KeyStoreException,
			NoSuchAlgorithmException, UnrecoverableKeyException {
		super(keyStore);
		this.owner = manager;
		// With no key managers, no client certificate is offered. A null SecureRandom selects the
		// default source.
		this.sslContext.init(null,
				new TrustManager[] { new DomainTrustManager() }, null);
	}

	@Override
	public Socket createSocket(Socket socket, String host,
			int port, boolean autoClose) throws IOException {
		// an unset port falls back to the proxy port
		if (port == -1) {
			port = this.owner.proxyPort;
		}
		SSLSocket sslSocket = (SSLSocket) this.sslContext.getSocketFactory()
				.createSocket(socket, host, port, autoClose);
		try {
			// The verifier throws on a host mismatch, and the socket is closed before the
			// exception is rethrown so it is not left open.
			getHostnameVerifier().verify(host, sslSocket);
		} catch (IOException e) {
			sslSocket.close();
			throw e;
		}
		return sslSocket;
	}

	@Override
	public Socket createSocket() throws IOException {
		// Returns an unconnected socket from the same TLS context.
		return this.sslContext.getSocketFactory().createSocket();
	}
}
