/*
 * Keeps locally stored resource files in line with the backend's resource list, running as a
 * BaseHttpService and in the foreground on Android O and later. ACTION_UPDATE compares the
 * intent's hash with the stored one and, if they differ, fetches the resource set, stores the new
 * hash and list, deletes files no longer listed and announces changed entries. ACTION_VERIFY only
 * rechecks the stored list. In both cases each resource file is hashed and downloaded again on a
 * mismatch, with local broadcasts reporting progress and the end of the run.
 */
package de.rendavia.mticket.services.resources;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.model.resource.TicketResource;
import de.rendavia.mticket.model.resource.TicketResourceSet;
import de.rendavia.mticket.services.BaseHttpService;

import app.storage.ErrorException;
import app.storage.FileDownloadRequest;
import app.storage.GetSettingsRequest;
import app.storage.HttpException;
import app.storage.MessageException;
import app.storage.ResourceDao;
import app.storage.StringResources;
import app.storage.TicketDatabase;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ResourceService extends BaseHttpService {
    private static final String TAG = ResourceService.class.getSimpleName();

    public static final String ACTION_VERIFY = ResourceService.class.getName() + ".VERIFY";
    public static final String ACTION_UPDATE = ResourceService.class.getName() + ".UPDATE";
    public static final String EXTRA_HASH = ResourceService.class.getName() + ".HASH";
    public static final String EXTRA_BACKEND = ResourceService.class.getName() + ".BACKEND";
    public static final String ACTION_FILE_LOADED = ResourceService.class.getName() + ".FILE_LOADED";
    public static final String ACTION_FINISHED = ResourceService.class.getName() + ".FINISHED";
    public static final String RESULT_RESOURCE = ResourceService.class.getName() + ".RESOURCE";
    public static final String RESULT_PATH = ResourceService.class.getName() + ".PATH";
    public static final String RESULT_SUCCESS = ResourceService.class.getName() + ".SUCCESS";

    private static final int MODE_VERIFY = 0;
    private static final int MODE_UPDATE = 1;

    private static final int STATE_IDLE = 0;
    private static final int STATE_WORKING = 1;
    /**
     * Static, so it is shared by every instance and read by isWorking; handleIntent sets it to
     * working once the action is recognised and back to idle on each exit path after that.
     */
    private static int sState = STATE_IDLE;

    private static final int DOWNLOAD_TRY_COUNT = 3;

    /**
     * No-argument constructor, which the framework uses to create the service.
     */
    public ResourceService() {
        super(ResourceService.class.getName());
    }

    public ResourceService(String name) {
        super(name);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // On Android O and later the service is put in the foreground with this notification;
            // 3333 is the notification id.
            startForeground(3333, buildForegroundNotification());
        }
    }

    private Notification buildForegroundNotification() {
        final NotificationCompat.Builder b = new NotificationCompat.Builder(this);
        b.setOngoing(true)
                .setContentTitle(getString(StringResources.notification_download_resources_title))
                .setContentText(getString(StringResources.notification_download_resources_message))
                .setSmallIcon(android.R.drawable.stat_sys_download)
                .setTicker(getString(StringResources.notification_download_resources_title));
        // OREO
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // From Android O on, a notification needs a channel, so one is created and its id is
            // set on the builder.
            final String CHANNEL_ID = buildNotificationChannel(
                    getString(StringResources.notification_channel_description),
                    getString(StringResources.notification_channel_name),
                    String.valueOf(StringResources.notification_channel_id));
            b.setChannelId(CHANNEL_ID);
        }

        return b.build();
    }

    @TargetApi(26)
    private String buildNotificationChannel(String description, CharSequence name, String channelId) {
        String CHANNEL_ID = channelId;
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, NotificationManager.IMPORTANCE_LOW);
        channel.setDescription(description);
        // Low importance, with lights and vibration off, keeps the download notice quiet.
        channel.enableLights(false);
        channel.enableVibration(false);
        notificationManager.createNotificationChannel(channel);
        return CHANNEL_ID;
    }

    @Override
    protected String getServiceName() {
        return ResourceService.class.getSimpleName();
    }

    public static boolean isWorking() {
        return sState != STATE_IDLE;
    }

    @Override
    protected void handleIntent(final Intent intent) {
        final String action = intent.getAction();

        final ResourceDao peer = createPeer(intent);

        final int mode;
        final String hash;
        if (ACTION_UPDATE.equals(action)) {
            final String newHash = intent.getStringExtra(EXTRA_HASH);
            // Worked cases: new null and old set gives update, which clears the list; new null and
            // old null gives verify; new "A1" and old "a1" gives verify, since case is ignored;
            // new set and old null gives update, since equalsIgnoreCase(null) is false.
            final String oldHash = peer.getBackendHash();
            // if resources were not found, reset hash should be null/empty
            mode = newHash == null ? oldHash != null ? MODE_UPDATE : MODE_VERIFY
                    : !newHash.equalsIgnoreCase(oldHash) ? MODE_UPDATE : MODE_VERIFY;
            hash = newHash;
        } else if (ACTION_VERIFY.equals(action)) {
            mode = MODE_VERIFY;
            hash = null;
        } else {
            // Unknown actions return before sState changes, and the base class then still reports
            // success.
            return;
        }

        sState = STATE_WORKING;

        final LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        boolean success = true;
        try {
            final List<TicketResource> resources;
            if (mode == MODE_VERIFY) {
                // In verify mode the stored list from peer is checked and nothing is fetched.
                resources = peer.queryAll(null, true, null);
            } else {
                final String supposedHash;
                if (hash == null) {
                    // An update to a null hash clears the stored hash and hands an empty list to
                    // replaceList.
                    resources = Collections.emptyList();
                    supposedHash = null;
                } else {
                    final TicketResourceSet resourceSet = (TicketResourceSet) new GetSettingsRequest(this).execute();
                    supposedHash = resourceSet.getHash();
                    resources = resourceSet.getResources();
                }

                // changedResources is queried before replaceList stores the new list, so the query
                // still runs against the previous entries.
                peer.setBackendHash(supposedHash);
                final List<TicketResource> changedResources = peer.queryAll(resources, true, null);
                peer.replaceList(resources);

                // A second dao with a null backend id supplies the list whose files deleteOldFiles
                // keeps.
                final ResourceDao dao = new ResourceDao(this, TicketDatabase.getInstance(getApplicationContext()), null);
                final List<TicketResource> allResources = dao.queryAll(null, true, null);

                // delete all old resources (if they do not exist anymore)
                deleteOldFiles(allResources);

                // notify about every resource whose entry has changed
                for (final TicketResource resource : changedResources) {
                    // These notices carry no file path and no exception.
                    notifyChanged(resource, null, null);
                }
            }

            for (final TicketResource resource : resources) {
                // verifyResource is called first so that every resource is checked even after an
                // earlier failure; with success on the left, && would skip the call once success
                // was false.
                success = verifyResource(resource) && success;
            }
        } catch (final Exception e) {
            // Any exception, including one rethrown by verifyResource, ends the run: the remaining
            // resources are skipped, sState is reset, the receiver gets RESULT_ERROR with the
            // exception, and a finished broadcast reports failure. Returning normally means the
            // base class's onHandleIntent then also calls sendSuccessResult.
            sState = STATE_IDLE;
            final Bundle bundle = new Bundle();
            bundle.putSerializable("exception", e);
            sendResult(intent, RESULT_ERROR, bundle);
            final Intent finishedIntent = new Intent(ACTION_FINISHED);
            finishedIntent.putExtra(RESULT_SUCCESS, false);
            finishedIntent.putExtra("exception", e);
            manager.sendBroadcast(finishedIntent);
            return;
        } catch (final Throwable e) {
            // Only Errors reach this point, since Exception is caught above; they get the same
            // reset and failure broadcast, but no exception in the bundle, and are then rethrown.
            sState = STATE_IDLE;
            sendResult(intent, RESULT_ERROR, new Bundle());
            final Intent finishedIntent = new Intent(ACTION_FINISHED);
            finishedIntent.putExtra(RESULT_SUCCESS, false);
            manager.sendBroadcast(finishedIntent);
            throw e;
        }

        sState = STATE_IDLE;
        // A failed download without an exception is reported as RESULT_ERROR with an empty bundle,
        // before the base class sends its own result.
        if (!success) {
            sendResult(intent, RESULT_ERROR, new Bundle());
        }
        final Intent finishedIntent = new Intent(ACTION_FINISHED);
        finishedIntent.putExtra(ResourceService.RESULT_SUCCESS, success);
        manager.sendBroadcast(finishedIntent);
    }

    private ResourceDao createPeer(final Intent intent) {
        // Without EXTRA_BACKEND, the id of the currently active backend is used.
        String backendId = intent.getStringExtra(EXTRA_BACKEND);
        if (backendId == null) {
            backendId = BackendManager.getActiveBackend().getId();
        }
        return new ResourceDao(this, TicketDatabase.getInstance(this), backendId);
    }

    private boolean verifyResource(final TicketResource resource) throws MessageException, HttpException, ErrorException, IOException {
        final String resourceBasePath = ResourceDao.getResourceDirectory(this);
        // The file path is derived from the resource hash; for hash "abcd12" under base directory
        // "res", it is "res/ab/cd12.blob".
        final String path = FileUtils.getPathForSha1(resourceBasePath, resource.getHash());

        final File file = new File(path);

        boolean result;

        // A file that already hashes to the resource's hash is kept without a network call.
        if (verifyFile(resource, file)) {
            result = true;
        } else {
            try {
                result = downloadFile(resource, file, DOWNLOAD_TRY_COUNT);
            } catch (final Exception e) {
                // The failure is announced for this resource before the exception ends the whole
                // run.
                notifyChanged(resource, file, e);
                throw e;
            }
            notifyChanged(resource, file, null);
        }

        return result;
    }

    private static boolean verifyFile(final TicketResource resource, final File file) {
        final String hash = FileUtils.getSha1(file);
        // getSha1 returns null for a missing file, so a file not yet downloaded counts as invalid;
        // the hashes are compared ignoring case.
        return hash != null && hash.equalsIgnoreCase(resource.getHash());
    }

    private void notifyChanged(final TicketResource resource, final File file, final Exception exception) {
        final Intent intent = new Intent(ACTION_FILE_LOADED);
        intent.putExtra(RESULT_RESOURCE, resource);
        intent.putExtra(RESULT_PATH, file == null ? null : file.getPath());
        if (exception != null) {
            intent.putExtra("exception", exception);
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void deleteOldFiles(final List<TicketResource> curResources) {
        final List<File> files = new ArrayList<File>();
        // Every file under the resource directory, including those in subfolders, starts as a
        // candidate for deletion.
        FileUtils.getFileList(new File(ResourceDao.getResourceDirectory(this)), files);

        for (final TicketResource curResource : curResources) {
            // only the path ending built from the hash is compared
            final String curFilePath = FileUtils.getPathForSha1("tick",
                    curResource.getHash());
            // For hash "abcd12" the ending is "tick/ab/cd12.blob"; the first file whose path ends
            // with it is kept, and the break after remove ends the scan, so the shifted indices
            // are never read.
            for (int i = 0; i < files.size(); i++) {
                if (files.get(i).getPath().endsWith(curFilePath)) {
                    files.remove(i);
                    break;
                }
            }
        }

        for (final File file : files) {
            // Every file left in the list is deleted, along with any parent directories that
            // become empty.
            FileUtils.deleteWithParents(file);
        }
    }

    private boolean downloadFile(final TicketResource resource, final File file, int time) throws MessageException, HttpException, ErrorException, IOException {
        // Tries up to time downloads, where DOWNLOAD_TRY_COUNT is 3; a mismatch deletes the file
        // and tries again, and false is returned after the last failure. Exceptions from execute
        // end the loop at once.
        while (time > 0) {
            final FileDownloadRequest downloadRequest = FileDownloadRequest.create(this, resource, file);
            downloadRequest.execute();
            final boolean result = resource.getHash().equalsIgnoreCase(downloadRequest.getSavedPath());
            if (result) {
                return true;
            }
            // if downloaded hash does not match the needed hash, delete the downloaded file
            FileUtils.deleteWithParents(file);
            --time;
        }
        return false;
    }

    @Override
    protected void sendSuccessResult(final Intent intent) {
        // Reports RESULT_OK with only the service name in the bundle.
        final Bundle serviceResultBundle = getServiceResultBundle();
        sendResult(getReceiver(intent), RESULT_OK, serviceResultBundle);
    }
}
