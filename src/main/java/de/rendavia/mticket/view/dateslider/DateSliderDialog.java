/*
 * Dialog that shows the slider's interval part. onCreate restores a calendar saved under "time",
 * sets the part's view as content and sets the title; onStart copies the part's calendar into
 * slider.currentTime for syncCurrentTime; onSaveInstanceState stores the part's current calendar
 * so a recreated dialog gets it back.
 */
package de.rendavia.mticket.view.dateslider;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import java.util.Calendar;

final class DateSliderDialog extends Dialog {
    private static final String KEY_TIME = "time";
    private DateSlider slider;

    DateSliderDialog(DateSlider slider, Context context) {
        super(context);
        this.slider = slider;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Calendar cal = (Calendar) savedInstanceState.getSerializable(KEY_TIME);
            if (cal != null) {
                slider.intervalStrategy.setTime(cal);
            }
        }
        Context context = getContext();
        View view = slider.intervalStrategy.createContentView(context);
        setContentView(view);
        slider.updateTitle();
    }


    @Override
    protected void onStart() {
        super.onStart();
        // A fresh Calendar keeps slider.currentTime apart from the interval part's own calendar.
        slider.currentTime = Calendar.getInstance();
        Calendar calendrical = slider.intervalStrategy.getCalendar();
        long timeInMillis = calendrical.getTimeInMillis();
        slider.currentTime.setTimeInMillis(timeInMillis);
    }

    @Override
    public Bundle onSaveInstanceState() {
        Bundle b = super.onSaveInstanceState();
        // A bundle is created when the superclass gives none, so the time can always be saved.
        if (b == null) {
            b = new Bundle();
        }
        b.putSerializable(KEY_TIME, slider.intervalStrategy.getCalendar());
        return b;
    }
}
