/*
 * Switches the navigation controller's menu visibility from page load progress while the
 * WebViewFragment is resumed: on at the first update below 100, off at 100.
 */
package app.storage;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class ProgressChromeClient extends WebChromeClient {

	private WebViewFragment fragment;
	ProgressChromeClient(WebViewFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Remembers that the "on" call was already made, so updates of 10, 40 and 70 turn the menu on
	 * once instead of three times; reaching 100 resets the flag for the next page.
	 */
	private boolean loadingInProgress = false;

	@Override
	public final void onProgressChanged(WebView view, int progress) {
		if (this.fragment.isResumed()) {
			if (progress == 100) {
				this.fragment.getNavigationController().setMenuVisible(false);
				loadingInProgress = false;
			} else if (!loadingInProgress) {
				this.fragment.getNavigationController().setMenuVisible(true);
				loadingInProgress = true;
			}

		}
	}
}
