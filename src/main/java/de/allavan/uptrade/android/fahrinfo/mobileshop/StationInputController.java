/*
 * Search menu controller of the station picker. Starting a search either buys directly for a
 * resolved point or runs a station search for a non-empty name. Stopping cancels that search and
 * collapses the row, and reset clears the input.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.content.Context;

import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.storage.SearchMenuController;

final class StationInputController extends SearchMenuController {

  private StationPickerActivity activity;

  StationInputController(StationPickerActivity activity, Context context) {
    super(context);
    this.activity = activity;
  }

  @Override
  public final void setSearching(boolean searching) {
    if (searching) {
      final fiPoint p = activity.pointInput.getPoint();
      // An unresolved point whose name is null or empty triggers nothing, and the row stays as it
      // was.
      if (p.isResolved()) {
        // Direct booking without searching point.
        activity.hideSoftKeyboard();
        StationPickerActivity.launchTicketPurchase(activity, p);
      } else if (p.getName() != null && p.getName().length() > 0) {
        // Input seems valid, perform real search and purchase in search task.
        activity.hideSoftKeyboard();
        activity.searchStations(p);
        // The row expands only after the task has started; PointSearchTask collapses it again when
        // it finishes.
        setExpanded(true);
      }
    } else {
      // Cancel any running task
      if (activity.searchTask != null) {
        // Cancelling lets the task skip its result handling through isCancelled.
        activity.searchTask.cancel(true);
      }
      setExpanded(false);
    }
  }

  @Override
  protected final void onReset() {
    activity.pointInput.clear();
  }

  @Override
  protected final void onTimeRequested() {
    // NOOP
  }

  @Override
  protected final void onAdjustmentsRequested() {
    // NOOP
  }
}
