package de.allavan.uptrade.android.fahrinfo.activity.reportfolder;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import app.storage.LineIcon;
import app.storage.LineIconRenderer;
import app.storage.ResultSignal;

import java.util.List;

/**
 * Adapter for the list of all reports in the {@link ReportFolderFragment}'s lists.
 * <p/>
 * This array adapter takes a list of {@link ReportItem}s and displays them in a
 * {@link android.widget.AdapterView} by providing views through {@link #getView}.
 */
public final class ReportListAdapter extends ArrayAdapter<ReportItem> {
    /**
     * This is the same list instance handed to ArrayAdapter, so edits made through getItems change
     * what the adapter shows after notifyDataSetChanged.
     */
    private final List<ReportItem> items;
    private final int layoutRes;

    /**
     * Renderer, builder and seenLines are shared scratch objects used by every
     * ReportRowHolder.bind. They hold data only for the duration of one bind.
     */
    final LineIconRenderer lineLoader;
    final SpannableStringBuilder builder = new SpannableStringBuilder();
    final ArrayMap<LineIcon, Boolean> seenLines = new ArrayMap<LineIcon, Boolean>();

    /**
     * Constructor.
     *
     * @param context the {@link Context} this adapter is used in
     * @param items   the list of {@link ReportItem}s to use for this adapter
     */
    public ReportListAdapter(final Context context, final List<ReportItem> items) {
        // Resource 0 is passed because getView inflates layoutRes itself instead of using
        // ArrayAdapter's default row.
        super(context, 0, items);

        this.items = items;
        this.layoutRes = R.layout.row_report;
        this.lineLoader = new LineIconRenderer(context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public final View getView(final int position, final View view, final ViewGroup parent) {
        // try to obtain the holder from the given view
        final Object tag = (view != null) ? view.getTag() : null;

        final ReportRowHolder holder;
        final View rowView;
        // Only a view tagged with a ReportRowHolder is reused; any other convert view is replaced
        // by a freshly inflated row.
        if (tag instanceof ReportRowHolder) {
            // re-use the row by binding new event
            rowView = view;
            holder = (ReportRowHolder) tag;
        } else {
            // create a new row view for report items
            rowView = LayoutInflater.from(getContext()).inflate(this.layoutRes, parent, false);
            holder = new ReportRowHolder(this, rowView);
            rowView.setTag(holder);
        }

        // get the report
        holder.bind(getItem(position));

        return rowView;
    }

    /**
     * Adds an icon result subscriber that is notified when icons are loaded.
     *
     * @param observer the {@link ResultSignal}
     */
    public final void addObserver(final ResultSignal<? super Object> observer) {
        this.lineLoader.addObserver(observer);
    }

    /**
     * Returns the report items used to drive this adapter.
     *
     * @return the report item list
     */
    public final List<ReportItem> getItems() {
        return this.items;
    }
}
