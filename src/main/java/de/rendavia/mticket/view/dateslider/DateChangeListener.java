/*
 * Callback that DateSlider.notifyDateChanged invokes with the calendar it is given.
 */
package de.rendavia.mticket.view.dateslider;

import java.util.Calendar;

public interface DateChangeListener {
    void onDateChanged(Calendar cal);
}
