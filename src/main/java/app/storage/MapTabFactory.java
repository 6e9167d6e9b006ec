/*
 * Tab fragment whose start screen is a new MapListFragment, supplied through the overridden
 * createStartFragment hook of TabFragment.
 */
package app.storage;

import android.support.v4.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.maps.MapListFragment;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Tab, which starts with a {@link MapListFragment}.
 */
public final class MapTabFactory extends TabFragment {

    @Override
    protected final Fragment createStartFragment() {
        return new MapListFragment();
    }
}
