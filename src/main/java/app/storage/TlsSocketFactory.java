/*
 * An SSLSocketFactory that wraps the factory of a TLS SSLContext and restricts the enabled
 * protocols and cipher suites on every socket it creates. The allowed lists are static: the first
 * constructor call computes them from its own delegate, and later instances reuse them unchanged.
 * The protocols are the entries of PREFERRED_PROTOCOLS that the platform supports, kept in that
 * order. The cipher suites are the platform defaults minus SSL_, RC4, MD5 and anonymous ones.
 */
package app.storage;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

class TlsSocketFactory extends SSLSocketFactory {

	/**
	 * The order here sets the order of the enabled list, newest version first.
	 */
	private static final String[] PREFERRED_PROTOCOLS = {"TLSv1.2", "TLSv1.1", "TLSv1"};
	/**
	 * Used when no probe socket can be created, so only TLSv1 is enabled then.
	 */
	private static final String[] FALLBACK_PROTOCOLS = {"TLSv1"};
	/**
	 * Used if reading the delegate's defaults throws; these still pass through the same filter.
	 */
	private static final String[] FALLBACK_CIPHER_SUITES = {"TLS_DHE_DSS_WITH_AES_128_CBC_SHA", "TLS_DHE_RSA_WITH_AES_128_CBC_SHA", "TLS_RSA_WITH_AES_128_CBC_SHA"};
	private static String[] enabledProtocols;
	private static String[] enabledCipherSuites;

	private SSLSocketFactory delegate;
	private static final String logTag = TlsSocketFactory.class.getSimpleName();

	public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
		this(null);
	}

	public TlsSocketFactory(TrustManager[] tms) throws KeyManagementException, NoSuchAlgorithmException {
		SSLContext sslContext = SSLContext.getInstance("TLS");
		// A null trust manager array makes the context use the installed default trust managers.
		sslContext.init(null, tms, null);
		this.delegate = sslContext.getSocketFactory();

		if (enabledProtocols == null) {
			SSLSocket socket = null;
			String[] supportedProtocols;
			try {
				// An unconnected socket is created only to ask which protocols are supported, and
				// the finally block closes it.
				socket = (SSLSocket) delegate.createSocket();
				supportedProtocols = socket.getSupportedProtocols();
				// Sorted because binarySearch below only works on a sorted array.
				Arrays.sort(supportedProtocols);
			} catch (Exception e) {
				supportedProtocols = FALLBACK_PROTOCOLS;
			} finally {
				if (socket != null) {
					try {
						socket.close();
					} catch (IOException e) {
					}
				}
			}

			List<String> enabledProtocolsList = new ArrayList<String>();
			// Example: supported {SSLv3, TLSv1, TLSv1.2} gives enabled {TLSv1.2, TLSv1}.
			for (int i = 0; i < PREFERRED_PROTOCOLS.length; i++) {
				if (Arrays.binarySearch(supportedProtocols, PREFERRED_PROTOCOLS[i]) >= 0) {
					enabledProtocolsList.add(PREFERRED_PROTOCOLS[i]);
				}
			}

			enabledProtocols = enabledProtocolsList.toArray(new String[enabledProtocolsList.size()]);
		}

		initCipherSuites();
	}

	private void initCipherSuites() {
		if (enabledCipherSuites == null) {
			String[] supportedCipherSuites;
			try {
				supportedCipherSuites = delegate.getDefaultCipherSuites();
				Arrays.sort(supportedCipherSuites);
			} catch (Exception e) {
				LogUtils.logMessageWithThrowable(logTag, e.getClass().getSimpleName(), e);
				supportedCipherSuites = FALLBACK_CIPHER_SUITES;
			}

			List<String> enabledCipherSuitesList = new ArrayList<String>();
			for (int i = 0; i < supportedCipherSuites.length; i++) {
				// drop SSL-only, RC4, MD5 and anonymous cipher suites
				String cipherSuite = supportedCipherSuites[i];
				// Example: SSL_RSA_WITH_RC4_128_SHA is dropped, while TLS_RSA_WITH_AES_128_CBC_SHA
				// is kept.
				if (cipherSuite.startsWith("SSL_") || cipherSuite.contains("_RC4") || cipherSuite.contains("_MD5") || cipherSuite.contains("_anon")) {
					continue;
				}
				enabledCipherSuitesList.add(cipherSuite);
			}
			enabledCipherSuites = enabledCipherSuitesList.toArray(new String[enabledCipherSuitesList.size()]);
		}
	}

	@Override
	public String[] getDefaultCipherSuites() {
		return enabledCipherSuites;
	}

	@Override
	public String[] getSupportedCipherSuites() {
		// The filtered list is also reported as supported, so callers see only suites that applyTo
		// will enable.
		return enabledCipherSuites;
	}

	private static void applyTo(SSLSocket socket) {
		// Each createSocket overload below calls this right after the delegate makes the socket.
		socket.setEnabledProtocols(enabledProtocols);
		socket.setEnabledCipherSuites(enabledCipherSuites);
	}

	@Override
	public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
		SSLSocket socket = (SSLSocket) delegate.createSocket(s, host, port, autoClose);
		applyTo(socket);
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort)
	        throws IOException {
		SSLSocket socket = (SSLSocket) delegate.createSocket(address, port, localAddress, localPort);
		applyTo(socket);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException {
		SSLSocket socket = (SSLSocket) delegate.createSocket(host, port, localAddress, localPort);
		applyTo(socket);
		return socket;
	}

	@Override
	public Socket createSocket(InetAddress host, int port) throws IOException {
		SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
		applyTo(socket);
		return socket;
	}

	@Override
	public Socket createSocket(String host, int port) throws IOException {
		SSLSocket socket = (SSLSocket) delegate.createSocket(host, port);
		applyTo(socket);
		return socket;
	}

}
