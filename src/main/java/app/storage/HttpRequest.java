/*
 * Sends an HTTP request to each host in turn until one answers 200, keeping the response code,
 * header fields, charset and response stream for later reads. Callers set the hosts, path, headers
 * and an optional JSON body, call execute, then call readResponse or getResponseStream; the
 * getters read state that execute fills. If every host answers with another code, the last error
 * stream becomes the response stream. A failure on the last host leaves execute as an undeclared
 * RequestException.
 */
package app.storage;

import android.content.Context;
import android.support.v4.util.SimpleArrayMap;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class HttpRequest {
	
	private static final String TAG = HttpRequest.class.getSimpleName();
	
	private static final int DEFAULT_CONNECTION_TIMEOUT = 30000;
	/**
	 * Floor for the read timeout; with the default 30000 ms connect timeout the read timeout
	 * becomes max(90000, 30000) = 90000 ms.
	 */
	private static final int MIN_READ_TIMEOUT = 30000;
	
	private String[] mHosts;
	private int mTimeout;
	private String mPath;
	/**
	 * Null sends a plain request; any non-null string, even an empty one, turns execute into a
	 * POST with this JSON body.
	 */
	private String mPostData = null;
	private String mResponse = null;
	private SimpleArrayMap<String, String> mHeaders;
	private InputStream mResponseStream = null;
	private int mResponseCode = -1;
	private String mResponseCharset = null;
	private HttpURLConnection mConnection = null;
	private Map<String, List<String>> mHeaderFields;
	private String mProtocol = "https";
	
	public HttpRequest(final Context context, final String[] hosts, final String path) {
		super();
		mHosts = hosts;
		mPath = path;
		mTimeout = DEFAULT_CONNECTION_TIMEOUT;
		mHeaders = new SimpleArrayMap<String, String>();
		// init default fields
		mHeaders.put("Accept-Language", ResourceLookup.getLocaleString(context).toString());
	}
	
	public HttpRequest(final Context context, final String host, final String path) {
		this(context, new String[] { host }, path);
	}
	
	/**
	 * Any value other than "https" in any letter case, null included, selects "http".
	 */
	public final void setProtocol(final String protocol) {
        if ("https".equalsIgnoreCase(protocol)) {
            mProtocol = "https";
        } else {
            mProtocol = "http";
        }
    }
	
	public final void setHosts(final String[] hosts) {
		mHosts = hosts;
	}
	
	public final void setPath(final String path) {
		mPath = path;
	}
	
	public final void setPostData(final String postData) {
		mPostData = postData;
	}
	
	public final String getPostData() {
		return mPostData;
	}
	
	/**
	 * Only stored here; it is applied to each connection in execute, and a later call with the
	 * same key replaces the earlier value.
	 */
	public final void setHeader(final String key, final String value) {
		mHeaders.put(key, value);
	}
	
	public void execute() {
		for (int i = 0; i < mHosts.length; i++) {
			try {
				final String url = mProtocol + "://" + mHosts[i] + mPath;
				// Sets a JVM-wide system property, so keep-alive is turned off for every
				// HttpURLConnection in the process, not just this one.
				System.setProperty("http.keepAlive", "false");
				mConnection = (HttpURLConnection) new URL(url).openConnection();
				mConnection.setDoInput(true);
				mConnection.setInstanceFollowRedirects(true);
				mConnection.setConnectTimeout(mTimeout);
				mConnection.setReadTimeout(Math.max(3 * mTimeout, MIN_READ_TIMEOUT));
				mConnection.setUseCaches(false);

				// apply headers
				for (int h = 0, length = mHeaders.size(); h < length; h++) {
					mConnection.setRequestProperty(mHeaders.keyAt(h), mHeaders.valueAt(h));
				}
				
				if (mPostData != null) {
					// This is a post
					DataOutputStream dos = null;
					try {
						mConnection.setDoOutput(true);
						// Set after the custom headers, so it replaces any Content-Type passed to
						// setHeader.
						mConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
						dos = new DataOutputStream(mConnection.getOutputStream());
						final Writer w = new OutputStreamWriter(mConnection.getOutputStream(), "UTF-8");
						w.write(mPostData);
						w.close();
					} catch (Exception e) {
						throw new RequestException("doRequest: failed to send POST data", e);
					} finally {
						if (null != dos) {
							try {
								dos.close();
							} catch (IOException e) {
							}
						}
					}
				}

				// Makes the request
				mResponseCode = mConnection.getResponseCode();
				// read response headers
				mHeaderFields = mConnection.getHeaderFields();
				// get charset from content-type header
				final String contentType = mConnection.getHeaderField("Content-Type");
				if (contentType != null) {
					mResponseCharset = null;
					// For "application/json; charset=UTF-8" the spaces are stripped, the parts are
					// "application/json" and "charset=UTF-8", and the charset becomes "UTF-8".
					final String[] splittedContentTypes = contentType.replace(" ", "").split(";");
					for (final String tmpCharset : splittedContentTypes) {
						if (tmpCharset.startsWith("charset=")) {
							mResponseCharset = tmpCharset.split("=", 2)[1];
							break;
						}
					}
				}
				
				mResponse = "";

				if (mResponseStream != null) {
					try {
						mResponseStream.close();
					} catch (IOException e) {
					}
				}

				mResponseStream = null;
				// Only exactly 200 ends the loop; every other code, 2xx ones included, keeps the
				// error stream and tries the next host.
				if (mResponseCode == HttpURLConnection.HTTP_OK) {
					mResponseStream = mConnection.getInputStream();
					return;
				}
				// keep the error stream and go on with the next host, if any
				mResponseStream = mConnection.getErrorStream();
			} catch (Exception e) {
				LogUtil.warn(TAG, e);
				if (i >= mHosts.length - 1) {
					throw HttpRequest.<RuntimeException>sneakyThrow(new RequestException(e.getMessage(), e));
				}
			}
		}
	}
	
	/**
	 * Joins lines without separators, so "a\nb" becomes "ab"; it decodes with the Content-Type
	 * charset or else the platform default.
	 */
	private String readBody() throws RequestException {
		InputStreamReader isr = null;
		BufferedReader br = null;
		final StringBuilder sb = new StringBuilder();
		try {
			if (mResponseCharset != null) {
				isr = new InputStreamReader(mResponseStream, mResponseCharset);
			} else {
				isr = new InputStreamReader(mResponseStream);
			}
			br = new BufferedReader(isr);
			String tmpString = null;
			while ((tmpString = br.readLine()) != null) {
				sb.append(tmpString);
			}
		} catch (IOException e) {
			throw new RequestException("InputStream konnte nicht in einen String eingelesen werden", e);
		} finally {
				try {
					if (isr!= null) {
						isr.close();
					}
				} catch (IOException e) {
				}
				try {
					if (br!= null) {
						br.close();
					}
				} catch (IOException e) {
				}
		}
		return sb.toString();
	}
	
	/**
	 * Closes and clears the stream after reading, so the body can't be read twice and
	 * getResponseStream then returns null.
	 */
	public final String readResponse() throws RequestException {
		mResponse = readBody();
		if (mResponseStream != null) {
			try {
				mResponseStream.close();
			} catch (IOException e) {
			}
		}
		mResponseStream = null;
		return mResponse;
	}
	
	/**
	 * Hands out the live stream for the caller to read and close; it is null before execute and
	 * after readResponse.
	 */
	public final InputStream getResponseStream() {
		return mResponseStream;
	}
	
	public final int getResponseCode() {
		return mResponseCode;
	}
	
	/**
	 * Needs execute to have stored the header fields; an absent name throws instead of returning
	 * null.
	 */
	public final List<String> getHeaderValues(final String headerName) throws RequestException {
		if (!mHeaderFields.containsKey(headerName)) {
			throw new RequestException("Der Header mit dem Namen '" + headerName + "' existiert nicht!");
		}
		return mHeaderFields.get(headerName);
	}
	
	// Rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		// The cast to T is erased at runtime, so a checked exception escapes without a throws
		// clause.
		throw (T) thrown;
	}
}
