package de.rendavia.mticket.services.sync.tickets;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.ticket.AnonymousTickets;
import de.rendavia.mticket.model.ticket.TicketCredits;
import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.services.resources.FileUtils;
import de.rendavia.mticket.services.sync.SyncService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import app.storage.LogUtils;
import app.storage.ListUtils;
import app.storage.SyncManager;
import app.storage.TicketDatabase;
import app.storage.MessageException;
import app.storage.HttpException;
import app.storage.ErrorException;
import app.storage.ResourceUtils;
import app.storage.CreditTable;
import app.storage.TicketMetaTable;
import app.storage.TicketTable;
import app.storage.TicketMeta;
import app.storage.FileDownloadRequest;
import app.storage.AnonymousTicketSyncRequest;
import app.storage.StringResources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Syncs ticket metadata. It fetches credits and the server's purchase ids, deletes local tickets
 * the server no longer lists, keeps the template colour file current, and downloads metadata for
 * new ids in batches.
 */
public class TicketSyncService extends SyncService<AnonymousTicketSyncRequest> {

    public static final String TAG = TicketSyncService.class.getSimpleName();

    /**
     * Result code if metadata download started (first step)
     *
     * @see #getServiceResultBundle()
     * @see #start(Context, ResultReceiver, boolean)
     */
    public static final int RESULT_META_STARTED = 2;

    /**
     * Result code if metadata download finished (second step)
     *
     * @see #getServiceResultBundle()
     * @see #start(Context, ResultReceiver, boolean)
     */
    public static final int RESULT_META_DOWNLOAD_FINISHED = 3;

    /**
     * Result code if metadata download finished (second step failed)
     *
     * @see #getServiceResultBundle()
     * @see #start(Context, ResultReceiver, boolean)
     */
    public static final int RESULT_META_DOWNLOAD_FAILED = 4;

    /**
     * Result code if metadata download stopped (second step)
     *
     * @see #getServiceResultBundle()
     * @see #start(Context, ResultReceiver, boolean)
     */
    public static final int RESULT_META_STOPPED = 5;

    /**
     * bundle variable: number of meta data to download
     */
    public static final String KEY_META_COUNT = TAG + "meta_count";

    /**
     * bundle variable: list of ticket ids of a meta data request
     */
    public static final String KEY_META_TICKET_LIST = TAG + "meta_ticket_list";

    /**
     * 15 minutes in milliseconds ((15*60)*1000)
     */
    public static final long CACHE_TIME_MS = 900000;

    /**
     * bundle variable: true if tickets were deleted or meta data was downloaded
     */
    public static final String CHANGED = "changed";

    /**
     * file name for the color file with information about the colors of each ticket template
     */
    private static final String COLOR_FILE_NAME = "ticket_template_colors";

    /**
     * number of attempts to download a file
     */
    private static final int RETRY_COUNT = 3;

    /**
     * how many meta data should be downloaded in one request
     */
    private static final int TICKETS_PER_REQUEST = 10;

    /**
     * ticket meta data downloader thread count
     */
    private static final int NUMBER_OF_THREADS = 1;

    private static long start_timestamp;

    private static Intent sIntent;
    private boolean mChanged;

    /**
     * Receives a list of all purchase ids which are still possible to show and checks if there are already
     * meta data for the ticket stored. If not the meta data will be downloaded. All other metadata which is
     * not contained within the new received list will be deleted.
     *
     * There is a throttle behavior to check if not to much sync was done in the last {@link #CACHE_TIME_MS} interval.
     *
     * @param context   any {@link Context}
     * @param receiver  any {@link ResultReceiver}
     * @param forceSync if force sync is set to true the interval is not checked.
     * @return true if the sync service was started, otherwise false
     */
    public static boolean start(final Context context, final ResultReceiver receiver, boolean forceSync) {
        boolean success = false;
        // forceSync skips both the change checks and the time throttle.
        boolean doStart = false;
        // start sync if no cache or cache invalid
        if (forceSync) {
            doStart = true;
        } else {
            // start sync if the instance, the language or the version has changed
            String language = ResourceUtils.getLocaleText(context.getResources()).toString();
            // The || stops at the first true, so the later update calls are skipped for this
            // start.
            if (SyncManager.updateTickeosInstance(context)
                    || SyncManager.updateLanguage(context, language)
                    || SyncManager.updateTickeosVersion(context)) {
                doStart = true;
            } else {
                // If the stored time lies ahead of now, a sync is forced rather than waiting.
                // Otherwise the 15-minute window must have passed: with lastSync 1,000,000 a sync
                // starts at now 1,900,001 but not at 1,900,000.
                long now = SystemClock.uptimeMillis();
                long lastSync = SyncManager.getLastTicketSync(context);
                if (lastSync > now) {
                    // the service might have run before time got wrong
                    doStart = true;
                } else if (now > lastSync + TicketSyncService.CACHE_TIME_MS) {
                    doStart = true;
                }
            }
        }

        // if service is not running ... start it
        if (doStart && !isRunning(context)) {
            sIntent = new Intent(context, TicketSyncService.class);
            sIntent.putExtra("result_receiver", receiver);

            if(Build.VERSION.SDK_INT >= 26 && !isServiceRunningInForeground(context, context.getClass())){
                context.startForegroundService(sIntent);
            } else {
                context.startService(sIntent);
            }

            success = true;
        }

        return success;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(Build.VERSION.SDK_INT >= 26){
            // Differs from TicketDownloadService's 1111, so both can hold a foreground
            // notification.
            startForeground(4444, buildForegroundNotification());
        }
    }

