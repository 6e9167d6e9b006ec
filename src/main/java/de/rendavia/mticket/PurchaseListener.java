/*
 * Callback told when a purchase finishes or is interrupted.
 */
package de.rendavia.mticket;

public interface PurchaseListener {

    void onPurchaseFinished();

    void onPurchaseInterrupted();

}
