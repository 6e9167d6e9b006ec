/*
 * Runs as a background service that removes expired ticket templates and downloads missing ones,
 * or only the requested ones. The static start() refuses to launch a second instance and remembers
 * the launch intent so stop() can target it; onDestroy clears that intent again. handleIntent
 * loads all metadata for the backend, deletes the expired templates, chooses the tickets to fetch
 * and hands them to downloadTicketTemplates. That method runs one TicketTemplateTask per ticket on
 * a thread pool and waits on mLatch until every task has counted down. On API 26 and above the
 * service goes to the foreground in onCreate, which pairs with the startForegroundService call in
 * start().
 */
package de.rendavia.mticket.services.sync.tickets;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.ResultReceiver;
import android.support.v4.app.NotificationCompat;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.services.BaseHttpService;
import de.rendavia.mticket.services.log.LogService;

import app.storage.DeviceInfo;
import app.storage.TicketMetaTable;
import app.storage.TicketTable;
import app.storage.TicketStorageHelper;
import app.storage.TicketMeta;
import app.storage.TicketInfo;
import app.storage.StringResources;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TicketDownloadService extends BaseHttpService {

    public static final String TAG = TicketDownloadService.class.getSimpleName();

    /**
     * bundle variable: contains the ticket id {@link String}
     */
    public static final String TICKET_ID = "ticket_id";

    /**
     * result code if downloading of all tickets has finished
     *
     * @see #getServiceResultBundle()
     * @see #start(Context, ResultReceiver)
     */
    public static final int RESULT_ALL_TICKETS_FINISHED = 2;

    /**
     * intent extra: list of ticket ids for which the ticket template should be downloaded
     */
    private static final String TICKET_IDS_TO_DOWNLOAD = "ticket_ids_to_download";

    private static long sTimestampStart;
    /**
     * Static so the static stop() can reach the running instance's intent; it is null before the
     * first start and again after onDestroy, in which case stop() does nothing.
     */
    private static Intent sIntent;
    /**
     * Created in onCreate; handleIntent relies on it, so it must not be used before onCreate has
     * run.
     */
    protected TicketMetaTable mMetaPeer;
    /**
     * Replaced on each downloadTicketTemplates call and counted down by every TicketTemplateTask
     * in its finally; tasks read it directly through the service reference.
     */
    protected CountDownLatch mLatch;

    public TicketDownloadService() {
        super(TAG);
    }

    /**
     * Starts {@link TicketDownloadService} for downloading ticket templates for all tickets.
     *
     * @param context  any context
     * @param receiver any {@link ResultReceiver}
     * @return true if the service was started, otherwise false
     */
    public static boolean start(final Context context, final ResultReceiver receiver) {
        return start(context, receiver, null);
    }

    /**
     * Starts {@link TicketDownloadService} for downloading ticket templates for the provided ticket
     * identifier.
     *
     * @param context  any context
     * @param receiver any {@link ResultReceiver}
     * @param ticketIds A list with all ticket identifiers for which the ticket
     *                 template should be downloaded or null if all ticket templates should be
     *                 downloaded
     * @return true if the service was started, otherwise false
     */
    public static boolean start(final Context context, final ResultReceiver receiver, final ArrayList<String> ticketIds) {
        // Stays false when an instance is already running, so a second call neither replaces the
        // receiver nor changes the ticket selection.
        boolean success = false;

        // if service is not running ... start it
        if (!isRunning(context)) {
            sTimestampStart = System.currentTimeMillis();

            sIntent = new Intent(context, TicketDownloadService.class);
            sIntent.putExtra("result_receiver", receiver);

            // A null or empty list leaves the extra out, so handleIntent falls back to every
            // ticket lacking a template. For example, passing an empty list downloads all missing
            // templates rather than nothing.
            if (ticketIds != null && ticketIds.size() > 0) {
                sIntent.putStringArrayListExtra(TICKET_IDS_TO_DOWNLOAD, ticketIds);
            }
            // A foreground start obliges the service to call startForeground soon, which onCreate
            // does on the same API levels.
            if(Build.VERSION.SDK_INT >= 26 && !isServiceRunningInForeground(context, context.getClass())){
                context.startForegroundService(sIntent);
            } else {
                context.startService(sIntent);
            }

            success = true;
        }

        return success;
    }

    /**
     * @param context any {@link android.content.Context}
     * @return true if TicketDownloadService is running
     */
    public static boolean isRunning(final Context context) {
        return isRunning(context, TicketDownloadService.class.getName());
    }

    /**
     * stops {@link TicketDownloadService}
     *
     * @param context any {@link android.content.Context}
     */
    public static void stop(final Context context) {
        if (sIntent != null) {
            context.stopService(sIntent);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if(Build.VERSION.SDK_INT >= 26){
            // Must run on API 26 and above, because start() may have used startForegroundService,
            // which requires the service to promote itself.
            startForeground(1111, buildForegroundNotification());
        }

        mMetaPeer = new TicketMetaTable(this.getApplicationContext(), this.mDatabaseProvider);
    }

    /**
     * Builds an ongoing download notification; on API 26 and above it attaches a channel, which
     * those versions need before the notification can be shown.
     */
    private Notification buildForegroundNotification() {
        Notification notification = null;

        NotificationCompat.Builder b = new NotificationCompat.Builder(this);

        b.setOngoing(true)
                .setContentTitle(this.getString(StringResources.notification_download_resources_title))
                .setContentText(this.getString(StringResources.notification_download_resources_message))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(this.getString(StringResources.notification_download_resources_title));

        if(Build.VERSION.SDK_INT >= 26){
            b.setChannelId(buildNotificationChannel(this.getString(StringResources.notification_channel_description),
                    this.getString(StringResources.notification_channel_name),
                    String.valueOf(StringResources.notification_channel_id)));
        }

        notification = b.build();

        return notification;
    }

    /**
     * Registers a low-importance channel without lights or vibration and returns the given ID, so
     * the result can be passed straight to setChannelId.
     */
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

    @Override
    protected String getServiceName() {
        return TAG;
    }

    @Override
    protected void handleIntent(Intent intent) {

        List<TicketMeta> list = mMetaPeer.getAllForBackend();

        // Expired templates are deleted before the selection step, and both selectors skip expired
        // metadata, so an expired template is never downloaded again here.
        TicketStorageHelper.deleteTicketTemplates(this, getExpiredTicketTemplates(list));

        BackendManager.getActiveBackend();

        // With ids given, each listed ticket whose template has not expired is fetched even if it
        // already has a template. Without ids, only tickets lacking a template are fetched.
        downloadTicketTemplates(intent.hasExtra(TICKET_IDS_TO_DOWNLOAD) ?
                getTicketsToDownload(list, intent.getStringArrayListExtra(TICKET_IDS_TO_DOWNLOAD)) :
                getTicketsToDownload(list), intent);
    }

    /**
     * Returns an empty list for null input, and only metadata that both has a template and is
     * expired is selected.
     */
    protected List<TicketMeta> getExpiredTicketTemplates(List<TicketMeta> list) {
        List<TicketMeta> result = new ArrayList<TicketMeta>();
        if (list != null) {
            for (TicketMeta meta : list) {
                if (meta.isHasTemplate() && meta.isTemplateExpired(this)) {
                    result.add(meta);
                }
            }
        }
        return result;
    }

    /**
     * Clears stored content per purchase id and backend key; a null list does nothing.
     */
    protected void deleteAztecContent(List<TicketMeta> list) {
        if (list != null) {
            TicketTable table = new TicketTable(getApplicationContext(), mDatabaseProvider);
            for (TicketMeta meta : list) {
                table.clearAztecContent(meta.getPurchaseId(), meta.getBackendKey());
            }
        }
    }

    private List<TicketInfo> getTicketsToDownload(List<TicketMeta> list, List<String> ticketIds) {
        List<TicketInfo> result = new ArrayList<TicketInfo>();
        if (list != null) {
            for (TicketMeta meta : list) {
                TicketMeta.initBackend();
                // Matching is by purchase id against the requested ids; a requested id absent from
                // the stored metadata is silently ignored.
                if (ticketIds.contains(meta.getPurchaseId()) && !meta.isTemplateExpired(this)) {
                    result.add(meta.toSummary());
                }
            }
        }
        return result;
    }

    protected List<TicketInfo> getTicketsToDownload(List<TicketMeta> list) {
        List<TicketInfo> result = new ArrayList<TicketInfo>();
        if (list != null) {
            for (TicketMeta meta : list) {
                TicketMeta.initBackend();
                if (!meta.isHasTemplate() && !meta.isTemplateExpired(this)) {
                    result.add(meta.toSummary());
                }
            }
        }
        return result;
    }

    protected void downloadTicketTemplates(List<TicketInfo> tickets, Intent intent) {
        // The count equals the number of tasks because each task counts down once. With zero
        // tickets, await returns at once, the log service is skipped and the finished result is
        // still sent.
        mLatch = new CountDownLatch(tickets.size());

        ExecutorService threadPool = Executors.newFixedThreadPool(DeviceInfo
                .getThreadCount(this));
        for (TicketInfo ticket : tickets) {
            threadPool.execute(new TicketTemplateTask(this, ticket, intent));
        }
        try {
            // Blocks the thread handling the intent until every task has finished, so the finished
            // result follows all per-ticket results.
            mLatch.await();
            if (tickets.size() > 0) {
                // update log service, might be needed
                LogService.start(getApplicationContext());
            }
        } catch (InterruptedException ignored) {
        } finally {
            // shutdown stops the pool from taking new tasks but lets already queued ones run to
            // completion.
            threadPool.shutdown();
            BackendManager.getActiveBackend();
            sendResult(intent, RESULT_ALL_TICKETS_FINISHED, getServiceResultBundle());
        }
    }

    @Override
    public void onDestroy() {
        sIntent = null;
        super.onDestroy();
    }

    @Override
    protected void sendSuccessResult(Intent intent) {
        // Reports result code 1 to the receiver carried in the intent's extras.
        sendResult(getReceiver(intent), 1, getServiceResultBundle());
    }
}
