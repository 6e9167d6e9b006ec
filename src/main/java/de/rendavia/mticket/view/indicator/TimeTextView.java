/*
 * Base text view that shows a time value through a text template chosen by the elapsed seconds.
 * The schema keys are parsed as second thresholds and sorted. currentText returns the template of
 * the first threshold above the elapsed seconds, or the default. Subclasses compute elapsed
 * milliseconds in updateElapsed and fill the template with formatTime. While the window has focus,
 * a BlinkRunnable refreshes the text every second. With blinking on, it runs every half second and
 * alternates hidden and shown, until isFinished reports true.
 */
package de.rendavia.mticket.view.indicator;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.AppCompatTextView;

import app.storage.LogUtils;
import app.storage.SecurityMethod;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class TimeTextView extends AppCompatTextView {

    private static final String TAG = TimeTextView.class.getSimpleName();

    protected abstract boolean isFinished();

    private String defaultText;
    private Map<String, String> textByThreshold;

    /**
     * Keys that fail to parse are logged and left out, so their templates stay in the map but are
     * never chosen.
     */
    private List<Long> thresholds;
    boolean blinkEnabled = false;
    boolean blinkHidden = false;
    /**
     * Non-null only while the window has focus; BlinkRunnable stops rescheduling once it is null.
     */
    Handler handler;
    Runnable blinkTask;

    public TimeTextView(final Context context, final SecurityMethod element) {
        super(context);

        defaultText = element.getSchemataDefault();
        textByThreshold = element.getSchemata();
        if (textByThreshold != null) {
            // Without schemata, thresholds stays null and currentText always returns the default.
            thresholds = new ArrayList<>(textByThreshold.size());

            for (String threshold : textByThreshold.keySet()) {
                try {
                    thresholds.add(Long.valueOf(threshold));
                } catch (NumberFormatException e) {
                    LogUtils.logErrorMessage(TAG, e.getClass().getSimpleName() + " in orderSchemataKeys: " + e
                            .getMessage());
                }
            }

            // Ascending order makes the first match the smallest threshold above the elapsed time.
            Collections.sort(thresholds);
        }
        this.blinkTask = new BlinkRunnable(this);
    }

    @Override
    protected void onAttachedToWindow() {
        // Filled in before display, so the first frame does not wait a second for the blink loop.
        updateElapsed();
        setText(buildText());
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        System.gc();
        super.onDetachedFromWindow();
    }

    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Each focus gain creates a new handler and starts the loop after 1 s; focus loss drops
        // any pending tick.
        if (hasWindowFocus) {
            handler = new Handler();
            handler.postDelayed(blinkTask, 1000);
        } else if (handler != null) {
            handler.removeCallbacks(blinkTask);
            handler = null;
        }
    }

    protected abstract String buildText();

    protected abstract long getElapsedMillis();

    protected abstract void updateElapsed();

    protected final String currentText() {
        // Truncated to whole seconds. With thresholds 60 and 300, 90 000 ms (90 s) selects the
        // template keyed 300, and 400 s falls through to the default.
        long elapsed = getElapsedMillis() / 1000;

        if (thresholds != null) {
            for (long threshold : thresholds) {
                if (elapsed < threshold) {
                    return textByThreshold.get(String.valueOf(threshold));
                }
            }
        }

        return defaultText;
    }

    public final void enableBlink() {
        this.blinkEnabled = true;
    }

    @TargetApi(9)
    protected static String formatTime(String text, Long millis) {
        Calendar c = Calendar.getInstance(Locale.getDefault());
        c.setTimeInMillis(millis);

        // If both forms of a unit appear, only the unpadded one is replaced.
        if (text.contains("%d%") || text.contains("%dd%")) {
            long days = TimeUnit.MILLISECONDS.toDays(millis);
            millis -= TimeUnit.DAYS.toMillis(days);
            if (text.contains("%d%")) {
                text = text.replace("%d%", String.valueOf(days));
            } else {
                text = text.replace("%dd%", twoDigits(days));
            }
        }

        if (text.contains("%H%") || text.contains("%HH%")) {
            long hours = TimeUnit.MILLISECONDS.toHours(millis);
            millis -= TimeUnit.HOURS.toMillis(hours);
            if (text.contains("%H%")) {
                text = text.replace("%H%", String.valueOf(hours));
            } else {
                text = text.replace("%HH%", twoDigits(hours));
            }
        }

        if (text.contains("%m%") || text.contains("%mm%")) {
            long minutes = TimeUnit.MILLISECONDS.toMinutes(millis);
            millis -= TimeUnit.MINUTES.toMillis(minutes);
            if (text.contains("%m%")) {
                text = text.replace("%m%", String.valueOf(minutes));
            } else {
                text = text.replace("%mm%", twoDigits(minutes));
            }
        }

        if (text.contains("%s%") || text.contains("%ss%")) {
            long seconds = TimeUnit.MILLISECONDS.toSeconds(millis);
            if (text.contains("%s%")) {
                text = text.replace("%s%", String.valueOf(seconds));
            } else {
                text = text.replace("%ss%", twoDigits(seconds));
            }
        }
        return text;
    }

    private static String twoDigits(long value) {
        // Pads single digits to two characters: 7 becomes "07", and 123 stays "123".
        return value <= 9 ? "0" + String.valueOf(value) : String.valueOf(value);
    }

}
