package app.storage;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiEvent;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationEvent;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationController;
import de.allavan.uptrade.android.fahrinfo.notification.NotificationData;

import java.util.List;

/**
 * The departures of the station monitor: line icon, destination, platform and departure time of
 * each departure, and a bell that sets an alarm before the departure or deletes it again.
 */
public final class DepartureAdapter extends ArrayAdapter<fiStationEvent> implements View.OnClickListener {

	private final HistoryAdapterSettings settings;
	private final LineIconRenderer lineLoader;
	private final NotificationController notifications;
	/**
	 * Scratch buffer for the time text of one row.
	 */
	private final SpannableStringBuilder builder = new SpannableStringBuilder();

	/**
	 * The given list is shown directly; changes show after notifyDataSetChanged().
	 */
	public DepartureAdapter(Context context, List<fiStationEvent> stationEvents, HistoryAdapterSettings settings) {
		super(context, 0, stationEvents);
		this.settings = settings;
		this.lineLoader = new LineIconRenderer(context);
		this.notifications = NotificationController.getInstance(context.getApplicationContext());
	}

	/**
	 * The signal is told when a line icon has been loaded, so the list shows it.
	 */
	public final void setFormatter(ResultSignal<Object> signal) {
		lineLoader.addObserver(signal);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.row_departure, parent, false);
		}
		final fiStationEvent stationEvent = getItem(position);
		final fiEvent event = stationEvent.getVehicleEvent();
		final fiLine line = stationEvent.getRoute().getLine();

		// Recycled rows keep the values of their last item, so every view is set here.
		final ImageView lineView = (ImageView) view.findViewById(R.id.img_line);
		lineLoader.setLine(line);
		final LineIcon icon = lineLoader.build();
		lineView.setImageDrawable(icon != null ? icon.getDrawable() : null);

		final TextView destinationView = (TextView) view.findViewById(R.id.tv_destination);
		destinationView.setText(line.getTerminus().getName());

		final TextView areaView = (TextView) view.findViewById(R.id.tv_area);
		final String area = event.getArea().getDescription();
		if (settings.isShowArea() && TextUtils2.isNotEmpty(area)) {
			areaView.setText(area);
			areaView.setVisibility(View.VISIBLE);
		} else {
			areaView.setText(null);
			areaView.setVisibility(View.GONE);
		}

		final TextView timeView = (TextView) view.findViewById(R.id.tv_time);
		SpanStyles2.clearSpannable(builder);
		EventTextUtils.appendDepartureText(getContext(), builder, event);
		if (stationEvent.isCancelled()) {
			builder.append("\n").append(getContext().getText(R.string.StationMonitor_departures_cancelled));
		}
		timeView.setText(builder);

		// A cancelled departure gets no alarm.
		final ImageView alarmView = (ImageView) view.findViewById(R.id.img_alarm);
		if (settings.isAlarmsEnabled() && !stationEvent.isCancelled()) {
			final boolean active = notifications.findNotification(stationEvent) != null;
			alarmView.setImageResource(active ? R.drawable.ic_notification_active : R.drawable.ic_notification_inactive);
			alarmView.setContentDescription(getContext().getText(active ? R.string.StationMonitor_alarm_delete
					: R.string.StationMonitor_alarm_set));
			alarmView.setTag(stationEvent);
			alarmView.setOnClickListener(this);
			alarmView.setVisibility(View.VISIBLE);
		} else {
			alarmView.setTag(null);
			alarmView.setOnClickListener(null);
			alarmView.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * The bell of a row: sets an alarm before the departure, or deletes the one that is set.
	 */
	@Override
	public final void onClick(View view) {
		final Object tag = view.getTag();
		if (tag instanceof fiStationEvent) {
			final fiStationEvent stationEvent = (fiStationEvent) tag;
			final NotificationData existing = notifications.findNotification(stationEvent);
			final int message;
			if (existing != null) {
				notifications.removeNotification(existing);
				message = R.string.StationMonitor_alarm_deleted;
			} else {
				notifications.getOrCreateNotification(stationEvent);
				message = R.string.StationMonitor_alarm_created;
			}
			Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
			notifyDataSetChanged();
		}
	}
}
