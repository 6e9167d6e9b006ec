/*
 * A ValueCallback whose onReceiveValue discards what it receives.
 */
package app.storage;

import android.webkit.ValueCallback;

final class NoopValueCallback implements ValueCallback {
	public final void onReceiveValue(Object o) {
	}

	NoopValueCallback() {
		super();
	}
}
