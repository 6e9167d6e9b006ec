/*
 * Builds a choice dialog of actions for a history point read from the fragment arguments. It
 * always offers deletion, offers showing on the map when a point is known, and offers station info
 * for database station points. Each action keeps a reference back to this dialog and acts through
 * it.
 */
package app.storage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

import java.util.ArrayList;

public class HistoryPointDialog extends DismissableDialogFragment {
	final static String LOGTAG = HistoryPointDialog.class.getSimpleName();
	
	/**
	 * The framework uses the no-argument constructor to recreate the fragment, and it sets no
	 * arguments.
	 */
	public HistoryPointDialog() {
		super();
	}
	
	/**
	 * Stores the point under "mFavoritePoint", the key that onCreateDialog reads back.
	 */
	public HistoryPointDialog(HistoryPoint point) {
		super();
		Bundle args = new Bundle();
		args.putParcelable("mFavoritePoint", point);
		setArguments(args);
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		HistoryPoint favoritePoint = getArguments().getParcelable("mFavoritePoint");
		// An explicit "mPoint" argument wins over the favorite's own point. The constructor never
		// sets it, so by default the favorite's point is used.
		fiPoint point = getArguments().getParcelable("mPoint");
		if(point == null) {
			point = favoritePoint.getPoint();
		}

		ArrayList<ChoiceItem> actions = new ArrayList<ChoiceItem>();
		if(favoritePoint != null)
			actions.add(new FavoriteDeleteAction(this, getText(R.string.delete), favoritePoint));
		if(point != null)
			actions.add(new ShowOnMapAction(this, getText(R.string.show_point_on_map), point));
		// Station info is offered only for fiSQLiteStationPoint, because ShowStationInfoAction
		// casts its point to that type.
		if(point instanceof fiSQLiteStationPoint)
			actions.add(new ShowStationInfoAction(this, getText(R.string.show_station_info), point));
	
		AlertDialog.Builder builder = ChoiceDialogBuilder.createChoiceDialog(getActivity(), actions);
		// The dialog gets a title only when a point is known, and it is that point's name.
		if(point != null)
			builder.setTitle(point.getName());
		return builder.create();
	}
	
}
