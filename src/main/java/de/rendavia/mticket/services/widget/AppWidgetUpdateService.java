/*
 * Runs the refresh of the products widget as a started service. Each start request for the
 * products widget type records the uptime, cancels any refresh still running and launches a new
 * ProductsUpdate on a dedicated worker thread. MainHandler carries that refresh's progress and
 * completion back to the main thread. Start ids are tracked in mRunningIds and released through
 * finishRequest, and the service stops itself once none remain. Items left active without a
 * location, or without a price, are repaired by stopLeakedProgress, both when the service is
 * destroyed mid-refresh and, through init, when it is not running.
 */
package de.rendavia.mticket.services.widget;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.SparseBooleanArray;

import de.rendavia.mticket.Cancellable;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

import app.storage.FavoriteDao;
import app.storage.LogUtils;
import app.storage.PersonalTopSellerDao;
import app.storage.ProductDao;
import app.storage.StringResources;
import app.storage.TicketDatabase;
import app.storage.Ticket;

import java.util.ArrayList;
import java.util.List;

/**
 * A service used by the product widgets to download product data.
 */
public class AppWidgetUpdateService extends Service {
    /**
     * Limits matching the literals in ProductsUpdate: ten items at most, and location waits in
     * milliseconds of 3000 for the first poll and 10000 for the second, never under 500 and capped
     * by a 30000 total.
     */
    private static final int MAX_ITEMS = 10;
    private static final long LOCATION_FIRST_TIMEOUT_MS = 3000;
    private static final long LOCATION_SECOND_TIMEOUT_MS = 10000;
    private static final long LOCATION_MIN_TIMEOUT_MS = 500;
    private static final long LOCATION_TOTAL_TIMEOUT_MS = 30000;

    public static final String ACTION_UPDATE_WIDGET = AppWidgetUpdateService.class.getName() + ".UPDATE_WIDGET";
    /**
     * Sent as a local broadcast by updateList after every widget list refresh.
     */
    public static final String ACTION_STATE_CHANGE = AppWidgetUpdateService.class.getName() + ".STATE_CHANGE";
    /**
     * Int extra read by onStartCommand; only BaseAppWidgetProvider.TYPE_PRODUCTS starts a refresh.
     */
    public static final String EXTRA_WIDGET_TYPE = AppWidgetUpdateService.class.getName() + ".WIDGET_TYPE";
    static final String TAG = AppWidgetUpdateService.class.getSimpleName();

    /**
     * Message codes for MainHandler, which switches on the same values 1 and 2.
     */
    private static final int MSG_REFRESH = 1;
    private static final int MSG_FINISH = 2;

    /**
     * True from onCreate until onDestroy; init skips the leak cleanup while a service instance may
     * still own in-progress items.
     */
    private static boolean sRunning = false;

    /**
     * Data access objects shared with ProductsUpdate; startProductsUpdate creates them on first
     * use and they live as long as the service.
     */
    ProductDao mProductPeer;
    AppWidgetItemPeer mItemPeer;
    FavoriteDao mFavoritePeer;

    /**
     * The worker thread runs StartTask, location callbacks and timeouts; it is created on the
     * first refresh and quit in onDestroy.
     */
    HandlerThread mThread;
    Looper mHandlerLooper;
    Handler mWorkerHandler;
    /**
     * Bound to the main looper because it is created from onStartCommand; it receives the progress
     * and finish messages.
     */
    private Handler mMainHandler;

    /**
     * The refresh in progress, or null; MainHandler clears it when a refresh that was not
     * cancelled finishes.
     */
    ProductsUpdate mCurrentRefresh;

    PersonalTopSellerDao mPersonalTopSellerPeer;

    /**
     * Most recent start id, passed to stopSelfResult so the service is not stopped if a newer
     * start has arrived.
     */
    private int mLastStartId = -1;
    /**
     * Start ids whose work is still outstanding; the service may stop only when this is empty.
     */
    private final SparseBooleanArray mRunningIds = new SparseBooleanArray();

    /**
     * Repairs leaked item state at app start, but only when no service instance is running, since
     * a live refresh legitimately holds items active.
     */
    public static void init(Context context) {
        if (!sRunning) {
            //If the application dies we may have leaked Tickets with set progressFlag
            stopLeakedProgress(context);
        }
    }

    public static void stop(Context context) {
        context.stopService(new Intent(context, AppWidgetUpdateService.class));
    }

    /**
     * Loads every stored widget item and resets two kinds of leftover state: an active item with
     * no location is made inactive, and a missing price becomes the empty string that requestPrice
     * also returns when no price is known. Only changed items are written back, and the widget is
     * refreshed only if something changed.
     */
    private static void stopLeakedProgress(Context context) {
        AppWidgetItemPeer itemPeer = new AppWidgetItemPeer(context);
        List<Ticket> updateList = new ArrayList<Ticket>();
        for (Ticket ticket : itemPeer.queryAll(null, true, null)) {
            boolean update = false;

            if (ticket.isActive() && ticket.getLocation() == null) {
                ticket.clearActive();
                update = true;
            }

            if (ticket.getPrice() == null) {
                ticket.setPrice("");
                update = true;
            }

            if (update) {
                updateList.add(ticket);
            }
        }

        if (!updateList.isEmpty()) {
            itemPeer.insertAll(updateList);
            ProductsAppWidgetProvider.refreshProductsList(context);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // On Android O and later the service runs in the foreground with an ongoing notification;
        // 5555 is that notification's id.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForeground(5555, buildForegroundNotification());
        }
        LibraryManager.init(this);

        sRunning = true;
    }

