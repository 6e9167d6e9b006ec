/*
 * Deprecated inclusive time window between two Dates, with helpers that return instants one
 * millisecond inside either end.
 */
package de.allavan.uptrade.eoslib.view.datetime;

import java.util.Date;

@Deprecated
public final class DateBounds {
    private Date start;
    private Date end;

    public final Date getStartPlusOne() {
	return new Date(start.getTime() + 1);
    }

    public final Date getEndMinusOne() {
	return new Date(end.getTime() - 1);
    }

    /**
     * Both ends count as inside, because the comparisons use >= and <=.
     */
    public final boolean contains(final long time) {
	return end.getTime() >= time && start.getTime() <= time;
    }
}
