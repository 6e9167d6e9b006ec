package app.storage;

import android.content.Context;
import android.os.SystemClock;
import android.widget.Toast;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

/**
 * Lets the user leave with the back key only by pressing it twice: the first press shows a hint,
 * a second press within two seconds is let through.
 */
public final class DoubleBackPressHandler {

    private static final long INTERVAL_MS = 2000;

    private final Context context;
    private long lastPress = 0;

    public DoubleBackPressHandler(Context context, byte marker) {
        this.context = context.getApplicationContext();
    }

    /**
     * @return true if this press follows a first one within the interval and may close the app
     */
    public final boolean handleBackPress() {
        final long now = SystemClock.elapsedRealtime();
        if (lastPress != 0 && now - lastPress <= INTERVAL_MS) {
            lastPress = 0;
            return true;
        }
        lastPress = now;
        Toast.makeText(context, R.string.press_back_again_to_exit, Toast.LENGTH_SHORT).show();
        return false;
    }
}
