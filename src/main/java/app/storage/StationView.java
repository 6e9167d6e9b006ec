/*
 * Shows the drawer content for map items whose point is a station from the local database, as
 * checked by accepts. createView inflates the layout on its first call only and afterwards rebinds
 * that same view to each new item, storing the item's station in a field. onClick opens the
 * station info screen for the station bound last. reset clears that station, so a click after
 * reset does nothing until createView binds a station again.
 */
package app.storage;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.StationInfoFragment;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingController;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.IPointMapItem;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabControllerProvider;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.TabFragment;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiLine;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

import java.util.List;

/**
 * Drawer view of a stop from the local station database: the lines serving it and a button that
 * opens its station info in the current tab. One inflated view is reused for every stop.
 */
public class StationView extends MapItemView implements View.OnClickListener {
	private final Activity activity;
	private View view;
	private TextView linesText;
	private fiSQLiteStationPoint station;

	public StationView(Activity activity, SurroundingController controller) {
		super(activity, controller);
		this.activity = activity;
	}

	@Override
	public final boolean accepts(Object item) {
		return item instanceof IPointMapItem
				&& ((IPointMapItem) item).getPoint() instanceof fiSQLiteStationPoint;
	}

	@Override
	public final View createView(Object item, ViewGroup parent) {
		// Later calls skip inflation, so the parent only supplies layout parameters on the first
		// call.
		if (view == null) {
			view = LayoutInflater.from(activity).inflate(R.layout.mapsclient_station, parent, false);
			linesText = (TextView) view.findViewById(R.id.tv_station_lines);
			view.findViewById(R.id.btn_station_info).setOnClickListener(this);
		}
		// The cast holds only for items that accepts returned true for; onClick reads this field.
		station = (fiSQLiteStationPoint) ((IPointMapItem) item).getPoint();

		// The line names in the database order, e.g. "1, 2, 21"; the row is hidden without lines.
		final List<fiLine> lines = station.getLines();
		final StringBuilder names = new StringBuilder();
		for (fiLine line : lines) {
			if (line.hasName()) {
				// The separator goes in only before the second and later named lines, so unnamed
				// lines leave no stray comma: lines "1", unnamed, "2" give "1, 2".
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append(line.getName());
			}
		}
		if (names.length() > 0) {
			linesText.setText(activity.getString(R.string.surrounding_station_lines, names));
			linesText.setVisibility(View.VISIBLE);
		} else {
			linesText.setVisibility(View.GONE);
		}
		return view;
	}

	@Override
	public final void reset() {
		// From here on, onClick returns at its null check.
		station = null;
	}

	@Override
	public final int getViewHeight() {
		// Before the first createView there is no view, so the height is 0.
		return view == null ? 0 : view.getHeight();
	}

	@Override
	public void onClick(View v) {
		// Reads the field once, so the null check and the pushed screen refer to the same station.
		final fiSQLiteStationPoint point = station;
		// Only an activity that implements TabControllerProvider can give a tab to push into; any
		// other host ignores the click.
		if (point == null || !(activity instanceof TabControllerProvider)) {
			return;
		}
		final TabFragment tab = ((TabControllerProvider) activity).getTabController().getCurrentFragment();
		if (tab != null) {
			tab.pushFragment(new StationInfoFragment(point), null);
		}
	}
}
