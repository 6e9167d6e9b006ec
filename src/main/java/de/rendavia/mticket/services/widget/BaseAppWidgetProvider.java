/*
 * Shared base for the tickets and products widget providers. It routes boot, locale-change,
 * refresh and list-click broadcasts, and keeps WidgetConfig rows in step with the widget
 * lifecycle. Rows are created on update, dropped on delete or restore, and resized when the
 * options change. It builds each widget's RemoteViews, binding the list to AppWidgetListService
 * and wiring the reload controls. Subclasses supply the type, the reload intent, the list refresh
 * and the click handling. The static helpers cover alarms, list refreshes and id lookups.
 */
package de.rendavia.mticket.services.widget;

import de.allavan.uptrade.android.fahrinfo.augsburg.R;
import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.resourceloader.LibraryManager;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;
import de.rendavia.mticket.sharedprefs.MobileShopPrefs;

import app.storage.FavoriteDao;
import app.storage.StringResources;
import app.storage.SyncManager;
import app.storage.ViewIds2;
import app.storage.WidgetConfig;

public abstract class BaseAppWidgetProvider extends AppWidgetProvider {

    private static final String TAG = BaseAppWidgetProvider.class.getSimpleName();

    /**
     * widget type: tickets
     */
    public final static int TYPE_TICKETS = 1;

    /**
     * widget type: products
     */
    public final static int TYPE_PRODUCTS = 2;

    /**
     * The action string ends in ".ACTION_REFRESH" while the constant is named ACTION_UPDATE;
     * onReceive matches the string value.
     */
    public static final String ACTION_UPDATE = BaseAppWidgetProvider.class.getName() + ".ACTION_REFRESH";
    public static final String ACTION_LIST_ITEM_CLICK = BaseAppWidgetProvider.class.getName() + ".ACTION_LIST_ITEM_CLICK";

    /**
     * Request codes for the pending intents. The third byte picks the slot (update, reload button,
     * list), and the low bits can carry the widget type. So PI_LIST | TYPE_PRODUCTS differs from
     * PI_LIST | TYPE_TICKETS by the value 3.
     */
    public static final int PI_BASE = 0xE0_50_00_00;
    public static final int PI_UPDATE = PI_BASE | 0x1_00_00;
    public static final int PI_BTN_RELOAD = PI_BASE | 0x2_00_00;
    public static final int PI_LIST = PI_BASE | 0x3_00_00;

    /**
     * Width threshold in dp: narrower widgets with a known width show no reload caption.
     */
    public static final int WIDTH_MEDIUM_DP = 250;

    private AppWidgetPeer mAppWidgetPeer;

    /**
     * Starts AppWidgetUpdateService, then registers one WidgetEventListener for five kinds of
     * library events. It also registers a local receiver for favorite-change broadcasts.
     */
    public static void init(Context context) {
        AppWidgetUpdateService.init(context);

        // register listeners
        WidgetEventListener listener = new WidgetEventListener(context);
        LibraryManager.addSessionListener(listener);
        LibraryManager.addProductSyncListener(listener);
        LibraryManager.addPurchaseListener(listener);
        LibraryManager.addTicketSyncListener(listener);
        LibraryManager.addTicketDownloadListener(listener);

        // register for ticket state changes (stored favorites)
        IntentFilter actionFilter = new IntentFilter();
        actionFilter.addAction(FavoriteDao.changeAction);
        LocalBroadcastManager.getInstance(context).registerReceiver(new LocalBroadcastReceiver(), actionFilter);
    }

    /**
     * Returns the AppWidget type ticket or product list.
     * @return the widget type
     */
    public abstract int getType();
    protected abstract PendingIntent createReloadPendingIntent(Context context);
    protected abstract void onUpdateList(Context context);
    protected abstract void onItemClick(Context context, Intent intent);

