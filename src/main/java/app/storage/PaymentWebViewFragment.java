package app.storage;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a payment provider's page inside the app. When the page leads to the done URL or the
 * cancel URL of the redirect, the result goes to the target fragment (RESULT_OK or
 * RESULT_CANCELED, the reached URL as data) and the screen closes.
 */
public class PaymentWebViewFragment extends WebViewFragment {

	public static final String TAG = PaymentWebViewFragment.class.getSimpleName();

	private static final String ARG_DONE_URL = PaymentWebViewFragment.class.getName() + ".DONE_URL";
	private static final String ARG_CANCEL_URL = PaymentWebViewFragment.class.getName() + ".CANCEL_URL";

	private PaymentWebViewClient webClient;
	private boolean resultDelivered;

	public PaymentWebViewFragment() {
	}

	public PaymentWebViewFragment(String redirectUrl, String doneUrl, String cancelUrl, String headline, boolean zoomEnabled) {
		super(redirectUrl, headline);
		Bundle args = initArguments();
		args.putString(ARG_DONE_URL, doneUrl);
		args.putString(ARG_CANCEL_URL, cancelUrl);
		args.putBoolean("zoom_enabled", zoomEnabled);
	}

	@Override
	protected final WebViewClient createWebViewClient() {
		if (webClient == null) {
			webClient = new PaymentWebViewClient(this);
		}
		return webClient;
	}

	@Override
	public boolean isAuthenticationRequired() {
		return false;
	}

	/**
	 * @return true when the URL is the done or cancel URL and the result was delivered
	 */
	final boolean handleReturnUrl(String url) {
		String doneUrl = getArguments().getString(ARG_DONE_URL);
		String cancelUrl = getArguments().getString(ARG_CANCEL_URL);
		int resultCode;
		if (doneUrl != null && url.startsWith(doneUrl)) {
			resultCode = Activity.RESULT_OK;
		} else if (cancelUrl != null && url.startsWith(cancelUrl)) {
			resultCode = Activity.RESULT_CANCELED;
		} else {
			return false;
		}
		// A page may report the same return URL twice (redirect and load); only the first counts.
		if (!resultDelivered) {
			resultDelivered = true;
			Intent result = new Intent();
			result.setData(Uri.parse(url));
			closeFragment();
			deliverResult(resultCode, result);
		}
		return true;
	}

	private static final class PaymentWebViewClient extends WebViewClient {

		private final PaymentWebViewFragment fragment;

		PaymentWebViewClient(PaymentWebViewFragment fragment) {
			this.fragment = fragment;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return fragment.handleReturnUrl(url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			fragment.onWebError(errorCode);
		}
	}
}
