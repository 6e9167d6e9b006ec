/*
 * A dialog choice that removes one favorite point from FavoritePointStore when clicked, then sets
 * result code 2 with no data on the owning HistoryPointDialog.
 */
package app.storage;

import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;

final class FavoriteDeleteAction extends ChoiceItem {
	private HistoryPointDialog dialog;
	private HistoryPoint point;

	FavoriteDeleteAction(HistoryPointDialog dialog, CharSequence label, HistoryPoint point) { 
		super(label);
		this.dialog = dialog;
		this.point = point;
	}

	@Override
	public CharSequence getLabel() { 
		// The shown text is built from a string resource filled with the point's name, so the
		// label passed to the constructor does not appear here.
		return this.dialog.getString(R.string.delete_question_favorite_point, point.getPoint().getName());
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		FavoritePointStore.getInstance().removePoint(this.point);
		this.dialog.setResult(2, null);
	}
}
