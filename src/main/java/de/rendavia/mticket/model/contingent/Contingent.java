package de.rendavia.mticket.model.contingent;

/**
 * Answer of the contingent check for one cart product (ContingentRequest). The app reads none of
 * its fields.
 */
public class Contingent {
}
