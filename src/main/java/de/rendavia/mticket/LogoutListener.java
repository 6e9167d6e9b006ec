/*
 * Session listener that acts only on logout: it clears stored data in a background task and then
 * posts a menu rebuild to the activity's UI thread, while login does nothing.
 */
package de.rendavia.mticket;

import android.annotation.SuppressLint;
import android.os.AsyncTask;

import de.rendavia.mticket.sharedprefs.OnSessionChangedListener;

import app.storage.ClearDataTask;

final class LogoutListener implements OnSessionChangedListener {
    final TickeosActivity activity;

    LogoutListener(TickeosActivity activity) {
        this.activity = activity;
    }

    @SuppressLint({"NewApi"})
    public final void onUserLoggedOut() {
        ClearDataTask task = new ClearDataTask(this.activity.getApplicationContext());
        // The thread-pool executor runs the clear in parallel with other AsyncTasks; the menu
        // refresh below does not wait for it to finish.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        this.activity.runOnUiThread(new InvalidateMenuTask(this));
    }

    public final void onUserLoggedIn() {
    }
}
