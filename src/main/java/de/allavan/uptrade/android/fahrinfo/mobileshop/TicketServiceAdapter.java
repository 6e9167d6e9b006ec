package de.allavan.uptrade.android.fahrinfo.mobileshop;

import android.content.Context;

import de.rendavia.mticket.s;

import app.storage.DoubleBackPressHandler;

/**
 * Adapter that forwards the query of the ticketing library to a {@link DoubleBackPressHandler}.
 */
public final class TicketServiceAdapter implements s {
  private final DoubleBackPressHandler service;

  public TicketServiceAdapter(final Context context) {
    // A single handler instance is kept for the adapter's lifetime, built from the context passed
    // in.
    service = new DoubleBackPressHandler(context, (byte) 0);
  }

  /**
   * Answers a() for the ticketing library with the result of handleBackPress.
   */
  @Override
  public final boolean a() {
    return service.handleBackPress();
  }
}
