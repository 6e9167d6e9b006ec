/*
 * Builds a context dialog for a timetable read from the fragment arguments, titled with the names
 * of its first and second points. It offers a delete action for a stored timetable unless that
 * timetable's first point has type code 3. As a click listener, it forwards a click to the
 * listener at the same index when there is one, and always dismisses the dialog.
 */
package app.storage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

import java.util.ArrayList;

public final class TimetableContextDialog extends DismissableDialogFragment implements DialogInterface.OnClickListener {
	private ArrayList<DialogInterface.OnClickListener> listeners = null;

	/**
	 * The framework uses the no-argument constructor to recreate the fragment, and it sets no
	 * arguments.
	 */
	public TimetableContextDialog() {
		super();
	}
	
	/**
	 * Stores the timetable under "htimetable", the key that onCreateDialog reads back.
	 */
	public TimetableContextDialog(HistoryTimetable timetable) {
		super();
		Bundle args = new Bundle();
		args.putParcelable("htimetable", timetable);
		setArguments(args);
	}
	
	/**
	 * True for any timetable that is not null.
	 */
	public static boolean hasTimetable(HistoryTimetable timetable) {
		return timetable != null;
	}

	@Override
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// A "timetable" argument wins. Otherwise the stored timetable's own timetable is used, and
		// if neither is present an IllegalArgumentException is thrown. The constructor sets only
		// "htimetable".
		HistoryTimetable htimetable = getArguments().getParcelable("htimetable");
		Timetable timetable = getArguments().getParcelable("timetable");

        if (timetable == null) {
            if (htimetable == null) {
                throw new IllegalArgumentException("no timetable is set");
            } else {
                timetable = htimetable.getTimetable();
            }
        }
		
		ArrayList<ChoiceItem> actions = new ArrayList<ChoiceItem>();
		// The type-code check reads the stored timetable's own timetable, not the timetable chosen
		// above.
		if(htimetable != null && htimetable.getTimetable().getPoint(0).getTypeCode() != 3) {
			actions.add(new DeleteFavoriteListener(this, getText(R.string.delete), htimetable, timetable));
        }
		
		AlertDialog.Builder builder = ChoiceDialogBuilder.createChoiceDialog(getActivity(), actions);
		
		// The title reads points 0 and 1, so the timetable must contain both.
		builder.setTitle(getString(R.string.timetable_context_title, timetable.getPoint(0).getName(), timetable.getPoint(1).getName()));
		
		return builder.create();
	}

	@Override
	public final void onClick(final DialogInterface dialogInterface, final int which) {
        // An index out of range, or a missing listener list, skips forwarding, but the dialog is
        // still dismissed.
        if (this.listeners != null && which >= 0 && which < this.listeners.size()) {
            this.listeners.get(which).onClick(dialogInterface, which);
        }
        dialogInterface.dismiss();
	}

}
