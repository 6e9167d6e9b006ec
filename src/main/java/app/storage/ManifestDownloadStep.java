/*
 * Drives the manifest download as a state machine over the store's update task: check, optionally
 * ask the user, download, run a manifest-only update again, clean caches, then finish with a
 * background update. setState runs the old state's leave actions before the new state's enter
 * actions, and the store's onComplete picks the next state. Dialog listeners feed clicks back
 * through setState or report failure through notifyResult, sharing the state, progress and task
 * fields.
 */
package app.storage;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;

import de.allavan.uptrade.android.core.NetworkUtils;
import de.allavan.uptrade.android.fahrinfo.augsburg.R;

import java.util.ConcurrentModificationException;

public class ManifestDownloadStep extends Step implements ResourceListener {

    static final String TAG = ManifestDownloadStep.class.getSimpleName();

    /**
     * The states appear in the usual order of a run. Only MANIFEST_DOWNLOAD and FINISHED are
     * package-visible, for the click listeners and the cleanup task.
     */
    private static final int STATE_NONE = 0;
    private static final int STATE_STARTED = 1;
    private static final int STATE_ASK_LOAD = 2;
    private static final int STATE_ASKED_LOAD = 3;
    static final int STATE_MANIFEST_DOWNLOAD = 4;
    private static final int STATE_ROUTES = 5;
    private static final int STATE_CLEANUP = 6;
    static final int STATE_FINISHED = 7;

    private int state = STATE_NONE;

    private final ResourceManager store = ResourceManager.getInstance();

    /**
     * Fixed at construction: true when the store had no manifest yet. This makes the download
     * visible, with dialogs and a network check.
     */
    private final boolean needsDownload;

    /**
     * Created only when a visible download starts; dismissProgress and onStop release it and set
     * it to null.
     */
    private ProgressDispatcher progress;
    private ManifestDownloadNotification notification;
    private AsyncTask<?, ?, ?> task;

    public ManifestDownloadStep(Context context) {
        super(context);
        needsDownload = !store.hasManifest();
    }

    @Override
    protected void start() {
        ManifestDownloadNotification.cancelAll((NotificationManager) super.getContext().getSystemService(Context.NOTIFICATION_SERVICE));
        setState(STATE_STARTED);
    }

    @Override
    protected boolean isDone() {
        return state == STATE_FINISHED;
    }

