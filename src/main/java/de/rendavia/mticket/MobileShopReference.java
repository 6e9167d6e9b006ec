/*
 * Read-only pair of a reference string and a path.
 */
package de.rendavia.mticket;

public interface MobileShopReference {
    String getTMSReference();

    String getTMSPath();
}
