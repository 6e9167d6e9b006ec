package de.rendavia.mticket.view.dateslider.timeview;

import android.content.Context;

/**
 * Day item: the day number large, the weekday small below it.
 */
public class DayTimeView extends TimeLayoutView {

    public DayTimeView(Context context, boolean narrow) {
        super(context, narrow, 24, 10, 0.9f);
    }
}
