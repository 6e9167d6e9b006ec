package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;

import app.storage.EventItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * The stops of one trip component: its start, the intermediate stops of its route and its
 * destination. A stripe in the line's colour shows how far the vehicle has come at the current
 * time.
 */
public class TripDetailAdapter extends BaseAdapter {

	private final LayoutInflater inflater;
	private final fiTripComponent component;
	private final List<fiEvent> events = new ArrayList<fiEvent>();
	private final SpannableStringBuilder builder = new SpannableStringBuilder();
	private long currentTime;

	public TripDetailAdapter(Context context, fiTripComponent component, long currentTime) {
		this.inflater = LayoutInflater.from(context);
		this.component = component;
		this.currentTime = currentTime;
		events.add(component.getStart());
		events.addAll(component.getRoute().getEvents());
		events.add(component.getDestination());
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public fiEvent getItem(int position) {
		return events.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		EventItemView holder;
		if (row == null) {
			row = inflater.inflate(R.layout.row_tripstop, parent, false);
			holder = new EventItemView(row, row.findViewById(R.id.stripe));
			row.setTag(R.id.stripe, holder);
		} else {
			holder = (EventItemView) row.getTag(R.id.stripe);
		}
		// 0 labels the start, -1 the destination; stops in between get the small text.
		final int direction = position == 0 ? 0 : position == events.size() - 1 ? -1 : 1;
		holder.setScale(getProgress(position));
		holder.bind(events.get(position), direction, builder, null, component.getRoute().getLine());
		return row;
	}

	private long timeOf(int position) {
		return events.get(position).getDatetime().getMillis();
	}

	/**
	 * 0 before the stop is reached, a third when the vehicle is at the stop, then growing to 1 on
	 * the way to the next stop.
	 */
	private float getProgress(int position) {
		final long time = timeOf(position);
		if (currentTime < time) {
			return 0f;
		}
		if (position >= events.size() - 1) {
			return 1f / 3f;
		}
		final long next = timeOf(position + 1);
		if (currentTime >= next || next <= time) {
			return 1f;
		}
		return 1f / 3f + (2f / 3f) * (currentTime - time) / (next - time);
	}

	/**
	 * @return when the rows change next: the departure while it lies ahead, -2 while the vehicle
	 *         is under way (refresh soon), -1 once it has arrived
	 */
	public long getAnchorTime() {
		if (events.isEmpty() || currentTime >= timeOf(events.size() - 1)) {
			return -1L;
		}
		final long departure = timeOf(0);
		return currentTime < departure ? departure : -2L;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
	}

	/**
	 * Moves the stripes of the rows on screen to the current time.
	 */
	public void updateVisibleRows(ListView listView) {
		final int first = listView.getFirstVisiblePosition() - listView.getHeaderViewsCount();
		for (int i = 0; i < listView.getChildCount(); i++) {
			final int position = first + i;
			final View row = listView.getChildAt(i);
			final Object tag = row.getTag(R.id.stripe);
			if (position >= 0 && position < events.size() && tag instanceof EventItemView) {
				((EventItemView) tag).setScale(getProgress(position));
				row.findViewById(R.id.stripe).invalidate();
			}
		}
	}
}
