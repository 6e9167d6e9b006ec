/*
 * Source of a title string; DateSlider only stores and returns it.
 */
package de.rendavia.mticket.view.dateslider;

public interface TitleProvider {
    String getTitle();
}
