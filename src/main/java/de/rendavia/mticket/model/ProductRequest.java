/*
 * An IdentifiedItem that also carries payment parameters, with no accessor of its own.
 */
package de.rendavia.mticket.model;

import de.rendavia.mticket.model.items.PaymentParameters;

public class ProductRequest extends IdentifiedItem {

    private PaymentParameters parameters;

}
