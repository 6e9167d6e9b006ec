/*
 * Base for fragments that show one web page whose URL comes from the arguments. onCreateView
 * configures the WebView, attaching the subclass's WebViewClient and a ProgressChromeClient, and
 * either restores saved state or loads the URL. Between onStart and onStop the fragment is
 * registered as the activity's back listener, and isEnabled steps back through the page history.
 * Handled errors in onWebError go back a page or close the fragment, then show a dialog.
 * onDestroyView wipes stored form data and credentials.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.webkit.WebViewDatabase;
import android.widget.LinearLayout;

import de.rendavia.mticket.BaseTickeosFragment;
import de.rendavia.mticket.Enabled;
import de.rendavia.mticket.ErrorDialog;
import de.rendavia.mticket.request.HttpResponseStatus;

import java.util.HashMap;

public abstract class WebViewFragment extends BaseTickeosFragment implements View.OnTouchListener, Enabled,
		WebErrorHandler {

	public static final String TAG = WebViewFragment.class.getSimpleName();
	private WebView webView;

	public WebViewFragment() {
	}

	public WebViewFragment(String redirectUrl) {
		this(redirectUrl, "");
	}

	/**
	 * Stores the URL and headline under "redirect_url" and "headline", the keys onCreateView and
	 * getHeadline read back.
	 */
	public WebViewFragment(String redirectUrl, String headline) {
		Bundle args = initArguments();
		args.putString("redirect_url", redirectUrl);
		args.putString("headline", headline);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_view_web, container, false);

		webView = (WebView) v.findViewById(R.id.tickeos_webview);

		// A URL argument is required; a fragment made with the no-argument constructor fails here
		// unless arguments were set some other way.
		if(!hasArguments() || !getArguments().containsKey("redirect_url")) {
			throw new RuntimeException("No Argument 'URL' found! You have to provide this argument here.");
		} else {
			String url = getArguments().getString("redirect_url");
			if(webView != null) {
				webView.setWebViewClient(createWebViewClient());
				webView.setWebChromeClient(new ProgressChromeClient(this));
				webView.setOnTouchListener(this);
				webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
				webView.getSettings().setAppCacheEnabled(false);
				webView.getSettings().setJavaScriptEnabled(true);
				webView.getSettings().setBuiltInZoomControls(isZoomEnabled());
				webView.getSettings().setSupportZoom(this.isZoomEnabled());
				webView.getSettings().setUseWideViewPort(this.isZoomEnabled());
				// Zoom follows the optional "zoom_enabled" and "zoom_density" arguments; form data
				// and, below API 18, passwords are not saved.
				webView.getSettings().setDefaultZoom(this.getZoomDensity());
				webView.getSettings().setSaveFormData(false);
				if(android.os.Build.VERSION.SDK_INT < 18)
					webView.getSettings().setSavePassword(false);
			}

			// After recreation, the saved history is restored instead of loading the URL again.
			if(savedInstanceState != null) {
				webView.restoreState(savedInstanceState);
			} else {
				webView.loadUrl(url, new HashMap());
			}

			return v;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		mActivity.setBackListener(this);
	}

	@Override
	public void onStop() {
		mActivity.clearBackListener(this);
		super.onStop();
	}

	/**
	 * Saves the WebView state for onCreateView to restore; from API 21 on, cookies are also
	 * flushed to storage.
	 */
	@Override
	@SuppressLint({"NewApi"})
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		webView.saveState(outState);
		if(android.os.Build.VERSION.SDK_INT >= 21) {
			CookieManager.getInstance().flush();
		}

	}

	@Override
	public void onDestroyView() {
		// This local shadows the webView field: it is the app-wide WebView database, while
		// this.webView below is the page view.
		WebViewDatabase webView = WebViewDatabase.getInstance(getActivity());
		if(webView != null) {
			if(webView.hasFormData()) {
				webView.clearFormData();
			}

			if(webView.hasHttpAuthUsernamePassword()) {
				webView.clearHttpAuthUsernamePassword();
			}

			if(android.os.Build.VERSION.SDK_INT < 18 && webView.hasUsernamePassword()) {
				webView.clearUsernamePassword();
			}
		}

		if(this.webView != null) {
			this.webView.stopLoading();
		}

		super.onDestroyView();
	}

	protected abstract WebViewClient createWebViewClient();

	/**
	 * Gives the touched view focus on down and up if it lacks it; returning false leaves normal
	 * touch handling in place.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		switch(event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_UP:
				if(view != null && !view.hasFocus()) {
					view.requestFocus();
				}

				return false;
			default:
				return false;
		}
	}

	/**
	 * Returns true after going back one page, or false when there is no history left.
	 */
	@Override
	public boolean isEnabled() {
		return this.goBack();
	}

	private boolean goBack() {
		if(this.webView != null && this.webView.canGoBack()) {
			this.webView.goBack();
			return true;
		} else {
			return false;
		}
	}

	protected void closeFragment() {
		this.getEosFragmentManager().popBack();
	}

	@Override
	protected void setupNavigation() {
		this.getNavigationController().setTitle(this.getHeadline());
		this.getNavigationController().hideNavigation();
	}

	protected final String getHeadline() {
		// Returns "" when there are no arguments, no headline key or a null headline.
		return !this.hasArguments() || !this.getArguments().containsKey("headline") || this.getArguments().getString("headline") == null? "":
				this.getArguments().getString("headline");
	}

	private boolean isZoomEnabled() {
		// Zoom defaults to on when the argument is absent.
		return this.hasArguments() && this.getArguments().containsKey("zoom_enabled")? this.getArguments().getBoolean("zoom_enabled", true): true;
	}

	/**
	 * Example: "FAR" yields FAR, while an unknown name or a null value makes valueOf throw, and
	 * MEDIUM is used.
	 */
	private WebSettings.ZoomDensity getZoomDensity() {
		try {
			String name = WebSettings.ZoomDensity.MEDIUM.name();
			if(this.hasArguments() && this.getArguments().containsKey("zoom_density")) {
				name = this.getArguments().getString("zoom_density");
			}

			return WebSettings.ZoomDensity.valueOf(name);
		} catch (Exception ex) {
			return WebSettings.ZoomDensity.MEDIUM;
		}
	}

	/**
	 * Handles only host lookup, connect and timeout errors and ignores the rest. It goes back one
	 * page, or pops the fragment if there is no history, before showing the error dialog.
	 */
	@Override
	public final void onWebError(int errorCode) {
		if(errorCode == WebViewClient.ERROR_HOST_LOOKUP || errorCode == WebViewClient.ERROR_CONNECT || errorCode == WebViewClient.ERROR_TIMEOUT) {
			if(!this.goBack()) {
				this.closeFragment();
			}

			AlertDialog.Builder alertBuilder = ErrorDialog.createForStatus(this.getContext(),
					new HttpResponseStatus(2));
			alertBuilder.setNeutralButton(StringResources.dialog_set, new DismissDialogListener());
			alertBuilder.create().show();
		}

	}
}
