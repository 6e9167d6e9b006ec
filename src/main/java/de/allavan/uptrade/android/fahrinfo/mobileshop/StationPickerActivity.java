/*
 * Screen that asks the user for a station and hands it back to the ticketing library as the result
 * location. A StationInputController drives the search row and button: a resolved point is bought
 * directly, otherwise a PointSearchTask runs and its dialog leads to the same end. Tapping a
 * history point does the same. startTicketPurchase turns the point into a location, sets it as the
 * ticketing result and finishes. The typed point survives recreation through the saved-state
 * bundle, and the first text can come from a location in the launching intent.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import de.allavan.uptrade.android.fahrinfo.foundation.HistoryPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiAdjustments;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.adjustments.Adjustment;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointHistoryListView;
import de.allavan.uptrade.android.fahrinfo.view.inputview.PointHistoryListener;
import de.rendavia.mticket.MobileShopLocation;
import de.rendavia.mticket.TickeosLibrary;

import app.storage.BaseRow;
import app.storage.DialogUtils;
import app.storage.ResultSignal;
import app.storage.SearchButton;
import app.storage.SearchMenuController;
import app.storage.StationSearchRow;

import java.util.ArrayList;
import java.util.List;

/**
 * The station picker activity used by ticketing to ask the user for a station.
 */
public class StationPickerActivity extends AppCompatActivity implements PointHistoryListener {

  /**
   * These fields are package-visible so the controller, task and listener classes here can drive
   * them; onCreate sets the first two, and searchTask stays null until the first search.
   */
  StationSearchRow pointInput;
  SearchMenuController inputController;
  AsyncTask<?, ?, ?> searchTask;

  /**
   * Bundle key for the current point, made unique by prefixing the class name.
   */
  private static final String POINT_EXTRA_KEY = StationPickerActivity.class.getName() + ".POINT";

  /**
   * Package-level entry to the private startTicketPurchase for the input controller and the dialog
   * listener.
   */
  static void launchTicketPurchase(StationPickerActivity activity, fiPoint point) {
    activity.startTicketPurchase(point);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Init and fill controller
    SearchMenuController controller = new StationInputController(this, this);
    controller.setFeedback(ResultSignal.getDefault());

    // Fill search row
    List<BaseRow> items = new ArrayList<BaseRow>(2);
    StationSearchRow searchRow = new StationSearchRow();
    searchRow.setRowListener(searchRow);
    searchRow.setType("station");
    items.add(searchRow);
    items.add(new SearchButton("station"));
    controller.setItems(items);
    // Station picking uses neither adjustments nor a time, so both are cleared before the view is
    // attached.
    controller.updateAdjustments((fiAdjustments) null, (Adjustment) null);
    controller.clearTime();

    pointInput = searchRow;
    inputController = controller;
    setContentView(de.allavan.uptrade.android.fahrinfo.augsburg.R.layout.activity_stationpicker);
    // The controller binds to the window's root view; onDestroy detaches it from the same view.
    inputController.attachView(getWindow().getDecorView().getRootView());

    // Fix location search
    searchRow.setMode(2);

    // The history list reports taps to onPointClick and long taps to onPointLongClick.
    PointHistoryListView history = (PointHistoryListView) findViewById(de.allavan.uptrade.android.fahrinfo.augsburg.R.id.history_points);
    history.setListener(this);
    history.setPointType(0);

    // Only a fresh start reads the intent's location; after recreation the saved point is used
    // instead, so restored input is not replaced by the intent text.
    if (savedInstanceState == null) {
      // Set station from intent
      MobileShopLocation location = getIntent().getParcelableExtra("de.rendavia.mticket.TickeosLibrary.LOCATION");
      if (location != null) {
        final String name = location.getTMSName();
        if (name != null) {
          final String region = location.getTMSRegion();
          // The text is "name, region" when a region exists and the bare name otherwise, so name
          // "Central" with region "North" gives "Central, North".
          searchRow.setText(region != null ? name + ", " + region : name, true);
          searchRow.onPointChosen();
        }
      }
    } else {
      // With no saved point, the row keeps its initial state.
      fiPoint point = savedInstanceState.getParcelable(POINT_EXTRA_KEY);
      if (point != null) {
        searchRow.setPoint(point);
      }
    }
  }

  /**
   * Any still running search is cancelled before the next one starts, so only the newest task can
   * show a dialog.
   */
  final void searchStations(final fiPoint point) {
    // Cancel running request
    if (searchTask != null) {
      searchTask.cancel(true);
    }
    // Start new search
    searchTask = new PointSearchTask(this, point).execute();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Each time the screen comes to the front, the input takes focus and the keyboard is
    // requested; onStop hides it again.
    pointInput.getFocusView().requestFocus();
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
  }

  @Override
  protected void onStop() {
    super.onStop();
    hideSoftKeyboard();
  }

  @Override
  protected void onDestroy() {
    // The search is cancelled so its result does not reach a destroyed activity, then the
    // controller is detached before the references are dropped.
    if (searchTask != null) {
      searchTask.cancel(true);
    }
    pointInput = null;
    inputController.detachView(getWindow().getDecorView().getRootView());
    SearchMenuController.noop();
    inputController = null;
    super.onDestroy();
  }

  @Override
  protected void onSaveInstanceState(Bundle out) {
    super.onSaveInstanceState(out);
    // Saves the row's current point for onCreate to restore.
    out.putParcelable(POINT_EXTRA_KEY, pointInput.getPoint());
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // The single | makes sure the superclass is also asked to build its menu, whether or not the
    // controller inflated items.
    return inputController.inflateMenu(menu, getMenuInflater()) | super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // The controller sees the item first, and the superclass only when the controller does not
    // handle it.
    return inputController.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
  }

  @Override
  public final void onPointClick(HistoryPoint point) {
    // Shows the history point in the row, then purchase finishes the activity.
    pointInput.setPoint(point.getPoint());
    startTicketPurchase(point.getPoint());
  }

  @Override
  public final boolean onPointLongClick(HistoryPoint point) {
    // Returning false leaves long clicks unhandled.
    return false;
  }

  /**
   * Requires point.getGeoPosition() to be non-null. Only latitude and longitude are copied into the
   * Location.
   */
  private void startTicketPurchase(fiPoint point) {
    // Create a Location object out of the picked point.
    Location loc = new Location("FahrInfo");
    loc.setLatitude(point.getGeoPosition().getLatitude());
    // The point's name, region and id travel with this location to the ticketing library, which
    // receives them before finish closes the picker.
    loc.setLongitude(point.getGeoPosition().getLongitude());
    // Tell ticketing the callback location now.
    TickeosLibrary.setResultLocation(this, new TmsLocation()
            .setName(point.getName())
            .setRegion(point.getRegion())
            .setIdentifier(point.getId())
            .setGeoLocation(loc));
    // Close the picker.
    finish();
  }

  final void hideSoftKeyboard() {
    // Hides the keyboard through the decor view's application window token; it runs in onStop and
    // before a search or a direct purchase.
    DialogUtils.hideKeyboard(this, getWindow().getDecorView().getApplicationWindowToken());
  }
}
