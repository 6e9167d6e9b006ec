/*
 * Tab whose start fragment is a new SettingsFragment without arguments, so it shows the main
 * settings group.
 */
package de.allavan.uptrade.android.fahrinfo.activity.settings;

import android.support.v4.app.Fragment;

import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;

public final class SettingsTab extends TabFragment {
    @Override
    protected final Fragment createStartFragment() {
        return new SettingsFragment();
    }
}