    /**
     * The loop lets a state redirect without recursion. ASKED_LOAD with nothing to download sets
     * newState and continues, so ASKED_LOAD is left (a no-op then) and MANIFEST_DOWNLOAD is
     * entered within the same call.
     */
    public void setState(int newState) {
        while (true) {
            int oldState = state;

            // state is assigned before the leave actions so that the check below can spot a
            // setState made from inside them.
            state = newState;

            // leave the old state
            switch (oldState) {
                // Leaving NONE, FINISHED or an unknown value does nothing, so FINISHED keeps its
                // background update attached.
                case STATE_STARTED:
                case STATE_ROUTES:
                case STATE_CLEANUP:
                    detachAndCancel();
                    break;
                case STATE_ASK_LOAD:
                    detachAndCancel();

                    if (needsDownload)
                        dismissProgress();
                    break;
                // There is no detach here, because this state is entered from onComplete, which
                // already cleared the store listener.
                case STATE_ASKED_LOAD:

                    if (needsDownload)
                        dismissProgress();
                    break;
                case STATE_MANIFEST_DOWNLOAD:
                    detachAndCancel();

                    if (needsDownload && progress != null)
                        progress.finish();
                    break;
            }

            if (state != newState) {
                throw new ConcurrentModificationException("state was concurrently changed while leaving state");
            }

            // enter the new state
            switch (newState) {
                case STATE_STARTED:
                    restartDownload();
                    break;
                case STATE_ASK_LOAD:
                    startDownload(needsDownload, true);
                    break;
                case STATE_ASKED_LOAD:
                    if (!needsDownload) {
                        newState = STATE_MANIFEST_DOWNLOAD;
                        continue;
                    }

                    // The size is shown after dividing by 1024 twice, to three significant digits;
                    // for example, 5,242,880 gives 5.00. A size of 0 or less leaves the
                    // placeholder empty.
                    int size = store.getTempDownloadSize();
                    String min = size > 0 ? super.getContext().getString(R.string.LoadingView_manifest_download_text_manifestsize, String.format("%.3g", (size / 1024f / 1024f))) : "";
                    // Load continues to MANIFEST_DOWNLOAD. The negative button and back both
                    // cancel the dialog, and its cancel listener fails the step with aborted set.
                    AlertDialog dialog = new AlertDialog.Builder(super.getContext()).setTitle(R.string.LoadingView_manifest_download_title).setOnCancelListener(
                            new DownloadCancelListener(this))
                            .setPositiveButton(R.string.load, new LoadClickListener(this)).setNegativeButton(R.string.cancel, new BackgroundCancelClickListener())
                            .setMessage(super.getContext().getString(R.string.LoadingView_manifest_download_text, min)).create();
                    dialog.show();
                    break;
                case STATE_MANIFEST_DOWNLOAD:
                    startDownload(needsDownload, false);
                    break;
                case STATE_ROUTES:
                    restartDownload();
                    break;
                // If there is still no manifest, an error dialog offers a retry. Otherwise the
                // cleanup task runs and moves the step to FINISHED when it is done.
                case STATE_CLEANUP:
                    if (store.hasManifest()) {
                        FavoritePointStore points = FavoritePointStore.getInstance();
                        FavoriteTimetableStore tts = FavoriteTimetableStore.getInstance();
                        task = AsyncTaskExecutor.executeTask(new CacheCleanupTask(this, points, tts));
                    }
                    else {
                        buildErrorDialog().setMessage(R.string.dialog_nomanifest_msg).setTitle(R.string.dialog_nomanifest_title).show();
                    }
                    break;
                // After reporting done, a non-visible update starts with the download-disabled
                // flag off, and onComplete applies its temp manifest if one is ready.
                case STATE_FINISHED:
                    notifyFinished();
                    startDownload(false, false);
                    break;
            }

            return;
        }
    }

    @Override
    public void onStart() {
        // Called from the coordinator's begin; it detaches the notification that onFinished(false)
        // added.
        if (progress != null && notification != null) {
            progress.removeListener(notification);

            notification = null;
        }
    }

    @Override
    public void onFinished(boolean success) {
        // After an unsuccessful finish, progress keeps being reported through a notification built
        // with the pending intent.
        if (progress != null && !success) {
            notification = new ManifestDownloadNotification(super.getContext(), getPendingIntent());
            progress.addListener(notification);
        }
    }

    @Override
    public void onStop() {
        if (progress != null) {
            progress.release();
            progress = null;
        }
    }

    @Override
    public void onPause() {
        // 1000 matches no state, so the current state's leave actions run and nothing is entered;
        // isDone then stays false.
        setState(1000);
    }

    /**
     * With download set and no network, an error dialog is shown and the step fails without
     * aborted; retry re-enters MANIFEST_DOWNLOAD.
     */
    private void startDownload(boolean download, boolean showInterface) {
        if (download && !NetworkUtils.isNetworkAvailable(super.getContext())) {
            buildErrorDialog().setTitle(R.string.LoadingView_manifest_noonlineconnection_title).setMessage(R.string.LoadingView_manifest_noonlineconnection_text)
                    .show();

            super.notifyResult(false);
        }
        else {
            store.setManifestOnly(false);
            // showInterface is passed on as the download-disabled flag: true in ASK_LOAD, and
            // false in MANIFEST_DOWNLOAD and FINISHED.
            store.setDownloadDisabled(showInterface);

            if (download) {
                progress = new ProgressDispatcher();

                progress.addListener(new ProgressDialogView(super.getContext(), createProgressDialog(showInterface)));

                progress.start();
            }

            registerListener();
        }
    }

