/*
 * Web view fragment whose client checks each navigation. A URL that begins with the stored done or
 * cancel prefix closes the fragment and is not loaded. Any other URL loads normally. The prefixes
 * and a zoom flag are kept in the fragment arguments, so they are still there when the fragment is
 * recreated through the no-argument constructor.
 */
package app.storage;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web page for resetting the password. It is closed when the page navigates to its done or cancel
 * URL, where given.
 */
public class ForgotPasswordWebFragment extends WebViewFragment {

	public static final String FRAGMENT_TAG = ForgotPasswordWebFragment.class.getSimpleName();

	private static final String ARG_DONE_URL = ForgotPasswordWebFragment.class.getName() + ".DONE_URL";
	private static final String ARG_CANCEL_URL = ForgotPasswordWebFragment.class.getName() + ".CANCEL_URL";

	/**
	 * The framework uses this when it recreates the fragment, and the state then comes from the
	 * kept arguments.
	 */
	public ForgotPasswordWebFragment() {
	}

	public ForgotPasswordWebFragment(String title, String doneUrl, String cancelUrl, String url, boolean zoomEnabled) {
		super(url, title);
		final Bundle args = initArguments();
		args.putString(ARG_DONE_URL, doneUrl);
		args.putString(ARG_CANCEL_URL, cancelUrl);
		args.putBoolean("zoom_enabled", zoomEnabled);
	}

	@Override
	protected WebViewClient createWebViewClient() {
		return new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Done is checked before cancel, and the || short-circuits, so each navigation
				// closes the fragment at most once.
				return closeOn(url, getArguments().getString(ARG_DONE_URL))
						|| closeOn(url, getArguments().getString(ARG_CANCEL_URL));
			}
		};
	}

	final boolean closeOn(String url, String endUrl) {
		// This is a prefix match: a done value P also matches P followed by a query string. A null
		// prefix or a null URL never matches.
		if (endUrl == null || url == null || !url.startsWith(endUrl)) {
			return false;
		}
		closeFragment();
		return true;
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}
}
