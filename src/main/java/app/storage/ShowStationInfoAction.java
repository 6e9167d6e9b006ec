/*
 * A dialog choice that opens a StationInfoFragment for its point as a child fragment of the owning
 * HistoryPointDialog.
 */
package app.storage;

import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.activity.personaltimetable.StationInfoFragment;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiSQLiteStationPoint;

final class ShowStationInfoAction extends ChoiceItem {
	private HistoryPointDialog dialog;
	private fiPoint point;
	
	ShowStationInfoAction(HistoryPointDialog dialog, CharSequence label, fiPoint point) {
		super(label);
		this.dialog = dialog;
		this.point = point;
	}
	
	@Override
	public void onClick(DialogInterface d, int which) {
		// This cast needs a fiSQLiteStationPoint, and HistoryPointDialog adds this action only for
		// such points.
		this.dialog.addChildFragment(new StationInfoFragment((fiSQLiteStationPoint)this.point));
	}

}