    @Override
    public void onReceive(Context context, Intent intent) {
        LibraryManager.init(context);

        // Below Ice Cream Sandwich none of these actions is handled here, and only super.onReceive
        // runs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            String action = intent.getAction();
            if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
                // On boot the stored update uptime is cleared before both widget kinds are
                // refreshed.
                MobileShopPrefs.remove(context, MobileShopPrefKey.WIDGET_UPDATE_UPTIME);
                ProductsAppWidgetProvider.updateProducts(context, false);
                TicketsAppWidgetProvider.updateTickets(context);
            } else if (Intent.ACTION_LOCALE_CHANGED.equals(action)) {
                // A locale change only starts a sync for a widget kind that has at least one
                // placed widget.
                if (getWidgetIds(context, TicketsAppWidgetProvider.class).length > 0) {
                    SyncManager.syncTickets(context);
                    LibraryManager.startTicketSync(context, true, true, false);
                }
                if (getWidgetIds(context, ProductsAppWidgetProvider.class).length > 0) {
                    SyncManager.syncManifest(context);
                    LibraryManager.startManifestSync(context, true, false);
                }
            } else if (ACTION_UPDATE.equals(action)) {
                onUpdateList(context);
            } else if (ACTION_LIST_ITEM_CLICK.equals(action)) {
                onItemClick(context, intent);
            }
        }

        // Runs for every action, so the platform's standard widget broadcasts still reach
        // onUpdate, onDeleted, onRestored and onAppWidgetOptionsChanged.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        update(context, appWidgetManager, appWidgetIds);
    }

    /**
     * Each id without a stored config gets one with unknown size (-1, -1) and this provider's type
     * before its views are built and pushed.
     */
    public void update(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        AppWidgetPeer appWidgetPeer = getAppWidgetPeer(context);
        for (int widgetId : appWidgetIds) {
            WidgetConfig config = appWidgetPeer.queryById(widgetId);
            if (config == null) {
                config = new WidgetConfig(widgetId, /* unknown size: */ -1, -1, getType());
                appWidgetPeer.insert(config);
            }
            RemoteViews views = createViews(context, config);
            appWidgetManager.updateAppWidget(config.getWidgetId(), views);
        }
    }

    @Override
    public void onRestored(Context context, int[] oldWidgetIds, int[] newWidgetIds) {
        // Deletes every config row whose id is not among the restored ids, using deleteByIds with
        // exclude set.
        getAppWidgetPeer(context).deleteByIds(newWidgetIds, true);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Drops the stored configs of the removed widgets.
        getAppWidgetPeer(context).deleteByIds(appWidgetIds, false);
    }

    public final RemoteViews createViews(Context context, WidgetConfig config) {
        BackendManager.getActiveBackend();
        return onCreateViews(context, config);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    protected RemoteViews onCreateViews(Context context, WidgetConfig config) {
        int widgetId = config.getWidgetId();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.tickeos_widget);
        // intent with an explicit component for the remote list service
        Intent fillInIntent = new Intent();
        fillInIntent.setClassName(context, AppWidgetListService.class.getName());
        fillInIntent.putExtra(AppWidgetListService.EXTRA_WIDGET_ID, widgetId);
        fillInIntent.setData(Uri.parse("content://widgetlist.example/widget/" + widgetId));
        views.setRemoteAdapter(ViewIds2.tickeos_listview, fillInIntent);
        views.setEmptyView(ViewIds2.tickeos_listview, ViewIds2.tickeos_tv_empty);

        // create a pending intent template which is used by the items in the remote list view
        Intent iItemClick = new Intent(context, getClass());
        iItemClick.setAction(ACTION_LIST_ITEM_CLICK);
        PendingIntent piItemClick = PendingIntent.getBroadcast(context, PI_LIST | getType(),
                iItemClick, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE | Intent.FILL_IN_DATA);
        views.setPendingIntentTemplate(ViewIds2.tickeos_listview, piItemClick);

        // set the caption of widget
        int widgetWidth = config.getWidth();
        // An unknown width (-1) keeps the caption. A width of 200 clears it, and 300 shows it.
        if (widgetWidth >= 0 && widgetWidth < WIDTH_MEDIUM_DP) {
            views.setTextViewText(ViewIds2.tickeos_tv_reload, "");
        } else {
            views.setTextViewText(ViewIds2.tickeos_tv_reload, context.getText(StringResources.tickeos_widget_reload));
        }

        // set intents required by the static resources
        PendingIntent piButtonReload = createReloadPendingIntent(context);
        views.setOnClickPendingIntent(ViewIds2.tickeos_tv_reload, piButtonReload);
        views.setOnClickPendingIntent(ViewIds2.tickeos_img_reload, piButtonReload);
        return views;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Missing options read as -1, and then nothing is stored or redrawn.
        int widthDP = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH, -1);
        int heightDP = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, -1);

        // update the widget size
        if (widthDP != -1 && heightDP != -1) {
            AppWidgetPeer appWidgetPeer = getAppWidgetPeer(context);
            int oldWidth = -1;
            int oldHeight = -1;
            // store the new configuration
            WidgetConfig config = appWidgetPeer.queryById(appWidgetId);
            if (config != null) {
                oldWidth = config.getWidth();
                // Returns early only when a config exists and both width and height are unchanged.
                if (widthDP == oldWidth) {
                    oldHeight = config.getHeight();
                    if (heightDP == oldHeight) {
                        return;
                    }
                }
            }
            if (config == null) {
                config = new WidgetConfig(appWidgetId, widthDP, heightDP, getType());
            } else {
                config.setWidth(widthDP);
                config.setHeight(heightDP);
            }
            // Used both for a new config and for one whose size changed.
            appWidgetPeer.insert(config);

            // Views are rebuilt when no earlier width was known or when the width crosses the 250
            // dp threshold, for example 240 to 260. This updates the caption.
            if (oldWidth < 0 || (oldWidth < WIDTH_MEDIUM_DP) != (widthDP < WIDTH_MEDIUM_DP)) {
                // update the caption of widget
                appWidgetManager.updateAppWidget(appWidgetId, createViews(context, config));
            }

            // oldHeight stays -1 whenever the width changed or no config existed; the default
            // check ignores heights anyway.
            if (isSizeChangeRefreshNeeded(widthDP, heightDP, oldWidth, oldHeight)) {
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, ViewIds2.tickeos_listview);
            }
        }
    }

    /**
     * Compares only the size modes of the widths, with -1 passed when the old width is unknown.
     * Subclasses can override this to refresh on other changes.
     */
    protected boolean isSizeChangeRefreshNeeded(int widthDP, int heightDP, int oldWidth, int oldHeight) {
        int sizeMode = BaseRemoteViewsFactory.getSizeMode(widthDP);
        int oldSizeMode = BaseRemoteViewsFactory.getSizeMode(oldWidth);
        return (sizeMode != oldSizeMode);
    }

    public static void refreshList(Context context, Class<? extends BaseAppWidgetProvider> c) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] appWidgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, c));
        refreshList(widgetManager, appWidgetIds);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void refreshList(AppWidgetManager manager, int[] widgetIds) {
        // Skips the call below Ice Cream Sandwich or when no widgets are placed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && widgetIds.length > 0) {
            manager.notifyAppWidgetViewDataChanged(widgetIds, ViewIds2.tickeos_listview);
        }
    }

    protected static void scheduleUpdate(Context context, long delay, PendingIntent action) {
        AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm on the non-waking elapsed clock. A device that is asleep delivers it on
        // its next wake.
        alarmMgr.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + delay, action);
    }

    /**
     * A null action is ignored, so callers can pass an intent that was never created.
     */
    protected static void removeUpdates(Context context, PendingIntent action) {
        if (action != null) {
            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmMgr.cancel(action);
        }
    }

    protected static int[] getWidgetIds(Context context, Class<? extends BaseAppWidgetProvider> cls) {
        return AppWidgetManager.getInstance(context).getAppWidgetIds(new ComponentName(context, cls));
    }

    /**
     * Created on first use and kept for the life of this provider instance.
     */
    private AppWidgetPeer getAppWidgetPeer(Context context) {
        if (mAppWidgetPeer == null) {
            mAppWidgetPeer = new AppWidgetPeer(context);
        }
        return mAppWidgetPeer;
    }
}
