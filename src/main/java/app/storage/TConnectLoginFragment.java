package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.rendavia.mticket.model.auth.AuthProvider;

/**
 * Signs in at an external identity server (T-Connect): shows the server's auth_uri and waits for
 * the redirect to its done_uri. The code or the error carried by that redirect goes back to the
 * target fragment: EXTRA_CODE holds the server id, EXTRA_TOKEN the authorization code, or
 * EXTRA_ERROR and EXTRA_ERROR_DESCRIPTION what the server reported.
 */
public class TConnectLoginFragment extends WebViewFragment {

	public static final String TAG = TConnectLoginFragment.class.getSimpleName();

	public static final String EXTRA_CODE = TConnectLoginFragment.class.getName() + ".CODE";
	public static final String EXTRA_TOKEN = TConnectLoginFragment.class.getName() + ".TOKEN";
	public static final String EXTRA_ERROR = TConnectLoginFragment.class.getName() + ".ERROR";
	public static final String EXTRA_ERROR_DESCRIPTION = TConnectLoginFragment.class.getName() + ".ERROR_DESCRIPTION";

	private static final String ARG_SERVER = TConnectLoginFragment.class.getName() + ".SERVER";

	public TConnectLoginFragment() {
	}

	public TConnectLoginFragment(AuthProvider server, String title) {
		super(server.getAuthUri(), title);
		initArguments().putParcelable(ARG_SERVER, server);
	}

	@Override
	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return onRedirect(url);
			}
		};
	}

	/**
	 * @return true when the URL is the server's done_uri, which is then handled here instead of
	 *         being loaded
	 */
	final boolean onRedirect(String url) {
		final AuthProvider server = getArguments().getParcelable(ARG_SERVER);
		if (server == null || server.getDoneUri() == null || url == null || !url.startsWith(server.getDoneUri())) {
			return false;
		}
		final Uri uri = Uri.parse(url);
		final Intent result = new Intent();
		result.putExtra(EXTRA_CODE, server.getId());
		result.putExtra(EXTRA_TOKEN, uri.getQueryParameter(server.getRequestCodeParameter()));
		if (server.getRequestErrorParameter() != null) {
			result.putExtra(EXTRA_ERROR, uri.getQueryParameter(server.getRequestErrorParameter()));
		}
		if (server.getRequestErrorDescriptionParameter() != null) {
			result.putExtra(EXTRA_ERROR_DESCRIPTION, uri.getQueryParameter(server.getRequestErrorDescriptionParameter()));
		}
		closeFragment();
		deliverResult(Activity.RESULT_OK, result);
		return true;
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}
}
