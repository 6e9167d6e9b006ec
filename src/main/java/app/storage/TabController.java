/*
 * Switches among a fixed list of tabs in the fragment container, chosen either by tab id or by the
 * first path segment of a URI. A tab backed by a fragment keeps it in the FragmentManager under
 * its tab id; the fragment is detached when another tab is shown and attached again later. A
 * fragmentless tab instead hands an intent to onNewIntent. The controller tracks the current tab,
 * a cached current fragment, and the last tab not marked persistent, so that returnToLastTab can
 * leave a persistent tab. Subclasses supply onNewIntent and may react in onTabChanged.
 */
package app.storage;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabItem;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.text.MessageFormat;
import java.util.List;

public abstract class TabController implements TabManager {
    private static final String TAG = TabController.class.getSimpleName();
    private final List<TabItem> tabs;
    private final FragmentManager fragmentManager;
    private TabItem currentTab = null;
    /**
     * Filled by showTab, or found lazily by getCurrentFragment. It is null after showing a
     * fragmentless tab.
     */
    private TabFragment currentFragment = null;
    /**
     * The tab that returnToLastTab goes back to. Only tabs whose persistent flag is false are
     * stored here.
     */
    private TabItem lastNonTransientTab = null;
    private final int containerId;

    public TabController(final List<TabItem> tabs, final FragmentManager fragmentManager) {
        this.tabs = tabs;
        this.containerId = R.id.fragment_container;
        this.fragmentManager = fragmentManager;
    }

    /**
     * Also returns null when showTab throws InvalidTabFragmentException, because that class
     * extends UriNotHandledException.
     */
    public final TabFragment openUri(final Uri uri) {
        try {
            return openUriOrThrow(uri);
        } catch (UriNotHandledException e) {
            return null;
        }
    }

    /**
     * Searches the list in order and returns the first tab with an equal id. A null id or no match
     * gives null.
     */
    private TabItem findTab(String id) {
        if (id != null) {
            for (TabItem t : tabs) {
                if (id.equals(t.tabId)) {
                    return t;
                }
            }
        }
        return null;
    }

    /**
     * For example, the path "/departures/7" splits into "", "departures" and "7", so type becomes
     * "departures". A null path, or one made only of slashes, leaves type as "", so only a tab
     * matching the empty tag can take it.
     */
    public final TabFragment openUriOrThrow(final Uri u) throws UriNotHandledException {
        String path = u.getPath();
        String type = null;
        if (path != null) {
            // the first non-empty path segment selects the tab
            String parts[] = path.split("/");
            for (final String p : parts) {
                if (p.length() > 0) {
                    type = p;
                    break;
                }
            }
        }
        if (type == null) {
            type = "";
        }
        // Tabs are tried in list order. A matching fragmentless tab gives no fragment, so the
        // search goes on to the next match, and ends in the exception if no fragment is found.
        for (final TabItem t : tabs) {
            if (t.matchesTag(type)) {
                TabFragment fragment = showTab(t, null);
                // Runs the committed transaction now, so the fragment is added or attached before
                // it handles the URI.
                fragmentManager.executePendingTransactions();
                if (fragment != null) {
                    fragment.openUri(u, type);
                    return fragment;
                }
            }
        }
        throw new UriNotHandledException("Uri not handled");
    }

    /**
     * The args are passed on to the tab's fragment through restoreState. Both exceptions extend
     * UriNotHandledException.
     */
    public final TabFragment openTab(String tabId, Bundle args) throws InvalidTabFragmentException, TabNotFoundException {
        TabItem tab = findTab(tabId);
        if (tab != null) {
            return showTab(tab, args);
        } else {
            throw new TabNotFoundException();
        }
    }

    /**
     * A single catch covers both TabNotFoundException and InvalidTabFragmentException, and either
     * one gives null.
     */
    public final TabFragment openTabQuietly(String tabId, Bundle args) {
        try {
            return openTab(tabId, args);
        } catch (UriNotHandledException ignored) {
            return null;
        }
    }

