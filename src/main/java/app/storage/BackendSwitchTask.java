/*
 * Switches the app to another backend off the UI thread while a progress dialog is shown. When the
 * requested backend differs from the active one, doInBackground stops widget updates and waits
 * until the manifest sync, ticket sync and ticket download services stop. It then clears products,
 * messages, message history and two stored preferences, and requests a logout if a session exists.
 * In every case a non-null backend is then stored and selected. onPostExecute dismisses the
 * dialog, refreshes the products widget and restarts the activity only when the backend actually
 * changed.
 */
package app.storage;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.SystemClock;

import de.rendavia.mticket.TickeosActivity;
import de.rendavia.mticket.backend.Backend;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.services.sync.manifest.ManifestSyncService;
import de.rendavia.mticket.services.sync.tickets.TicketDownloadService;
import de.rendavia.mticket.services.sync.tickets.TicketSyncService;
import de.rendavia.mticket.services.widget.AppWidgetUpdateService;
import de.rendavia.mticket.services.widget.ProductsAppWidgetProvider;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;
import de.rendavia.mticket.sharedprefs.MobileShopSession;

public class BackendSwitchTask extends AsyncTask<Backend, Void, Boolean> {

    private static final String TAG = BackendSwitchTask.class.getSimpleName();

    private TickeosActivity activity;
    private ProgressDialog progressDialog;

    @Override
    protected void onPreExecute() {

        // The dialog is built on the activity given to the constructor; onPreExecute runs on the
        // UI thread before doInBackground starts.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setTitle(StringResources.dialog_progress_wait_title);
        progressDialog.setMessage(activity.getString(StringResources.progress_backend_change));
        // With cancelable false, the back key does not close the dialog; only onPostExecute
        // dismisses it.
        progressDialog.setCancelable(false);

        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Backend... backends) {
        // Stays false when the argument is null or equals the active backend, and onPostExecute
        // then skips the restart.
        boolean backendChanged = false;

        // Only the first varargs element is read; calling execute with no arguments makes this
        // index throw.
        if (backends[0] != null) {
            // This comparison must happen before setActiveBackend below, because after that call
            // the two would always match.
            if (!backends[0].equals(BackendManager.getActiveBackend())) {
                MobileShopPrefs.remove(activity, MobileShopPrefKey.SELECTED_PRODUCT_CATEGORY_ID);

                // stop widget updates
                AppWidgetUpdateService.stop(activity);

                /* Wait for ManifestSyncService */
                while (ManifestSyncService.isRunning(activity)) {
                    new StringBuilder().append(ManifestSyncService.TAG).append(" is still running");
                    // Each loop polls isRunning every 250 ms with no timeout, so the background
                    // thread blocks for as long as the service reports it is running. All three
                    // waits finish before any table is cleared.
                    SystemClock.sleep(250L);
                }
                /* Wait for TicketSyncService */
                while (TicketSyncService.isRunning(activity)) {
                    new StringBuilder().append(TicketSyncService.TAG).append(" is still running");
                    SystemClock.sleep(250L);
                }
                /* Wait for TicketDownloadService */
                while (TicketDownloadService.isRunning(activity)) {
                    new StringBuilder().append(TicketDownloadService.TAG).append(" is running");
                    SystemClock.sleep(250L);
                }

                // clears all Products
                TicketDatabase db = TicketDatabase.getInstance(activity);
                ProductDao productDao = new ProductDao(activity, db);
                productDao.clearAll();
                // The last manifest sync preference is removed together with the product rows.
                MobileShopPrefs.remove(activity, MobileShopPrefKey.LAST_MANIFEST_SYNC);

                // clears the messages
                MessageTable messageDao = new MessageTable(activity, db);
                messageDao.clearAll();
                MessageHistoryTable mht = new MessageHistoryTable(activity, db);
                mht.clearAll();

                if (MobileShopSession.isLoggedIn(activity)) {
                    // A logout is requested only when a session is active.
                    MobileShopSession.requestLogout(activity);
                }
                backendChanged = true;
            }

            // Runs even when the backend is unchanged, so the same backend is stored and selected
            // again.
            BackendManager.setActiveBackend(activity, backends[0]);
            BackendManager.selectActiveBackend(activity);
        }

        return backendChanged;
    }

    @Override
    protected void onPostExecute(Boolean backendChanged) {

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        /* Update the products widget. */
        ProductsAppWidgetProvider.updateProducts(activity, false);

        /* If Backend was changed, we need to recreate/restart the activity. */
        if (backendChanged) {
            // The flag is set before whichever of the three exits below is taken.
            activity.setBackendChanged(true);

            // This code is handed back through setResult when another activity started this one
            // for a result.
            int backendChangedResult = 195935983;

            // There are three exits: give a result to the caller, recreate in place, or finish
            // and start again without animation.
            if (activity.getCallingActivity() != null) {
                // The caller receives the result code, and this activity ends instead of
                // restarting itself.
                activity.setResult(backendChangedResult);
                activity.finish();

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && activity.getParent() == null) {

                // recreate is used only from API level 11 (HONEYCOMB) on and only when the
                // activity is not embedded in a parent activity.
                activity.recreate();

            } else {
                Intent currentIntent = activity.getIntent();
                // Transitions are overridden with 0, 0 before finish and again after
                // startActivity, and the intent carries FLAG_ACTIVITY_NO_ANIMATION. The restart
                // reuses the activity's own intent, so its extras are kept.
                activity.overridePendingTransition(0, 0);
                currentIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                activity.finish();
                activity.startActivity(currentIntent);

                activity.overridePendingTransition(0, 0);
            }
        }
    }

    /**
     * Keeps a strong reference to the activity for the whole life of the task.
     */
    public BackendSwitchTask(TickeosActivity activity) {
        super();

        this.activity = activity;
    }
}
