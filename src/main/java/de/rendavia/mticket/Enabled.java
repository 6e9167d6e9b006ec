/*
 * Single-method contract through which an implementer reports whether it is enabled.
 */
package de.rendavia.mticket;

public interface Enabled {
    boolean isEnabled();
}
