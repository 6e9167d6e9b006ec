/*
 * Dialog choice that removes a timetable from the favorite store and reports result code 2 to its
 * host. Its label is a confirmation question that names the first two points of the timetable.
 */
package app.storage;

import android.content.DialogInterface;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryTimetable;
import de.allavan.uptrade.android.fahrinfo.foundation.Timetable;

final class DeleteFavoriteListener extends ChoiceItem {

    private TimetableContextDialog host;
    private HistoryTimetable historyTimetable;
    private Timetable timetable;

    DeleteFavoriteListener(TimetableContextDialog aHost, CharSequence aLabel,
                           HistoryTimetable aHistoryTimetable, Timetable aTimetable) {
        super(aLabel);
        host = aHost;
        historyTimetable = aHistoryTimetable;
        timetable = aTimetable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The favorite is removed before the host result is set, so the host learns of the change
        // only after the store has been updated.
        FavoriteTimetableStore.getInstance().removeTimetable(historyTimetable);
        host.setResult(2, null);
    }

    @Override
    public final CharSequence getLabel() {
        return host.getString(
                R.string.delete_question_favorite_personaltimetable,
                timetable.getPoint(0).getName(), timetable.getPoint(1).getName());
    }
}