    private Notification buildForegroundNotification() {
        Notification notification = null;

        android.support.v4.app.NotificationCompat.Builder b = new android.support.v4.app.NotificationCompat.Builder(this);

        b.setOngoing(true)
                .setContentTitle(this.getString(StringResources.notification_sync_widget_title))
                .setContentText(this.getString(StringResources.notification_download_resources_message))
                .setSmallIcon(R.drawable.sync_notification_anim)
                .setTicker(this.getString(StringResources.notification_download_resources_title));

        if(Build.VERSION.SDK_INT >= 26){
            b.setChannelId(buildNotificationChannel(this.getString(StringResources.notification_channel_description),
                    this.getString(StringResources.notification_channel_name),
                    String.valueOf(StringResources.notification_channel_id)));
        }

        notification = b.build();

        return notification;
    }

    private String buildNotificationChannel(String description, CharSequence name, String ID) {

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel mChannel = new NotificationChannel(ID, name, importance);
        mChannel.setDescription(description);
        mChannel.enableLights(false);
        mChannel.enableVibration(false);
        notificationManager.createNotificationChannel(mChannel);

        return ID;
    }

    public static boolean isRunning(final Context context) {
        return isRunning(context, TicketSyncService.class.getName());
    }

    /**
     * Builds its own intent, so it works even when sIntent is null.
     */
    public static void stop(final Context context) {
        Intent mServiceIntent = new Intent(context, TicketSyncService.class);
        context.stopService(mServiceIntent);
    }

    public TicketSyncService() {
        super(TAG, MobileShopPrefKey.LAST_TICKET_SYNC);
    }

    @Override
    protected String getServiceName() {
        return TAG;
    }

    @Override
    protected void handleIntent(Intent intent) throws MessageException, HttpException, ErrorException, IOException {
        mChanged = false;
        TicketMetaTable metaPeer = new TicketMetaTable(this
                .getApplicationContext(), mDatabaseProvider);

        List<TicketMeta> anonymous = metaPeer.getAnonymous();
        AnonymousTickets anonymousTickets = new AnonymousTickets(anonymous);
        mSyncRequest = AnonymousTicketSyncRequest.create(getApplicationContext(), anonymousTickets);
        TicketCredits credits = (TicketCredits) mSyncRequest.execute();
        // With null credits the service reports -1 and skips super.handleIntent, so no success
        // result is sent.
        if (credits != null) {
            CreditTable creditPeer = new CreditTable(getApplicationContext(), mDatabaseProvider, BackendManager.getActiveBackend().getId());
            creditPeer.replaceList(credits.getCredits());
            // now ... check all list and ensure that the app state is up-to-date ...
            List<String> tickets = metaPeer.getPurchaseIds(BackendManager.getActiveBackend().getId());
            List<String> others = credits.getTickets();

            int deleted = deleteTickets(others, tickets);

            // update Ticket template colors
            verifyTicketTemplateColorsResource(credits.getTicketTemplateColors());

            int metaDownload = downloadMetadata(getReceiver(intent), others, tickets);

            // Reported to the receiver under CHANGED by sendSuccessResult.
            if (deleted > 0 || metaDownload > 0) {
                mChanged = true;
            }

            super.handleIntent(intent);
        } else {
            sendResult(intent, -1, getServiceResultBundle());
            LogUtils.logErrorMessage(TAG, "Returned " + TicketCredits.class.getSimpleName() + " object is null");
        }
    }

