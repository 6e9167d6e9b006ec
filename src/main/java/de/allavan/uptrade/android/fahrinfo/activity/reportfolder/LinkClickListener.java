/*
 * Opens a report link inside the app. Each click builds a new WebPageFragment with JavaScript
 * enabled, the link's URL and the link's text as its title, and hands it to the owning
 * ReportDetailFragment as a child fragment.
 */
package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.os.Bundle;
import android.view.View;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.WebPageFragment;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReportLink;

final class LinkClickListener implements View.OnClickListener {
    private ReportDetailFragment fragment;
    private fiReportLink link;

    LinkClickListener(ReportDetailFragment fragment, fiReportLink link) {
        this.fragment = fragment;
        this.link = link;
    }

    @Override
    public final void onClick(final View view) {
        WebPageFragment child = new WebPageFragment();
        Bundle arguments = new Bundle();
        arguments.putBoolean(WebPageFragment.jsKey, true);
        // Any URL containing "pdf" anywhere, not only as its extension, is appended to the Google
        // Docs viewer address so the document is shown as a web page.
        if (link.getUrl().contains("pdf")) {
            arguments.putString(WebPageFragment.urlKey, "https://docs.google.com/gview?embedded=true&url=" + link.getUrl());
        } else {
            arguments.putString(WebPageFragment.urlKey, link.getUrl());
        }
        arguments.putString(WebPageFragment.titleKey, link.getText());
        child.setArguments(arguments);
        fragment.addChildFragment(child);
    }
}
