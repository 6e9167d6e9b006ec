package de.allavan.uptrade.android.fahrinfo.activity.tabs;

import android.content.Intent;
import android.os.Bundle;

/**
 * One entry of the tab list: either a fragment shown in the tab container, or an intent started
 * from it.
 */
public abstract class TabItem {
	public final String tabId;
	/**
	 * Sort key of the tab list; tabs built without one go last.
	 */
	public final int sortOrder;
	/**
	 * A persistent tab is never remembered as the last tab, so back from it returns to the tab
	 * shown before.
	 */
	public final boolean persistent;

	protected TabItem(String tabId) {
		this(tabId, Integer.MAX_VALUE, true);
	}

	protected TabItem(String tabId, int sortOrder) {
		this(tabId, sortOrder, false);
	}

	private TabItem(String tabId, int sortOrder, boolean persistent) {
		this.tabId = tabId;
		this.sortOrder = sortOrder;
		this.persistent = persistent;
	}

	public abstract boolean isFragmentless();

	public TabFragment createFragment() {
		return null;
	}

	public Intent createIntent(Bundle extra) {
		return null;
	}

	public boolean matchesTag(String tag) {
		return tabId.equals(tag);
	}

	public void select(TabSelectionListener listener) {
		listener.selectTab(tabId);
	}
}
