/*
 * Holds a begin and an end Calendar and tests whether an instant falls in the half-open range
 * between them. equals and hashCode compare the two Calendar objects themselves, and a null field
 * equals only another null field.
 */
package de.rendavia.mticket.model;

import java.util.Calendar;

public final class CalendarPeriod {
    /**
     * Both bounds are null after the no-argument constructor; the contains methods and toString
     * read them directly, so both must be set before those are called.
     */
    private Calendar mPeriodBegin;
    private Calendar mPeriodEnd;

    public CalendarPeriod() {
    }

    public CalendarPeriod(final Calendar calBegin,
                          final Calendar calEnd) {

        this.mPeriodBegin = calBegin;
        this.mPeriodEnd = calEnd;
    }

    public Calendar getPeriodBegin() {
        return this.mPeriodBegin;
    }

    public Calendar getPeriodEnd() {
        return this.mPeriodEnd;
    }

    public boolean containsCalendar(final Calendar cal) {
        return containsMillis(cal.getTimeInMillis());
    }

    /**
     * Begin is inclusive and end exclusive: with begin 1000 and end 2000, 1000 and 1999 are inside
     * and 2000 is not. An end at or before begin contains nothing.
     */
    public boolean containsMillis(final long millis) {
        return (millis >= this.mPeriodBegin.getTimeInMillis()
                && millis < this.mPeriodEnd.getTimeInMillis());
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((this.mPeriodBegin == null)
                ? 0 : this.mPeriodBegin.hashCode());
        result = prime * result + ((this.mPeriodEnd == null)
                ? 0 : this.mPeriodEnd.hashCode());
        return result;
    }

    /**
     * Calendar.equals also compares calendar settings such as time zone, so two periods covering
     * the same instants in different zones are not equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        final CalendarPeriod other = (CalendarPeriod) obj;
        if (this.mPeriodBegin == null) {
            if (other.mPeriodBegin != null) {
                return false;
            }
        } else if (!this.mPeriodBegin.equals(other.mPeriodBegin)) {
            return false;
        }
        if (this.mPeriodEnd == null) {
            if (other.mPeriodEnd != null) {
                return false;
            }
        } else if (!this.mPeriodEnd.equals(other.mPeriodEnd)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "CalendarPeriod [mPeriodBegin=" + this.mPeriodBegin.getTime()
                + ", mPeriodEnd=" + this.mPeriodEnd.getTime() + "]";
    }


}
