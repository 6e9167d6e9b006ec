package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.ManifestResource;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.FiLocalizedString;

import app.storage.AdjustmentException;
import app.storage.EventTextUtils;
import app.storage.LogUtil;
import app.storage.ResourceManager;
import app.storage.StationPickListener;
import app.storage.TimetableFragment;

/**
 * Shows one page in a WebView, chosen from its arguments in this order: an image path, a bundled
 * image resource, a bundled file resource and finally a URL. Only a URL sets the host that
 * ExternalLinkClient compares links against. Web view state is kept in memory when the view is
 * destroyed and in the saved bundle, and is restored instead of reloading. While resumed, the
 * fragment listens to the navigator, and it handles back by going back in the web view's history.
 */
public class WebPageFragment extends TimetableFragment implements StationPickListener {
	private static String imagePathKey = WebPageFragment.class.getName() + ".IMAGEPATH";
	private static String resPathImageKey = WebPageFragment.class.getName() + ".RESPATH_IMAGE";
	public static final String resPathKey = WebPageFragment.class.getName() + ".RESPATH";
	public static final String urlKey = WebPageFragment.class.getName() + ".URL";
	public static final String titleKey = WebPageFragment.class.getName() + ".TITLE";
	/** key for boolean zoom-enabled flag (default: true). */
	private static String zoomKey = WebPageFragment.class.getName() + ".ZOOM";
	/** key for boolean javascript-enabled flag (default: false). */
	public static final String jsKey = WebPageFragment.class.getName() + ".JS";
	private static String sameDomainKey = WebPageFragment.class.getName()
			+ ".SAMEDOMAIN";
	static final String TAG = WebPageFragment.class.getSimpleName();
	/** key for webView bundle. */
	private static final String webViewKey = WebPageFragment.class.getName()
			+ ".WEBVIEW";
	/** key for domain. */
	private static final String domainKey = WebPageFragment.class.getName()
			+ ".DOMAIN";
	/** view instance. only exists, while the view present. */
	private WebView webView = null;
	/**
	 * True only between onCreateView and onDestroyView. The load helpers check it so they never
	 * touch a web view that does not exist.
	 */
	private boolean viewCreated = false;
	/** domain for external links. */
	String host = null;
	/**
	 * Read from the sameDomainKey argument, which defaults to true, so links are filtered unless
	 * an argument turns this off.
	 */
	boolean externalLinks = false;
	/** possibly saved bundle. */
	private Bundle savedState;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is restored here because restoring web view state skips the URL branch that
		// would set it again.
		if (savedInstanceState != null) {
			host = savedInstanceState.getString(domainKey);
		}
		// The arguments must not be null, because they are read without a check.
		externalLinks = getArguments().getBoolean(sameDomainKey, true);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(
				R.layout.fragment_webview, container, false);
		webView = (WebView) rootView.findViewById(R.id.webview);
		viewCreated = true;
		final Bundle args = getArguments();
		// A title that is neither a String nor a FiLocalizedString gives a null tab title.
		final Object myTitle = args.get(titleKey);
		String title = null;
		if (myTitle != null) {
			if (myTitle instanceof String) {
				title = (String) myTitle;
			} else if (myTitle instanceof FiLocalizedString) {
				title = ((FiLocalizedString) myTitle).getLocalizedText();
			}
		}
		setTabTitle(title);
		final WebSettings ws = webView.getSettings();
		ws.setSupportZoom(true);
		ws.setBuiltInZoomControls(true);
		ws.setUseWideViewPort(true);
		// JavaScript stays at the WebView default unless this argument is true.
		if (args.getBoolean(jsKey)) {
			ws.setJavaScriptEnabled(true);
		}
		// Zoom support defaults to true and is replaced only when the argument is present.
		if (args.containsKey(zoomKey)) {
			ws.setSupportZoom(args.getBoolean(zoomKey));
			ws.setBuiltInZoomControls(true);
		}
		// handle links as external
		webView.setWebViewClient(new ExternalLinkClient(this));
		// A bundle kept in memory from onDestroyView wins over the one in savedInstanceState.
		if ((savedInstanceState != null) && savedState == null) {
			savedState = savedInstanceState.getBundle(webViewKey);
		}
		// Restored pages skip all the loading below, so the history is kept and nothing is fetched
		// again.
		if (savedState != null) {
			webView.restoreState(savedState);
		} else {
			// Each source is tried only if the one before it did not load.
			boolean loaded = false;
			// check for image path
			if (args.containsKey(imagePathKey)) {
				final String path = args.getString(imagePathKey);
				loaded = showImageHtml(path);
			}
			// check for local image
			if (!loaded && args.containsKey(resPathImageKey)) {
				final String path = args.getString(resPathImageKey);
				loaded = loadLocalImage(path);
			}
			// try loading local file if no image is shown
			if (!loaded
					&& (args.containsKey(resPathKey) ? !loadLocalFile(args
							.getString(resPathKey)) : !loaded)) {
				// Reached when no image loaded and either no file resource was given or loading it
				// failed. The host is taken from this URL alone, so a page loaded from local
				// content keeps a null or restored host, and with links filtered every link then
				// opens outside.
				final String url = args.getString(urlKey);
				if (url != null) {
					// extract host
					final Uri uri = Uri.parse(url);
					host = uri.getHost();
					loadUrl(url);
				}
			}
		}

		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// receive navigation callbacks
		getNavigator().addListener(this);
		webView.onResume();
	}

	@Override
	public void onPause() {
		webView.onPause();
		// stop receiving navigation callbacks
		getNavigator().removeListener(this);
		super.onPause();
	}

	/**
	 * The state is saved before destroy, while the web view can still report it. It is kept for
	 * the next onCreateView and for onSaveInstanceState.
	 */
	@Override
	public void onDestroyView() {
		viewCreated = false;
		// save state
		savedState = new Bundle();
		webView.saveState(savedState);
		// remove web view from current parent
		EventTextUtils.removeFromParent(webView);
		// The web view is taken out of its parent first, then destroyed and dropped, so the old
		// view is never used again.
		webView.destroy();
		webView = null;
		super.onDestroyView();
	}

	/**
	 * A live web view gives fresh state. Otherwise the state kept by onDestroyView is written. The
	 * host is written only together with web view state.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save web view state
		if (webView != null) {
			savedState = new Bundle();
			webView.saveState(savedState);
		}
		if (savedState != null) {
			outState.putBundle(webViewKey, savedState);
			outState.putString(domainKey, host);
		}
	}

	/**
	 * Only state 1 is handled. Returning false lets the caller deal with back when there is no
	 * history to go back to.
	 */
	@Override
	public final boolean handleBackPressed(final int state) {
		// handle back navigation inside web view
		if ((state == 1) && (webView != null) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * Resolves a bundled resource to its file path and loads it as a file URL. A resource that
	 * fails to resolve is logged and gives false, so the caller falls back to the next source.
	 */
	private boolean loadLocalFile(final String path) {
		try {
			final ManifestResource entry = ResourceManager.getInstance()
					.getEntry(path);
			return loadUrl("file://"
					+ ResourceManager.getInstance().getEntryFilePath(entry));
		} catch (AdjustmentException e) {
			LogUtil.warn(TAG, e);
		}
		return false;
	}

	/**
	 * Same resolution as loadLocalFile, but the file is shown as a full-width image in a generated
	 * page.
	 */
	private boolean loadLocalImage(final String path) {
		try {
			final ManifestResource entry = ResourceManager.getInstance()
					.getEntry(path);
			return showImageHtml("file://"
					+ ResourceManager.getInstance().getEntryFilePath(entry));
		} catch (AdjustmentException e) {
			LogUtil.warn(TAG, e);
		}
		return false;
	}

	/**
	 * Inserts an image with given URI in a html page.
	 *
	 * @param imagePath image URI
	 * @return true if loaded.
	 */
	private boolean showImageHtml(final String imagePath) {
		// Quotes and angle brackets in the path become underscores, so the path cannot end the src
		// attribute or start a new tag.
		if (viewCreated) {
			final String button = "<img style=\"width:100%;\" alt=\"\" src=\""
					+ imagePath.replace('"', '_').replace('<', '_')
							.replace('>', '_') + "\"/>";
			final String content = "<body style=\"background:#fff; margin:0; padding:0;\">"
					+ button + "</body>";
			final String html = "<!DOCTYPE html><html style=\"background:#fff; margin:0; padding:0;\"><head>"
					+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
					+ "</head>" + content + "</html>";
			// The page is loaded from a string, not a URL, so it creates no host for the link
			// filter.
			webView.loadDataWithBaseURL("none://", html, "text/html", "utf-8",
					null);
			return true;
		}
		return false;
	}

	/**
	 * Before the view exists or after it is destroyed this returns false and loads nothing.
	 */
	private boolean loadUrl(final String url) {
		if (viewCreated) {
			webView.loadUrl(url);
			return true;
		}
		return false;
	}
}
