package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.content.Context;

import de.rendavia.mticket.Enabled;

import app.storage.DoubleBackPressHandler;

/**
 * Adapter that forwards the query of the ticketing library to a {@link DoubleBackPressHandler}.
 */
public final class TicketServiceAdapter implements Enabled {
  private final DoubleBackPressHandler service;

  public TicketServiceAdapter(final Context context) {
    // A single handler instance is kept for the adapter's lifetime, built from the context passed
    // in.
    service = new DoubleBackPressHandler(context, (byte) 0);
  }

  /**
   * Answers isEnabled() for the ticketing library with the result of handleBackPress.
   */
  @Override
  public final boolean isEnabled() {
    return service.handleBackPress();
  }
}