    /**
     * A null resource removes the colour file. A missing file is downloaded, and an existing one
     * is downloaded again only when its SHA-1 differs, ignoring case. Download errors are logged,
     * not thrown, so the sync continues.
     */
    private void verifyTicketTemplateColorsResource(TicketResource resource) {
        // create file object
        File colorFile = getTicketTemplateColorFile(this);

        // empty data or no data
        if (resource == null) {
            // delete file if present
            if (colorFile.exists()) {
                colorFile.delete();
            }
            return;
        }

        // no file present
        if (!colorFile.exists()) {
            try {
                downloadFile(resource, colorFile, RETRY_COUNT);
            } catch (Exception e) {
                LogUtils.logThrowable(TAG, e);
            }
            return;
        }

        // file present ... but invalid hash
        String hash = FileUtils.getSha1(colorFile);
        if (hash == null || !hash.equalsIgnoreCase(resource.getHash())) {
            try {
                downloadFile(resource, colorFile, RETRY_COUNT);
            } catch (Exception e) {
                LogUtils.logThrowable(TAG, e);
            }
        }
    }

    /**
     * Lives under the app's files directory in the "tick" subfolder.
     */
    public static File getTicketTemplateColorFile(Context context) {
        return new File(context.getFilesDir() + File.separator
                + "tick" + File.separator
                + COLOR_FILE_NAME);
    }

    /**
     * Tries up to retry times and deletes the destination after each attempt whose check fails. It
     * returns false when all attempts fail, and makes no attempt for retry of 0 or less. An
     * exception from execute ends the loop at once.
     */
    private boolean downloadFile(TicketResource resource, File destination, int retry)
            throws MessageException, HttpException, ErrorException, IOException {
        for (; retry > 0; --retry) {
            FileDownloadRequest request = FileDownloadRequest.create(this, resource, destination);
            //Success of download get checked and throwing of exceptions
            request.execute();

            //If File is successful get processed return true
            if (resource.getHash().equalsIgnoreCase(request.getSavedPath())) {
                return true;
            } else {
                destination.delete();
                continue;
            }
        }
        return false;
    }

    private int deleteTickets(List<String> others, List<String> tickets) {
        // Copied so removeAll leaves the caller's list unchanged.
        List<String> list = new ArrayList<>(tickets);

        list.removeAll(others);
        if (list.size() > 0) {
            TicketTable ticketPeer = new TicketTable(getApplicationContext(), TicketDatabase.getInstance(getApplicationContext()));
            return ticketPeer.deleteByPurchaseIds(list, BackendManager.getActiveBackend().getId());
        }

        return 0;
    }

    private int downloadMetadata(ResultReceiver receiver, List<String> others, List<String> tickets) {

        // New ids are the server's ids minus the local ones.
        List<String> list = new ArrayList<>(others);
        list.removeAll(tickets);

        if (list.size() > 0) {

            // inform receiver about meta count ... but only if any meta data is going to be downloaded
            Bundle data = getServiceResultBundle();
            data.putInt(KEY_META_COUNT, list.size());
            sendResult(receiver, RESULT_META_STARTED, data);

            // create list of lists for each ticket add new list if limit is reached
            List<List<String>> ticketLists = ListUtils.partition(list, TICKETS_PER_REQUEST);

            // One count per batch returned by ListUtils.partition.
            CountDownLatch latch = new CountDownLatch(ticketLists.size());

            // A single thread runs the batches one after another.
            ExecutorService threadPool = Executors.newFixedThreadPool(NUMBER_OF_THREADS);
            for (List<String> ticketList : ticketLists) {
                threadPool.execute(new MetaDownloadRunnable(this, receiver, latch, ticketList));
            }
            // Each MetaDownloadRunnable counts down in finally, so this wait ends even when
            // batches fail.
            try {
                // wait until all threads are finished
                latch.await();
            } catch (InterruptedException e) {
                LogUtils.logErrorMessage(TAG, "downloadMetadata() " + e.getClass().getSimpleName() + ": " + e.getMessage());
            } finally {
                // Sent even when the wait is interrupted.
                threadPool.shutdown();
                sendResult(receiver, RESULT_META_STOPPED, getServiceResultBundle());
            }
        }

        // Returns the number of new ids, not the number downloaded, so failed batches still mark
        // the sync as changed.
        return list.size();
    }

    @Override
    public void onDestroy() {
        sIntent = null;
        super.onDestroy();
    }

    @Override
    protected void sendSuccessResult(Intent intent) {
        Bundle data = getServiceResultBundle();
        data.putBoolean(CHANGED, mChanged);
        sendResult(getReceiver(intent), 1, data);
    }
}
