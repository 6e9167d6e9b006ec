package de.rendavia.mticket.view.dateslider;

/**
 * Told by a {@link SliderContainer} whenever the user moved it to another time.
 */
public interface SliderChangeListener {

    void resetSlider();
}
