/*
 * Station search that StationPickerActivity starts for a typed point. When it finishes on the UI
 * thread it collapses the search row and then does one of three things: it reports the stored
 * exception, offers the found stations in a picker dialog, or says that no station was found.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.app.AlertDialog;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;

import app.storage.DialogUtils;
import app.storage.LocationSearchTask;
import app.storage.StationDialogs;

import java.util.List;

final class PointSearchTask extends LocationSearchTask {

  final StationPickerActivity activity;

  PointSearchTask(StationPickerActivity activity, fiPoint point) {
    super(point);
    this.activity = activity;
  }

  @Override
  protected final void onPostExecute(List<fiPoint> result) {
    List<fiPoint> points = result;
    // A cancelled task, such as one replaced by a newer search or cancelled in onDestroy, touches
    // neither the activity's row nor any dialog.
    if (isCancelled()) {
      return;
    }

    activity.inputController.setExpanded(false);

    // A null result marks failure, with the error taken from mException; an empty list instead
    // means the search succeeded but found no match.
    if (points == null) {
      DialogUtils.showErrorDialog(activity, mException);
      return;
    }
    if (points.size() > 0) {
      // Create station list and inform user
      StationDialogs
          .createStationPickerDialog(activity, points, new StationChoiceListener(this))
          .setTitle(de.allavan.uptrade.android.fahrinfo.augsburg.R.string.Request_response_verified_station_pick)
          .show();
    } else {
      // No station found
      new AlertDialog.Builder(activity)
          .setTitle(de.allavan.uptrade.android.fahrinfo.augsburg.R.string.Request_response_verified_station)
          .setMessage(de.allavan.uptrade.android.fahrinfo.augsburg.R.string.Request_response_no_station_found)
          .setNeutralButton(de.allavan.uptrade.android.fahrinfo.augsburg.R.string.ok, null)
          .show();
    }
  }
}