    /**
     * Does nothing when the tab is already current and backed by a fragment. In that case the args
     * are ignored and the existing fragment, if one is found by tag, is returned.
     */
    private TabFragment showTab(final TabItem tab, Bundle args) throws InvalidTabFragmentException {
        Fragment f = null;
        TabFragment tf = null;
        // Looks for a fragment already registered under the tab id. A fragment of any other type
        // under that tag aborts the switch before any state changes.
        f = fragmentManager.findFragmentByTag(tab.tabId);
        if (f != null) {
            if (f instanceof TabFragment) {
                tf = (TabFragment) f;
            } else {
                throw new InvalidTabFragmentException(MessageFormat.format("Invalid fragment for tab {0} ({1})", tab.tabId, f.getClass().getName()));
            }
        }

        // A fragmentless tab always runs again, so its intent is sent on every call, even when it
        // is already current.
        if (!tab.tabId.equals(getCurrentTabName()) || tab.isFragmentless()) {
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Detaches the outgoing fragment in the same transaction that adds or attaches the new
            // one, so only one tab fragment is attached to the container.
            Fragment cf = getCurrentFragment();
			if (null != cf) {
			    transaction.detach(cf);
			}
            // The current tab is updated before onNewIntent runs, so getCurrentTabName already
            // reports the new tab inside that callback.
            this.currentTab = tab;
            if (tab.isFragmentless()) {
                onNewIntent(tab.createIntent(args));
            } else {
                if (tf == null) {
                    tf = tab.createFragment();
                    transaction.add(containerId, tf, tab.tabId);
                } else {
                    transaction.attach(tf);
                }
            }

            transaction.commit();
            // Null for a fragmentless tab, so a later getCurrentFragment looks up the fragment by
            // the current tab's tag.
            this.currentFragment = tf;
            // commit is asynchronous, so the pending transaction is run first to make the fragment
            // attached before it receives the args.
            if (args != null && tf != null) {
                fragmentManager.executePendingTransactions();
                tf.restoreState(args);
            }
            onTabChanged(tab);

            // A persistent tab never becomes the return target, so returnToLastTab leads back to a
            // tab that is not persistent.
            if (!tab.persistent) {
                this.lastNonTransientTab = tab;
            }
        }
        return tf;
    }

    public final TabFragment getCurrentFragment() {
        if (this.currentFragment != null) {
            return this.currentFragment;
        } else if (this.currentTab == null) {
            return null;
        } else {
            // Fills the cache from the FragmentManager by the current tab's id. If no fragment is
            // found, the result is null and the lookup runs again on the next call.
            this.currentFragment = (TabFragment) fragmentManager.findFragmentByTag(this.currentTab.tabId);
            return this.currentFragment;
        }
    }

    public final String getCurrentTabName() {
        return (this.currentTab != null) ? this.currentTab.tabId : null;
    }

    public final String getLastNonTransientTabName() {
        return (this.lastNonTransientTab != null) ? this.lastNonTransientTab.tabId : null;
    }

    /**
     * Acts only while a persistent tab is current and a return target exists. A failed switch is
     * logged and reported as false.
     */
    public final boolean returnToLastTab() {
        if (this.currentTab != null && this.currentTab.persistent && this.lastNonTransientTab != null) {
            try {
                this.showTab(this.lastNonTransientTab, null);
                return true;
            } catch (UriNotHandledException e) {
                LogUtil.warn(TAG, e);
            }
        }
        return false;
    }

    public void onTabChanged(TabItem tab) {
    }

    /**
     * Restores only the two tab references, under the keys "tabm_current" and
     * "tabm_lastnontransient". A missing key or unknown id gives null, and the fragment cache is
     * filled later by tag.
     */
    public final void restoreState(Bundle args) {
        this.currentTab = findTab(args.getString("tabm_current"));
        this.lastNonTransientTab = findTab(args.getString("tabm_lastnontransient"));
    }

    public abstract void onNewIntent(Intent intent);
}
