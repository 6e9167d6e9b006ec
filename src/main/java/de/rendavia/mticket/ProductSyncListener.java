/*
 * Callback reporting a finished product sync, or its failure type.
 */
package de.rendavia.mticket;

public interface ProductSyncListener {

    void onProductSyncFinished();

    void onProductSyncFailed(int type);

}
