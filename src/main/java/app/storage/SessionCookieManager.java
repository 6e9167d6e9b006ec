package app.storage;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.webkit.CookieSyncManager;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.auth.AuthProvider;

import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.CookieStore;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes java.net cookie handling onto the WebView cookie store, so HTTP connections and web views
 * share one set of cookies. The superclass store is not used.
 */
@SuppressWarnings("HardCodedStringLiteral")
public final class SessionCookieManager extends CookieManager {

	private static final String logTag = SessionCookieManager.class.getSimpleName();
	private android.webkit.CookieManager webCookies = android.webkit.CookieManager.getInstance();
	private static SessionCookieManager instance = null;

	@SuppressWarnings("deprecation")
	private SessionCookieManager(CookiePolicy cookiePolicy) {
		super(null, cookiePolicy);
	}

	/**
	 * Lazily created single instance that accepts all cookies.
	 */
	public static final SessionCookieManager getInstance() {
		if (instance == null) {
			instance = new SessionCookieManager(CookiePolicy.ACCEPT_ALL);
		}
		return instance;
	}

	/**
	 * Null uri or headers are ignored. Only Set-Cookie and Set-Cookie2 values are copied,
	 * unchanged, under the full request URL.
	 */
	@Override
	public final void put(URI uri, Map<String, List<String>> responseHeaders) {
		if (uri == null || responseHeaders == null) {
			return;
		}

		// save our url once
		String url = uri.toString();

		// go over the headers
		for (String headerKey : responseHeaders.keySet()) {
			// ignore headers which aren't cookie related
			if ((headerKey == null) || !(headerKey.equalsIgnoreCase("Set-Cookie") || headerKey.equalsIgnoreCase("Set-Cookie2"))) {
				continue;
			}

			// process each of the headers
			for (String headerValue : responseHeaders.get(headerKey)) {
				webCookies.setCookie(url, headerValue);
			}
		}

	}

	/**
	 * The result holds at most one "Cookie" entry, and an empty map means no cookie. A null uri
	 * throws IllegalArgumentException.
	 */
	@Override
	public final Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) {
		if (uri == null) {
			throw new IllegalArgumentException("Argument uri is null");
		}

		Map<String, List<String>> map = new HashMap<String, List<String>>();

		// save our url once
		String url = uri.toString();

		// get the cookie
		String cookie = webCookies.getCookie(url);

		// prepare the return value
		if (cookie != null) {
			map.put("Cookie", Arrays.asList(cookie));
		}

		// In debug mode an XDEBUG_SESSION cookie is added as an extra list element after any
		// stored cookies.
		if (FieldSupport.xdebugCookieEnabled && FieldSupport.xdebugCookieValue != null) {
			ArrayList<String> cookieList = new ArrayList<String>();
			if (map.get("Cookie") != null) {
				cookieList.addAll(map.get("Cookie"));
			}
			cookieList.add("XDEBUG_SESSION=" + FieldSupport.xdebugCookieValue);
			map.put("Cookie", cookieList);
		}
		return map;
	}

	/**
	 * Cookies live only in the WebView store, so there is no CookieStore to hand out.
	 */
	@Override
	public final CookieStore getCookieStore() {
		throw new UnsupportedOperationException();
	}

	/**
	 * Delete cookies denoted by host. First try http, then https.
	 * 
	 * @param host
	 *            host name
	 * @throws CookieException
	 *            if cookies could not be deleted
	 */
	private void deleteCookies(String host) throws CookieException {
		// Both schemes are checked because the WebView store returns cookies per URL. Each cookie
		// is overwritten with an empty value and a 1970 expiry under the bare host.
		for (int i = 0; i < 2; i++) {
			String protocol = (i == 0) ? "http" : "https";
			String url = protocol + "://" + host;
			// collect cookies for url
			String cookies = webCookies.getCookie(url);
			if (cookies != null) {
				// set cookie to empty string
				String[] cvalues = cookies.split(";");
				for (String cval : cvalues) {
					// Keeps the text before the first "=": for "a=1; b=2" the names are "a" and "
					// b".
					String cname = cval.split("=")[0];
					webCookies.setCookie(host, cname + "=; Expires=Thu Jan 1 00:00:00 UTC 1970");
				}
				// check if cookies have been successfully removed
				cookies = webCookies.getCookie(url);
				// A non-blank cookie string left after deletion counts as failure.
				if (cookies != null && cookies.trim().length() != 0) {
					throw new CookieException("cookies for " + url + " were not deleted: " + cookies);
				}
			}
		}
	}

	/**
	 * Delete the cookies of all auth provider hosts and of the active backend host.
	 */
	public final void resetCookies(Context context) {
		List<AuthProvider> authProviders = (new ServerTable(context)).queryAll(null, true, null);

		try {
			for (AuthProvider authProvider : authProviders) {
				if (null != authProvider.getAuthUri()) {
					Uri uri = Uri.parse(authProvider.getAuthUri());
					String host = uri.getHost();
					deleteCookies(host);
				}
			}
			// The active backend host is cleared after all auth provider hosts.
			deleteCookies(BackendManager.getActiveBackend().getHost());
		} catch (CookieException e) {
			LogUtils.logThrowable(logTag, e);
			// If per-host deletion fails, every WebView cookie is wiped instead, then written to
			// storage.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				webCookies.removeAllCookies(new NoopValueCallback());
			} else {
				webCookies.removeAllCookie();
			}
			flushCookies();
		}
	}


	/**
	 * Flush all cookies.
	 */
	public final void flushCookies() {
		// Newer platforms persist with flush(), and older ones need CookieSyncManager.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			webCookies.flush();
		} else {
			CookieSyncManager.getInstance().sync();
		}
	}

	/**
	 * Helper method. Returns really the cookie stored for the shop. Returns null if no value is stored.
	 * 
	 * @return shop cookie
	 */
	public final String getShopCookie() {
		String shopCookie = null;
		String url = "https://" + BackendManager.getActiveBackend().getHost();
		String cookies = webCookies.getCookie(url);
		if (cookies == null) {
			return null;
		}
		// Values containing "=" are cut at the first one, so "shop=a=b" gives "a". The first pair
		// named "shop" wins.
		String[] cvalues = cookies.split(";");
		for (String cval : cvalues) {
			String[] nvpair = cval.trim().split("=");
			if (nvpair.length >= 2) {
				if ("shop".equals(nvpair[0])) {
					shopCookie = nvpair[1];
					break;
				}
			}
		}
		return shopCookie;
	}

}
