/*
 * Concrete web page fragment that needs no authentication and shows its headline as the title.
 */
package app.storage;

import android.webkit.WebViewClient;

public class UrlWebFragment extends WebViewFragment {

	public static final String TAG = UrlWebFragment.class.getSimpleName();

	private TicketWebViewClient webClient;

	public UrlWebFragment(String redirectUrl) {
		super(redirectUrl);
	}

	public UrlWebFragment(String redirectUrl, String headline) {
		super(redirectUrl, headline);
	}

	/**
	 * Creates the client once and reuses it when the view is recreated, registering this fragment,
	 * a WebErrorHandler, as its error handler.
	 */
	@Override
	protected final WebViewClient createWebViewClient() {

		if(webClient == null) {
			webClient = new TicketWebViewClient(getActivity());
			webClient.setErrorHandler(this);
		}

		return webClient;
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}

	/**
	 * The base already hides navigation and sets the same headline as the title.
	 */
	@Override
	protected void setupNavigation() {
		super.setupNavigation();
		this.getNavigationController().setTitle(this.getHeadline());
	}

}
