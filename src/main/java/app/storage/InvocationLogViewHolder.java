/*
 * Caches the four TextViews of an invocation log row, so they are looked up once per inflated row
 * instead of on every bind.
 */
package app.storage;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.view.View;
import android.widget.TextView;

/**
 * Holds the views of an InvocationLogAdapter list item.
 */
final class InvocationLogViewHolder
{
    final TextView timeView;
    final TextView methodView;
    final TextView argsView;
    final TextView resultView;

    public InvocationLogViewHolder(View layout)
    {
        this.timeView = (TextView) layout.findViewById(R.id.tv_time);
        this.methodView = (TextView) layout.findViewById(R.id.tv_method);
        this.argsView = (TextView) layout.findViewById(R.id.tv_args);
        this.resultView = (TextView) layout.findViewById(R.id.tv_result);
    }

    /**
     * A null typeface lets TextView use the default family in the requested style, so only the
     * style changes across all four views.
     */
    public final void setTypefaceStyle(int typefaceStyle)
    {
        this.timeView.setTypeface(null, typefaceStyle);
        this.methodView.setTypeface(null, typefaceStyle);
        this.argsView.setTypeface(null, typefaceStyle);
        this.resultView.setTypeface(null, typefaceStyle);
    }
}
