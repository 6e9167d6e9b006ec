package app.storage;

import android.support.v4.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Tab, which starts with a {@link SurroundingMapFragment}.
 */
public final class SurroundingFragment extends TabFragment {

    @Override
    protected final Fragment createStartFragment() {
        return new SurroundingMapFragment();
    }
}
