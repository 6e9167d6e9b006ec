/*
 * Static entry points between the app and the ticketing library. initTicketing selects the
 * backend, syncs products and installs the drawer and back-press hooks. handleTabResult decides
 * which activity results the main tab screen consumes for ticketing. attachTripTickets and
 * showTicket both describe a fiTicket as a TicketBuilder product: the first records whether the
 * ticket can be bought, plus its stations and start time, and the second opens the ticketing tab
 * on it. The remaining methods build the ticket menu row and a deep link to the ticket list.
 */
package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import de.allavan.uptrade.android.core.EosApplication;
import de.allavan.uptrade.android.fahrinfo.activity.tabs.MainTabActivity;
import de.allavan.uptrade.android.fahrinfo.foundation.fiPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiStationPoint;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTicket;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTrip;
import de.allavan.uptrade.android.fahrinfo.foundation.fiTripComponent;
import de.rendavia.mticket.ScreenTarget;
import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.TickeosLibrary;
import de.rendavia.mticket.TickeosLibraryProduct;

import app.storage.AdjustmentRow;
import app.storage.MTicketMenuAction;

import java.util.List;

/**
 * This single class encapsulates all "other" interaction with ticketing.
 */
public class TicketLauncher {

  /**
   * Throws an unchecked exception when "avg-live" is missing from the backend keys, before anything
   * is passed to the library. The order of the calls below is kept as is.
   */
  public static void initTicketing(final Context context) {
    final String theKey = "avg-live";
    if (!TickeosLibrary.getBackendKeys().contains(theKey)) {
      throw new RuntimeException("Backend " + theKey + " does not exist");
    }
    TickeosLibrary.setBackendKey(context, theKey);

    TickeosLibrary.syncProducts(context);

    // Register the drawer factory
    TickeosLibrary.setDelegate(new DrawerController("mticket"));

    // Back-press queries from ticketing screens go to a TicketServiceAdapter, which answers with
    // the app's double-back-press handling.
    TickeosActivity.setGlobalBackListener(new TicketServiceAdapter(context));
  }

  /**
   * Returns true when the result belongs to ticketing. Request 33 with result 3 exits the app.
   * Request 33 or 8425 with result 195935983 starts MainTabActivity anew. Request 33 or 8425 with
   * any other result is consumed without action. Any other request returns false.
   */
  public static boolean handleTabResult(MainTabActivity tabActivity, int requestCode, int resultCode) {
    // See if we should handle this
    boolean result = true;
    if (requestCode == 33 && resultCode == 3) {
      tabActivity.exitApp();
    } else {
      switch (requestCode) {
        case 33:
        case 8425:
          if (resultCode == 195935983) {
            Intent root = new Intent(tabActivity, MainTabActivity.class);
            tabActivity.startActivity(root);
          }
          break;
        default:
          result = false;
          break;
      }
    }
    return result;
  }

  /**
   * Requests the TMS data for all tickets of the trip which were not handled yet.
   */
  public static void attachTripTickets(Context context, fiTrip trip) throws InterruptedException {
    final List<fiTicket> tickets = trip.getTickets();
    // The size is read once, and interruption is checked before each ticket, so an interrupted
    // thread stops between tickets with InterruptedException while tickets already processed keep
    // their data.
    for (int i = 0, j = tickets.size(); i < j; ++i) {
      fiTicket ticket = tickets.get(i);
      if (Thread.currentThread().isInterrupted()) {
        throw new InterruptedException();
      }

      // The done flag makes repeated calls skip handled tickets, so each ticket queries the
      // library once; the flag is set only after all other fields are written.
      if (!ticket.isBackgroundCalculationsDone()) {
        // Prefer the ticket ID over the ticket name as product identifier.
        String id = ticket.getTicketId() != null ? ticket.getTicketId() : ticket.getName();
        TicketBuilder builder = new TicketBuilder()
            .setProductId(id)
            .setTariffLevel(ticket.getTariffLevel())
            .setComfortLevel(ticket.getComfortLevel());
        // Purchasability is the library's answer for a product that carries only the id, tariff
        // level and comfort level.
        ticket.setPurchasable(TickeosLibrary.purchaseProduct(context, builder));
        // The start station and time come from the first valid component and the destination from
        // the last; points that are not fiStationPoint are left out, and without valid components
        // the ticket gets neither points nor a time.
        fiTripComponent firstComponent = trip.getFirstValidComponent();
        if (firstComponent != null) {
          fiPoint p = firstComponent.getStart().getPoint();
          if (p instanceof fiStationPoint) {
            ticket.setStationPoint(p);
          }
          // The time is the start datetime in milliseconds, and it is set even when the start
          // point is not a station.
          ticket.setTime(firstComponent.getStart().getDatetime().getMillis());
        }
        fiTripComponent lastComponent = trip.getLastValidComponent();
        if (lastComponent != null) {
          fiPoint p = lastComponent.getDestination().getPoint();
          if (p instanceof fiStationPoint) {
            ticket.setDestPoint(p);
          }
        }
        ticket.markBackgroundCalculationsDone();
      }
    }
  }

  /**
   * Shows the given ticket in the ticketing tab.
   */
  public static void showTicket(Context context, fiTicket ticket) {
    // Unlike the product in attachTripTickets, this one also carries price and tariff zones, and
    // the ticket name serves as the first product id.
    TicketBuilder builder = new TicketBuilder().setProductId(ticket.getName())
            .setTariffLevel(ticket.getTariffLevel())
            .setComfortLevel(ticket.getComfortLevel())
            .setPrice(ticket.hasMobileFare() ? ticket.getMobileFare() : ticket.getFare())
            .setTariffZones(ticket.getTariffZones());
    // In case a ticket ID exists, prefer it over any other identification for the product.
    if (ticket.getTicketId() != null) {
      builder.setProductId(ticket.getTicketId());
    }
    // Start and destination come from the points stored on the ticket; each becomes a location
    // with id and label, and a null point leaves that end unset.
    final fiPoint startPoint = ticket.getStationPoint();
    if (startPoint != null) {
      builder.setStartLocation(new TmsLocation()
          .setIdentifier(startPoint.getId())
          .setName(startPoint.getLabel()));
    }
    final fiPoint destPoint = ticket.getDestPoint();
    if (destPoint != null) {
      builder.setDestination(new TmsLocation()
          .setIdentifier(destPoint.getId())
          .setName(destPoint.getLabel()));
    }
    // Opens the main tab activity on the "mticket" tab, the same id the drawer controller
    // highlights, with the intent builder's product bundle as its data.
    final Intent i = MainTabActivity.createIntent("mticket",
        new TickeosIntentBuilder()
            .withProduct(new TickeosLibraryProduct(builder))
            .getBundle(), true);
    context.startActivity(i);
  }

  public static AdjustmentRow createTicketView(final Activity activity) {
    return new MTicketMenuAction(activity);
  }

  public static Intent createTicketListIntent(Bundle clientData) {
    // The deep link keeps the given client data and enters the ticket list screen; the intent is
    // resolved against the application instance, not a caller's context.
    final TickeosIntentBuilder deepLink = new TickeosIntentBuilder(clientData);
    deepLink.withTabEnterAction(ScreenTarget.SHOW_TICKET_LIST_SCREEN);
    return deepLink.toIntent(EosApplication.getInstance());
  }
}
