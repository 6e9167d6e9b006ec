package de.rendavia.mticket.model.items;

/**
 * The "parameters" of an app payment hand-over (ProductRequest). The app reads none of its
 * fields.
 */
public class PaymentParameters {
}
