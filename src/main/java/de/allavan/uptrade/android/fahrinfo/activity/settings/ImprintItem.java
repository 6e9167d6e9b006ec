/*
 * Settings row that, when clicked, opens a WebPageFragment for the "impress" resource with the
 * localized imprint title and passes it to the FragmentOpener given at construction. Its subtitle
 * is the imprint button text, and it returns no summary.
 */
package de.allavan.uptrade.android.fahrinfo.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.WebPageFragment;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.AdjustmentRow;
import app.storage.FragmentOpener;

public final class ImprintItem extends AdjustmentRow {
    private final FragmentOpener navigator;

    public ImprintItem(Context c, FragmentOpener n) {
        super(c, null);
        navigator = n;
    }

    @Override
    public final void onClick(View v) {
        WebPageFragment w = new WebPageFragment();
        Bundle b = new Bundle();
        // SettingsManager adds this row only when ResourceManager reports this same resource key
        // as available.
        b.putString(WebPageFragment.resPathKey, "impress");
        b.putString(WebPageFragment.titleKey, getContext().getResources().getString(R.string.WebView_impress_title));
        w.setArguments(b);
        navigator.openFragment(w);
    }

    @Override
    public final String getSubtitle() {
        return getContext().getResources().getString(R.string.btn_imprint);
    }

    @Override
    public final CharSequence getSummary() {
        return null;
    }
}
