/*
 * Callback for the TimetableDialogFragment that TimetableFragment starts when stepping the
 * timetable. A changed result is written into the owner, either as a sub-timetable at the owner's
 * id inside its delegate or as a replacement timetable. The layout is then rebuilt.
 */
package de.allavan.uptrade.android.fahrinfo.activity.personaltimetable;

import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

import app.storage.TimetableCallback;
import app.storage.TimetableDialogFragment;

final class TimetableChangeListener  implements TimetableCallback  {
	private TimetableFragment owner;

	TimetableChangeListener(final TimetableFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onTimetableSaved(final Timetable before, final Timetable after, final boolean changed) {
		if (changed) {
            Timetable timetable = owner.getTimetable();
            timetable = timetable.getDelegate();
            int id = owner.getTimetableId();
            // A valid delegate together with an id of zero or more takes the sub-timetable path;
            // otherwise the whole timetable is replaced.
            if (timetable.isValid() && id >= 0) {
                timetable.setSubTimetable(after, id);
                owner.setId(id);
            } else {
                owner.setTimetable(after, true);
            }
			owner.refreshLayout();
		}
	}

	@Override
	public final void onResult(final TimetableDialogFragment task, final boolean changed) {
        // Only the owner's current task hides the spinner and clears the task.
		if (task == owner.task) {
            owner.setSpinnerVisible(false);
			owner.task = null;
		}
	}
	/**
	 * Timetable changes are ignored.
	 */
	@Override
	public final void onTimetableChanged(final Timetable timetable) { }
}
