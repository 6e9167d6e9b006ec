/*
 * Shows manifest download progress as a system notification, acting as a ProgressListener. The
 * setters and finish() only record values, and update() renders them. Before finish() it posts or
 * refreshes an ongoing progress notification. After finish() the next update() removes that
 * notification and posts a tappable finished notification, once. dismiss() removes both.
 */
package app.storage;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;

public class ManifestDownloadNotification implements ProgressListener {

    private static final String TAG = ManifestDownloadNotification.class.getSimpleName();

    private final Context context;

    public ManifestDownloadNotification(Context context, PendingIntent contentIntent) {
        this.context = context;
        this.contentIntent = contentIntent;
    }

    private RemoteViews remoteViews = null;
    private Notification notification = null;
    private NotificationManager notificationManager = null;
    /**
     * These values are cached here and applied to the progress bar on each update().
     */
    private boolean indeterminate = true;
    private int max = 0;
    private int progress = 0;
    private PendingIntent contentIntent = null;
    // Indicates wether update() has been called after finish()
    private boolean finishedShown = false;
    // Indicates wether finish() has been called
    private boolean finished;

    @Override
    public final void setIndeterminate(boolean newIndeterminate) {
        indeterminate = newIndeterminate;
    }

    @Override
    public final void setMax(int newMax) {
        this.max = newMax;
    }

    @Override
    public final void setProgress(int newProgress) {
        progress = newProgress;
    }

    @Override
    public final void finish() {
        finished = true;
    }

    @Override
    public final void update() {
        if (finished) {
            StackTraceLogger.logStackTrace();
            // Cancelling the progress id keeps the ongoing bar from lingering next to the finished
            // notice.
            if (notification != null) {
                getNotificationManager().cancel(R.id.notif_manifest_load_progress);
                notification = null;
            }
            // update() calls after the first finished one post nothing, so a finished notice the
            // user has cleared is not shown again.
            if (!finishedShown) {
                finishedShown = true;
                // Tapping the finished notice fires contentIntent, and auto-cancel then removes
                // it.
                Notification builtFinishNotification = (new NotificationCompat.Builder(context))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContentTitle(context.getString(R.string.manifestdownload_notification_title_finished))
                        .setWhen(System.currentTimeMillis())
                        .setContentIntent(contentIntent)
                        .setAutoCancel(true)
                        .build();
                getNotificationManager().notify(R.id.notif_manifest_load_finished, builtFinishNotification);
            }
        } else {
            // The notification and its RemoteViews are built once and reused. Later updates only
            // change the bar and post again under the same id, which replaces the shown
            // notification.
            if (notification == null) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_manifestdownload);
                remoteViews.setProgressBar(R.id.progressbar, progress, max, indeterminate);
                notification = (new NotificationCompat.Builder(context))
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setContent(remoteViews)
                        .build();
                // FLAG_NO_CLEAR keeps a clear-all action from removing the ongoing bar.
                notification.flags |= Notification.FLAG_NO_CLEAR;
            }

            StackTraceLogger.logStackTrace();
            remoteViews.setProgressBar(R.id.progressbar, progress, max, indeterminate);
            getNotificationManager().notify(R.id.notif_manifest_load_progress, notification);
        }
    }

    @Override
    /**
     * Remove the notifications.
     */
    public final void dismiss() {
        cancelAll(getNotificationManager());
    }

    /**
     * Remove any notification created by this class.
     */
    public static void cancelAll(NotificationManager m) {
        // Static, so both ids can be cleared with only a NotificationManager at hand.
        m.cancel(R.id.notif_manifest_load_progress);
        m.cancel(R.id.notif_manifest_load_finished);
    }

    private NotificationManager getNotificationManager() {
        // The manager is looked up on first use and then cached.
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }
}
