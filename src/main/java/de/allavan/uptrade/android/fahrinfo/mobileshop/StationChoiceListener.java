/*
 * Listener for the station picker dialog that completes the ticket purchase with the chosen
 * station, using the activity held by the search task that opened the dialog.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.storage.StationPickDialogListener;

final class StationChoiceListener extends StationPickDialogListener {
  private PointSearchTask task;

  StationChoiceListener(PointSearchTask task) {
    super();
    this.task = task;
  }

  @Override
  protected final void onStationPicked(fiPoint point) {
    StationPickerActivity.launchTicketPurchase(task.activity, point);
  }
}
