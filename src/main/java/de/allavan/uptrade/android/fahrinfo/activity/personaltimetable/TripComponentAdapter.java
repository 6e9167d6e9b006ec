/*
 * Binds a trip's components to detail rows. Each row has a group header, start and destination
 * event views, and a change-info line about the transfer to the next component. Views are cached
 * in a RowHolder kept as the row's tag, and each sub-view is created lazily on the first bind of
 * that row. Header clicks reach the ComponentClickListener in listener through the holder, and
 * event views receive the row click listener set by setOnRowClickListener.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

import app.storage.SpanStyles2;
import app.storage.EventItemView;
import app.storage.IconDrawableProvider;
import app.storage.TripComponentHeader;
import app.storage.DrawableProvider;

import java.util.List;

public class TripComponentAdapter extends ArrayAdapter<fiTripComponent> {
    @SuppressWarnings("unused")
    private final static String TAG = TripComponentAdapter.class
            .getSimpleName();

    /**
     * Package-private because RowHolder reads it directly when a header is clicked. It may be
     * null.
     */
    ComponentClickListener listener;
    private final DrawableProvider viewFactory;
    /**
     * Stays null until setOnRowClickListener is called and is passed to every event view bind.
     */
    private View.OnClickListener onClickListener;
    private LayoutInflater inflater;
    private final int layoutRes;
    /**
     * Shared by every row and every event bind, and cleared before each use.
     */
    private SpannableStringBuilder reusableBuilder = new SpannableStringBuilder();

    public TripComponentAdapter(Context context, List<fiTripComponent> trip) {
        super(context, R.layout.row_tripcomponent, trip);

        this.layoutRes = R.layout.row_tripcomponent;
        inflater = LayoutInflater.from(context);
        onClickListener = null;
        viewFactory = new IconDrawableProvider(context);
    }

    public final void setOnRowClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // get holder
        fiTripComponent comp = getItem(position);
        RowHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutRes, parent, false);
            holder = null;
        } else {
            Object tag = convertView.getTag();
            // A recycled row whose tag is not a RowHolder gets a new holder, which replaces the
            // tag.
            holder = (tag instanceof RowHolder) ? ((RowHolder) tag) : null;
        }
        if (holder == null) {
            holder = new RowHolder(this);
            convertView.setTag(holder);
            holder.rowView = convertView;

        }

        // bind GroupHeader
        comp.getRoute().isValid();
        final TripComponentHeader header;
        if (holder.groupHeader == null) {
            View view = holder.rowView.findViewById(R.id.group_header);
            header = new TripComponentHeader((ViewGroup) view);
            holder.groupHeader = header;
        } else {
            header = holder.groupHeader;
        }
        // Updated before bind so that header clicks report this row's current component.
        holder.component = comp;
        header.bind(comp, viewFactory, holder);

        // bind start Event
        bindEvent(holder, comp, 0);

        // bind destination Event
        bindEvent(holder, comp, -1);

        // bind ChangeInfo
        ChangeInfoHolder changeInfo;
        if (holder.changeInfo == null) {
            changeInfo = new ChangeInfoHolder();
            holder.changeInfo = changeInfo;
            changeInfo.changeInfoView = (TextView) holder.rowView
                    .findViewById(R.id.tv_changeinfo);
        } else {
            changeInfo = holder.changeInfo;
        }
        TextView changeInfoView = changeInfo.changeInfoView;
        // The last row has no following component, so change info is hidden there.
        if (position >= this.getCount() - 1) {
            changeInfoView.setVisibility(View.GONE);
        } else {
            fiTripComponent current = this.getItem(position);
            // A transfer line is shown only between two non-foot components. If either the current
            // or the next one is a foot route, the line is hidden.
            if(current.isFootRoute()){
                changeInfoView.setVisibility(View.GONE);
            } else {
                fiTripComponent next = this.getItem(position + 1);
                if (next.isFootRoute()) {
                    changeInfoView.setVisibility(View.GONE);
                } else {
                    changeInfoView.setVisibility(View.VISIBLE);
                    SpannableStringBuilder builder = SpanStyles2
                            .clearSpannable(reusableBuilder);
                    // A secured changeover adds its notice on its own line, ahead of the change
                    // text.
                    if (current.isSecuredChangeover()) {
                        builder.append(getContext().getText(
                                R.string.PersonalTimetable_detail_text_securedchangeover));
                        builder.append("\n");
                    }
                    if (current.isDontChange()) {
                        builder.append(getContext().getText(
                                R.string.PersonalTimetable_detail_text_dontchange));
                    } else {
                        // Gap between the current arrival and the next departure, for example
                        // 10:04 to 10:11 gives 420000 ms.
                        long millis = next.getStart().getDatetime().getMillis()
                                - current.getDestination().getDatetime()
                                .getMillis();
                        // Truncating division: 420000 ms gives 7 minutes, and 90 seconds gives 1.
                        long mins = millis / 1000 / 60;
                        builder.append(getContext().getString(
                                R.string.PersonalTimetable_detail_text_changetime,
                                String.valueOf(mins)));
                    }
                    changeInfoView.setText(builder);
                }
            }
        }

        return convertView;
    }

    private void bindEvent(RowHolder holder, fiTripComponent comp, int eventType) {

        // getEvent receives the same code, 0 for start or -1 for destination.
        fiEvent event = comp.getEvent(eventType);
        EventItemView eventHolder = null;
        switch (eventType) {
            case 0:
                eventHolder = holder.startEvent;
                break;
            case -1:
                eventHolder = holder.destEvent;
                break;

        }

        // Created once per row from event_start or event_dest, according to the event type, and
        // then cached in the holder.
        if (eventHolder == null) {
            int id = eventType == 0 ? R.id.event_start
                    : R.id.event_dest;
            View holderView = holder.rowView.findViewById(id);
            eventHolder = new EventItemView((ViewGroup) holderView);
            if (eventType == 0) {
                holder.startEvent = eventHolder;
            } else {
                holder.destEvent = eventHolder;
            }

        }
        eventHolder.bind(event, eventType, reusableBuilder, onClickListener,
                null);
    }

}
