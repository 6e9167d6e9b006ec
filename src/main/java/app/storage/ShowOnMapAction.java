/*
 * A dialog choice that shows one point on a map. It resets a new SurroundingSettings, sets
 * visibility flag 3, and adds the point as a map item. It then opens the presenter from
 * MapsServices through a FragmentTabHelper that wraps the owning dialog.
 */
package app.storage;

import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.activity.surrounding.SurroundingSettings;
import de.allavan.uptrade.android.fahrinfo.activity.surrounding.items.PointMapItem;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

final class ShowOnMapAction extends ChoiceItem {
	private HistoryPointDialog dialog;
	private fiPoint point;
	
	ShowOnMapAction(HistoryPointDialog dialog, CharSequence label, fiPoint point) {
		super(label);
		this.dialog = dialog;
		this.point = point;
	}
	
	@Override
	public void onClick(DialogInterface d, int which) {
		SurroundingSettings ssettings = new SurroundingSettings().reset();
		ssettings.setVisibilityFlag(3);
		ssettings.addMapItem(new PointMapItem(this.point));

		MapsServices.createSettingsPresenter(ssettings).open(new FragmentTabHelper(this.dialog));
	}
	
}
