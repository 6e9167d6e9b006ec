package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.Intent;
import android.os.Bundle;

/**
 * A tab that starts an activity instead of showing a fragment.
 */
abstract class IntentTab extends TabItem {

	IntentTab(String tabId) {
		super(tabId);
	}

	@Override
	public final boolean isFragmentless() {
		return true;
	}

	@Override
	public abstract Intent createIntent(Bundle extra);
}
