/*
 * Decides whether a link tapped in a WebPageFragment's web view loads there or goes to another
 * app. When the fragment's externalLinks flag is set, only https URLs whose host equals the
 * fragment's host stay in the web view. Every other URL is sent out as a browsable VIEW intent.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.storage.LogUtil;

final class ExternalLinkClient extends WebViewClient {

	/**
	 * Both externalLinks and host are read on every navigation, so changes to them apply to the
	 * next tapped link.
	 */
	private WebPageFragment fragment;

	ExternalLinkClient(WebPageFragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * Returning true stops the web view from loading the URL, and returning false lets it load
	 * normally.
	 */
	@Override
	public final boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (fragment.externalLinks) {
			// only https links to the page's own host stay inside the web view
			final Uri uri = Uri.parse(url);
			// A null host sends every URL out. A plain http link to the same host also goes out,
			// because only the https scheme matches.
			if ((fragment.host == null)
					|| !"https".equals(uri.getScheme())
					|| !fragment.host.equals(uri.getHost())) {
				// external URL
				final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				// With the browsable category, only activities that declare themselves able to
				// open web links can receive the intent.
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// If no app can handle the URL, the failure is only logged.
				try {
					fragment.startActivity(intent);
				} catch (ActivityNotFoundException e) {
					LogUtil.error(WebPageFragment.TAG,
							"shouldOverrideUrlLoading: activity not found: "
									+ intent);
				}
				// This is reached even when no activity was found, so the URL is consumed and
				// nothing loads in the web view.
				return true;
			}
		}
		// Also reached for every URL when externalLinks is false.
		return false;
	}
}
