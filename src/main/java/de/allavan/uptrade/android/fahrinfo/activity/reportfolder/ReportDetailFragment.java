package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReport;
import de.allavan.uptrade.android.fahrinfo.foundation.fiReportLink;

import app.storage.TabbedFragment;
import app.storage.TextUtils2;

/**
 * Shows the content of a single {@link fiReport} object.
 * <p/>
 * A parcelable {@link fiReport} is received as argument with the key
 * {@link #REPORT_ARG} in the fragment's arguments {@link android.os.Bundle}. It is shown
 * to the user together with all contained lines in a simple list view.
 */
public class ReportDetailFragment extends TabbedFragment {
	@SuppressWarnings("unused")
    private final static String TAG = ReportDetailFragment.class.getSimpleName();

    /**
     * The argument {@link android.os.Bundle} stores the {@link fiReport} here.
     */
    public static final String REPORT_ARG = ReportDetailFragment.class.getName() + ".REPORT";

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle bundle) {
        // get the report
        final fiReport report = getArguments().getParcelable(REPORT_ARG);

        if (report == null) {
            // no report argument found (can only happen with bugs)
            finish();
        }

        final ListView v = (ListView)inflater.inflate(R.layout.fragment_report_detail, container, false);

        final ReportDetailAdapter adapter = new ReportDetailAdapter(getActivity(), report);
        v.setAdapter(adapter);
        // Line icons can finish loading after rows are bound; the fragment's result signal is
        // registered to be told about them.
        adapter.addObserver(getResultSignal());

        // Links become a footer below the list rows. Links with empty text are skipped, and a
        // non-null list with no usable links still adds an empty container.
        if (report.getLinks() != null) {
            LinearLayout linkHolder = new LinearLayout(getContext());
            linkHolder.setOrientation(LinearLayout.VERTICAL);
            for(fiReportLink link : report.getLinks()) {
                if (TextUtils2.isNotEmpty(link.getText())) {
                    Spanned spannedString;
                    // From API 24 the one-argument fromHtml is deprecated; FROM_HTML_MODE_LEGACY
                    // keeps the same parsing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        spannedString = Html.fromHtml("<a href=\"" + link.getUrl() + "\">" + link.getText() + "</a>", Html.FROM_HTML_MODE_LEGACY);
                    } else {
                        spannedString = Html.fromHtml("<a href=\"" + link.getUrl() + "\">" + link.getText() + "</a>");
                    }
                    TextView b = new TextView(getContext());
                    // Without a movement method the TextView does not follow the anchor itself.
                    // The anchor only styles the text, and this listener opens the link in the
                    // app.
                    b.setOnClickListener(new LinkClickListener(this, link));
                    b.setText(spannedString);
                    LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Bottom margin of 30 raw pixels (not dp) separates consecutive links.
                    buttonParams.setMargins(0,0,0,30);
                    b.setLayoutParams(buttonParams);
                    linkHolder.addView(b);
                }
            }
            v.addFooterView(linkHolder);
        }

        return v;
    }

    /**
     * Returns the string for {@link R.string#title_fragment_reports}.
     *
     * @return the tab title string
     */
    @Override
    public final CharSequence getDefaultTitle() {
        return getString(R.string.title_fragment_reports);
    }
}
