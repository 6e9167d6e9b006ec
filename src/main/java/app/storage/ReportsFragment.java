/*
 * A tab whose start screen is a new ReportFolderFragment, built fresh on each call of
 * createStartFragment.
 */
package app.storage;

import android.support.v4.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.reportfolder.ReportFolderFragment;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

/**
 * Tab, which starts with a {@link ReportFolderFragment}.
 */
public final class ReportsFragment extends TabFragment {

    @Override
    protected final Fragment createStartFragment() {
        return new ReportFolderFragment();
    }
}
