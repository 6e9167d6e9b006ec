package app.storage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import java.util.List;

/**
 * The stations to choose from when a name matched several: icon, name and region of each.
 */
public final class StationAdapter extends ArrayAdapter<fiPoint> {

	private final PointIconFactory iconFactory;

	/**
	 * The given list is shown directly; changes show after notifyDataSetChanged().
	 */
	public StationAdapter(Context context, List<fiPoint> points) {
		super(context, 0, points);
		this.iconFactory = new PointIconFactory(context);
	}

	/**
	 * The signal is told when an icon has been loaded, so the list shows it.
	 */
	public final void setFeedback(ResultSignal<Object> signal) {
		iconFactory.addObserver(signal);
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		if (view == null) {
			view = LayoutInflater.from(getContext()).inflate(R.layout.row_station, parent, false);
		}
		final fiPoint point = getItem(position);

		// The factory is shared by all rows, so it is reset before the point is applied.
		final ImageView iconView = (ImageView) view.findViewById(R.id.img_icon);
		iconFactory.reset();
		iconFactory.applyPoint(point);
		MapIconStyler.applyIconStyle(iconFactory, 0);
		iconFactory.fitToView(iconView);
		iconView.setImageDrawable(iconFactory.getIcon());

		((TextView) view.findViewById(R.id.tv_name)).setText(point.getName());

		final TextView regionView = (TextView) view.findViewById(R.id.tv_region);
		if (point.hasRegion()) {
			regionView.setText(point.getRegion());
			regionView.setVisibility(View.VISIBLE);
		} else {
			regionView.setText(null);
			regionView.setVisibility(View.GONE);
		}
		return view;
	}
}