    /**
     * The ask phase gets a spinner and the download phase a horizontal bar. Neither is cancelable
     * by back, and only its cancel button fails the step.
     */
    private ProgressDialog createProgressDialog(boolean showInterface) {
        ProgressDialog rv = new ProgressDialog(super.getContext());

        if (showInterface) {
            rv.setTitle(R.string.LoadingView_manifest_predownloading_title);
            rv.setMessage(super.getContext().getString(R.string.LoadingView_manifest_predownloading_text));
            rv.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        }
        else {
            rv.setTitle(R.string.LoadingView_manifest_downloading_title);
            rv.setMessage(super.getContext().getString(R.string.LoadingView_manifest_downloading_text));
            rv.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }

        rv.setCancelable(false);
        rv.setButton(DialogInterface.BUTTON2, super.getContext().getString(R.string.cancel), new DownloadCancelClickListener());
        rv.setOnCancelListener(new ProgressCancelListener(this));
        return rv;
    }

    /**
     * Sets this step as the store listener, then starts the update task and keeps it so that a
     * later leave can cancel it.
     */
    private void registerListener() {
        store.setListener(this);
        task = store.startUpdateTask();
    }

    private void restartDownload() {
        store.setManifestOnly(true);
        registerListener();
    }

    private void detachAndCancel() {
        store.setListener(null);

        if (task != null)
            task.cancel(true);
    }

    private void dismissProgress() {
        if (progress != null) {
            progress.release();
            progress = null;
        }
    }

    @Override
    public void onProgress(Integer... currentAndMax) {
        // Only the visible download shows progress. Values are divided by 1024, so 3,145,728 of
        // 10,485,760 gives 3072 of 10240, and fewer than two values switch the bar to
        // indeterminate.
        if (state == STATE_MANIFEST_DOWNLOAD && progress != null) {
            if (currentAndMax.length >= 2) {
                progress.setProgress(currentAndMax[0] / 1024);
                progress.setMax(currentAndMax[1] / 1024);
                progress.setIndeterminate(false);
            }
            else {
                progress.setIndeterminate(true);
            }

            progress.notifyUpdate();
        }
    }

    @Override
    public void onComplete(boolean success) {
        // Detaches first; the next state attaches again if it starts a new task.
        store.setListener(null);

        switch (state) {
            case STATE_STARTED:
                if (store.isUpToDate() && success)
                    setState(STATE_CLEANUP);
                else if (needsDownload)
                    setState(STATE_ASK_LOAD);
                else
                    setState(STATE_MANIFEST_DOWNLOAD);
                break;
            case STATE_ASK_LOAD:
                if (needsDownload)
                    setState(STATE_ASKED_LOAD);
                else
                    setState(STATE_MANIFEST_DOWNLOAD);
                break;
            case STATE_MANIFEST_DOWNLOAD:
                if (progress != null) {
                    progress.finish();
                    progress.notifyUpdate();
                }

                // The temp manifest is applied here only when there was no manifest yet; otherwise
                // it waits for the update run in FINISHED.
                if (!store.hasManifest() && store.isTempManifestReady())
                    store.applyTempManifest();

                setState(STATE_ROUTES);
                break;
            case STATE_ROUTES:
                setState(STATE_CLEANUP);

                break;
            case STATE_FINISHED:
                if (store.isTempManifestReady())
                    store.applyTempManifest();
                break;
        }
    }

    private AlertDialog.Builder buildErrorDialog() {
        return new AlertDialog.Builder(super.getContext()).setIcon(android.R.drawable.ic_dialog_alert).setNegativeButton(R.string.cancel, new NoManifestCancelClickListener())
                .setPositiveButton(R.string.btn_retry, new RetryClickListener(this))
                .setOnCancelListener(new NoConnectionCancelListener(this));
    }

}