    private Notification buildForegroundNotification() {
        NotificationCompat.Builder b = new NotificationCompat.Builder(this);

        b.setOngoing(true)
                .setContentTitle(getString(StringResources.notification_sync_widget_title))
                .setContentText(getString(StringResources.notification_download_resources_message))
                .setSmallIcon(R.drawable.sync_notification_anim)
                .setTicker(getString(StringResources.notification_download_resources_title));
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            b.setChannelId(
                    buildNotificationChannel(
                            getString(StringResources.notification_channel_description),
                            getString(StringResources.notification_channel_name),
                            String.valueOf(StringResources.notification_channel_id)
                    )
            );
        }

        return b.build();
    }

    /**
     * Registers a low-importance channel without lights or vibration and returns its id so the
     * builder can use it; registering the same id again does not add a second channel.
     */
    @TargetApi(Build.VERSION_CODES.O)
    private String buildNotificationChannel(String channelDescription, CharSequence channelName, String channelId) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        int importance = NotificationManager.IMPORTANCE_LOW;
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
        notificationChannel.setDescription(channelDescription);
        notificationChannel.enableLights(false);
        notificationChannel.enableVibration(false);
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The id is recorded before any work so that finishRequest, which runs at once for unknown
        // types, finds and releases it.
        mRunningIds.append(startId, true);
        mLastStartId = startId;

        super.onStartCommand(intent, flags, startId);
        int type = intent.getIntExtra(EXTRA_WIDGET_TYPE, -1);

        // Only the products widget is handled. Any other type releases its start id at once so the
        // service can still stop.
        if (type == BaseAppWidgetProvider.TYPE_PRODUCTS) {
            // Time of this refresh on the uptime clock, which does not advance in deep sleep.
            MobileShopPrefs.putLong(this, MobileShopPrefKey.WIDGET_UPDATE_UPTIME, SystemClock.uptimeMillis());

            startProductsUpdate(startId);
        } else {
            LogUtils.logErrorMessage(TAG, "onStartCommand: unknown type: " + type);
            finishRequest(startId);
        }

        // Not sticky: if the process is killed, the service is not restarted with a null intent.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        sRunning = false;

        // Cancelling marks the token, so any results the refresh has already posted to MainHandler
        // are dropped.
        if (mCurrentRefresh != null) {
            mCurrentRefresh.cancel();
            mCurrentRefresh = null;

            //Reset the items the cancelled refresh left in progress.
            stopLeakedProgress(this);
        }

        // Quitting the looper ends the worker thread, and pending StartTask and timeout runnables
        // never run.
        if (mHandlerLooper != null) {
            mHandlerLooper.quit();
            mHandlerLooper = null;
            mWorkerHandler = null;
        }

        super.onDestroy();
    }

    private void startProductsUpdate(final int startId) {

        // Cancelling releases the old start id and interrupts the worker thread. In this branch
        // the thread and the peers already exist, since an earlier call created them.
        if (mCurrentRefresh != null) {
            //Cancel the old task.
            mCurrentRefresh.cancel();
        } else {
            if (mItemPeer == null) {
                mItemPeer = new AppWidgetItemPeer(this);
            }

            if (mFavoritePeer == null) {
                mFavoritePeer = new FavoriteDao(this, TicketDatabase.getInstance(this));
            }

            if (mPersonalTopSellerPeer == null) {
                mPersonalTopSellerPeer = new PersonalTopSellerDao(this, TicketDatabase.getInstance(this));
            }

            if (mProductPeer == null) {
                mProductPeer = new ProductDao(this, TicketDatabase.getInstance(this));
            }

            if (mWorkerHandler == null) {
                //Setup the handler, the thread will be stopped when the service is destroyed.
                mThread = new HandlerThread("WidgetUpdater");
                mThread.start();
                mHandlerLooper = mThread.getLooper();
                mWorkerHandler = new Handler(mHandlerLooper);
                mMainHandler = new MainHandler(this);
            }
        }

        //Start the refresh
        ProductsUpdate task = new ProductsUpdate(this, startId);
        // execute only posts StartTask to the worker, so the work begins after this method returns
        // and after any runnables already queued there.
        task.execute();
        mCurrentRefresh = task;
    }

    /**
     * Called from the worker thread; the token lets MainHandler drop the refresh if this update
     * has been cancelled in the meantime.
     */
    final void postRefresh(Cancellable cancel) {
        mMainHandler.obtainMessage(MSG_REFRESH, cancel).sendToTarget();
    }

    /**
     * startId and hasProducts travel as arg1 and arg2; hasProducts is 1 when at least one item was
     * built and 0 otherwise.
     */
    final void postFinish(Cancellable cancel, int startId, int hasProducts) {
        mMainHandler.obtainMessage(MSG_FINISH, startId, hasProducts, cancel).sendToTarget();
    }

    final void updateList() {
        ProductsAppWidgetProvider.refreshProductsList(this);
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_STATE_CHANGE));
    }

    /**
     * Example: with starts 4 and 5 in flight, finishing 4 leaves 5, so nothing stops; finishing 5
     * empties the set, and stopSelfResult(5) stops the service unless a start id 6 has since
     * arrived.
     */
    final void finishRequest(int startId) {
        mRunningIds.delete(startId);
        if (mRunningIds.size() <= 0) {
            stopSelfResult(mLastStartId);
        }
    }

}
