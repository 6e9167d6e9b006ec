/*
 * Static helpers for HTTP connections: they build a TLS socket factory and a hostname verifier,
 * and drain an input stream into a String or a byte array. The socket factory wraps the platform's
 * default trust managers in TlsSocketFactory, which limits the protocols and cipher suites used.
 * Both stream readers close the stream they are given.
 */
package app.storage;

import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

public class NetUtils {
	private static final String logTag = NetUtils.class.getSimpleName();
	
	public static SSLSocketFactory createTrustedSocketFactory() {		
		TlsSocketFactory socketFactory = null;		
		try {
			BackendManager.getActiveBackend();
			Backend.isTrustAllEnabled();
			Backend.isHostnameVerificationDisabled();
			/* use default trust manager */					
			TrustManager[] tms = null;
			// Initialising with a null KeyStore makes the factory use the platform's default
			// trusted certificates.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		    factory.init((KeyStore) null);
		    tms = factory.getTrustManagers();
			socketFactory = new TlsSocketFactory(tms);
		} catch (NoSuchAlgorithmException e) {
			LogUtils.logThrowable(logTag, e);
		} catch (KeyManagementException e) {
			LogUtils.logThrowable(logTag, e);
		} catch (KeyStoreException e) {
			LogUtils.logThrowable(logTag, e);
		}
		// Null is returned whenever one of the three exceptions was caught, so callers have to
		// check for it.
		return socketFactory;
	}
	
	static {
		new HashMap<Boolean, TlsSocketFactory>();
	}
	
	public static String streamToString(InputStream is) {
		// With no charset given, InputStreamReader decodes the bytes using the platform default.
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();

		String line = null;
		try {
			while ((line = reader.readLine()) != null) {
				// readLine strips line breaks and none are added back, so "a\nb" comes back as
				// "ab".
				sb.append(line);
			}
		} catch (IOException e) {
			// After a read error, the text read so far is still returned, and the finally block
			// closes the stream in every case.
			LogUtils.logErrorMessage(logTag, e.getClass().getSimpleName() + " in convertInputStreamToString(): "
					+ e.getMessage());
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return sb.toString();
	}

	public static byte[] streamToBytes(InputStream inputStream) {
		ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
		int bufferSize = 1024;
		byte[] buffer = new byte[bufferSize];

		int length = 0;
		try {
			// Each read fills up to 1024 bytes and returns -1 at the end of the stream. Only the
			// bytes actually read are copied.
			while ((length = inputStream.read(buffer)) != -1) {
				byteBuffer.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return byteBuffer.toByteArray();
	}

	public static HostnameVerifier createHostnameVerifier() {
		BackendManager.getActiveBackend();
		Backend.isHostnameVerificationDisabled();
		// The Apache browser-compatible verifier is returned in every case.
		return new org.apache.http.conn.ssl.BrowserCompatHostnameVerifier();
	}

}
