/*
 * Fills one list row for a timetable event: a from/to label, a description made of the point name
 * plus greyed region and area lines, and the delay-aware time. A row can be bound again for
 * another event, so bind resets the click, background and visibility settings on every call. A
 * line-colored progress background for an optional stripe view is created once and then reused.
 * setScale may be called before or after bind, because bind reapplies the stored scale.
 */
package app.storage;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

/**
 * Displays an event in a list item.
 */
public class EventItemView {
    private static final String TAG = EventItemView.class.getSimpleName();
    /**
     * Shrinks text to 90% in rows whose from/to label is hidden; one instance serves every row.
     */
    private static final RelativeSizeSpan smallSpan = new RelativeSizeSpan(0.9f);
    private View itemView;

    private TextView timeView;

    private TextView fromToView;

    private TextView descView;

    private LineProgressDrawable backgroundDrawable;
    private View stripeView;
    /**
     * Progress last passed to setScale, kept so that a background created later in bind starts at
     * the same value.
     */
    private float scale = 0.0f;

    public EventItemView(View itemView, View stripeView) {
        this.itemView = itemView;
        timeView = (TextView)itemView.findViewById(R.id.tv_time);
        fromToView = (TextView)itemView.findViewById(R.id.tv_fromto);
        descView = (TextView)itemView.findViewById(R.id.tv_desc);
        this.stripeView = stripeView;
    }

    public EventItemView(View itemView) {
        this(itemView, null);
    }

    public final void setScale(float scale) {
        this.scale = scale;
        if (backgroundDrawable != null) {
            backgroundDrawable.setProgress(this.scale);
        }
    }

    /**
     * The caller's builder serves as scratch space: it first holds the description, then is
     * cleared and refilled with the time text when a scheduled time is valid.
     */
    public final void bind(fiEvent event, int direction, SpannableStringBuilder spannableBuilder, View.OnClickListener listener, fiLine line) {
        View view = itemView;
        TextView timeView = this.timeView;
        TextView fromtoView = fromToView;
        TextView descView = this.descView;

        // The stripe is set only when both a stripe view and a line are given; its color comes
        // from the line seen on the first such bind.
        if (stripeView != null && line != null) {
            LineProgressDrawable background = backgroundDrawable;
            if (background == null) {
                background = new LineProgressDrawable(view.getResources(), line.getColor());
                backgroundDrawable = background;
            }
            background.setProgress(scale);
            stripeView.setBackgroundDrawable(background);
        }

        // Rows without a from/to label are displayed with smaller text
        boolean useSmallText = false;
        // Rows become clickable only with a listener and a station point; the point is stored as
        // the tag of the view that the click handler receives.
        if (listener != null && event.getPoint() instanceof fiSQLiteStationPoint) {
            // Display arrow and click listeners
            view.setOnClickListener(listener);
            view.setTag(event.getPoint());
            view.setBackgroundResource(R.drawable.list_selector_colored);
            descView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_info, 0);
        } else {
            // Clear arrow and click listeners
            view.setOnClickListener(null);
            // setOnClickListener marks the view clickable even for a null listener, so clickable
            // is reset afterwards.
            view.setClickable(false);
            view.setTag(null);
            view.setBackgroundColor(view.getResources().getColor(R.color.filter_base));
            descView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        // FROM/TO
        fromtoView.setVisibility(View.VISIBLE);
        // Direction 0 shows the from label and -1 the to label; any other value hides the label
        // and switches the row to 90% text.
        if (direction == 0) {
            fromtoView.setText(R.string.PersonalTimetable_detail_label_from);

        }
        else if (direction == -1) {
            fromtoView.setText(R.string.PersonalTimetable_detail_label_to);
        } else {
            fromtoView.setVisibility(View.GONE); // hide label
            useSmallText = true;
        }

        // DESCRIPTION
        SpannableStringBuilder descBuilder = spannableBuilder;
        SpanStyles2.clearSpannable(descBuilder);
        descBuilder.append(event.getPoint().getName());
        String region = event.getPoint().getRegion(); // may be null
        // Marks where the name ends; the region and area text start one character later, after the
        // inserted newline. Example: name Main plus region North gives ten characters, start 4,
        // and spans from 5 to 10.
        int descRegionStart = descBuilder.length();
        if (TextUtils2.isNotEmpty(region)) {
            descBuilder.append("\n").append(region);
        }
        String areaName = event.getArea().getDescription(); // may be null
        if (TextUtils2.isNotEmpty(areaName)) {
            descBuilder.append("\n").append(areaName);
        }
        int end = descBuilder.length();
        // region/location are formatted in a different color to be
        // distinguished from the actual name
        if (end > descRegionStart) {
            descBuilder.setSpan(SpanStyles2.greySpan, descRegionStart + 1,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            descBuilder.setSpan(SpanStyles2.smallSpan, descRegionStart + 1,
                    end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (useSmallText) {
            descBuilder.setSpan(smallSpan, 0, descBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        descView.setText(spannableBuilder);

        // TIME
        // Only if a scheduled time is set
        if (event.getScheduledDatetime().isValid()) {
            SpannableStringBuilder timeBuilder = spannableBuilder;
            // Clearing removes the description text and its spans before the time is appended.
            SpanStyles2.clearSpannable(timeBuilder);
            EventTextUtils.appendDelayText(view.getContext(), timeBuilder, event);
            if (useSmallText) {
                timeBuilder.setSpan(smallSpan, 0, timeBuilder.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            timeView.setText(spannableBuilder);
            timeView.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE, unlike GONE, keeps the time view's space in the layout; the text is
            // cleared as well.
            timeView.setVisibility(View.INVISIBLE);
            timeView.setText("");
        }
    }
}
