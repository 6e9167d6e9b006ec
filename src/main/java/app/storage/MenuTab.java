/*
 * Turns one entry of the downloaded menu into a tab. Selecting the tab hands the entry and the
 * action handler to the entry's MenuAction, whose type picks the handler call. The fragment keeps
 * only the entry's key in its arguments. It looks the entry up again through
 * MoreMenuFragment.findItem when it builds its start screen, so it follows the menu resource as
 * loaded at that time.
 */
package app.storage;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.WebPageFragment;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabItem;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabSelectionListener;

/**
 * A drawer entry from the downloaded "menu": it runs the entry's action, and as a tab shows the
 * entry's sub-entries or its page.
 */
public final class MenuTab extends TabItem {

	private final MenuItem2 menuItem;
	private final ActionHandler actionHandler;

	public MenuTab(String tabId, int itemId, MenuItem2 menuItem, ActionHandler actionHandler) {
		super(tabId, itemId);
		this.menuItem = menuItem;
		this.actionHandler = actionHandler;
	}

	public MenuItem2 getMenuItem() {
		return menuItem;
	}

	@Override
	public boolean isFragmentless() {
		return false;
	}

	@Override
	public void select(TabSelectionListener listener) {
		// The entry's action decides what opens, not the tab itself; a null or unknown type opens
		// nothing.
		menuItem.getContent().perform(actionHandler, menuItem);
	}

	@Override
	public TabFragment createFragment() {
		final MenuTabFragment fragment = new MenuTabFragment();
		final Bundle args = new Bundle();
		args.putString(MenuTabFragment.KEY, menuItem.getKey());
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The tab of a menu entry, starting with its sub-entries, or with its page when it has none.
	 */
	public static final class MenuTabFragment extends TabFragment {
		static final String KEY = MenuTabFragment.class.getName() + ".KEY";

		@Override
		protected Fragment createStartFragment() {
			// A path of a single key, so the lookup finds a top-level entry.
			final ArrayList<String> keys = new ArrayList<String>(Collections.singletonList(getArguments().getString(KEY)));
			final MenuItem2 item = MoreMenuFragment.findItem(keys);
			final String url = item.getContent().getUrl();
			// A page is shown only for an entry with no sub-entries and a URL; any other entry
			// starts with its sub-entry list.
			if (item.getContent().getItems().isEmpty() && url != null) {
				final WebPageFragment page = new WebPageFragment();
				final Bundle args = page.getOrCreateArguments();
				args.putString(WebPageFragment.urlKey, url);
				args.putParcelable(WebPageFragment.titleKey, item.getTitle());
				args.putBoolean(WebPageFragment.jsKey, true);
				return page;
			}
			return new MoreMenuFragment(keys);
		}
	}
}
