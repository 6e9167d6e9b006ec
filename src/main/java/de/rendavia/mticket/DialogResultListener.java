/*
 * Two callbacks for accepting or declining what a dialog offers.
 */
package de.rendavia.mticket;

public interface DialogResultListener {

    void onAccept();

    void onDecline();
}
