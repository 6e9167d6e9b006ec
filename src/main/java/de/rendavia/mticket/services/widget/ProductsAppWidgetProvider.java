package de.rendavia.mticket.services.widget;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import de.rendavia.mticket.TickeosIntentBuilder;
import de.rendavia.mticket.backend.BackendManager;

import app.storage.StringResources;
import app.storage.ViewIds2;
import app.storage.WidgetConfig;

public class ProductsAppWidgetProvider extends BaseAppWidgetProvider {
    private static final String TAG = ProductsAppWidgetProvider.class.getSimpleName();

    public static final String EXTRA_ITEM_TYPE = ProductsAppWidgetProvider.class.getName() + ".ITEM_TYPE";
    public static final String EXTRA_OBJECT_ID = ProductsAppWidgetProvider.class.getName() + ".OBJECT_ID";
    public static final String EXTRA_DATA = ProductsAppWidgetProvider.class.getName() + ".DATA";

    private static final long UPDATE_INTERVAL_MS = DateUtils.MINUTE_IN_MILLIS * 15;

    public ProductsAppWidgetProvider() {
        super();
    }

    @Override
    protected void onUpdateList(final Context context) {
        // From API 26 a background app must use startForegroundService, and the started service
        // then has to call startForeground.
        if (Build.VERSION.SDK_INT >= 26) {
            context.startForegroundService(createUpdateServiceIntent(context, TYPE_PRODUCTS));
        } else {
            context.startService(createUpdateServiceIntent(context, TYPE_PRODUCTS));
        }

    }

    @Override
    protected void onItemClick(final Context context, final Intent item) {
        // A missing extra falls back to -1, which no branch matches, so the click is dropped.
        final int type = item.getIntExtra(EXTRA_ITEM_TYPE, -1);
        final long objectId = item.getLongExtra(EXTRA_OBJECT_ID, -1);
        final String data = item.getStringExtra(EXTRA_DATA);

        final TickeosIntentBuilder builder = new TickeosIntentBuilder();
        if (type == 1) {
            builder.withProductId(objectId, "widget");
        } else if (type == 2) {
            builder.withRelationId(objectId, data);
        } else if (type == 3) {
            builder.withProductIdentifier(objectId, data);
        } else {
            // don't know which item it is
            return;
        }

        final Intent buy = builder.toIntent(context);
        // NEW_TASK is needed because this context is not an Activity. CLEAR_TOP brings an existing
        // instance forward instead of stacking another.
        buy.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(buy);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);

        refreshProductsList(context); // do a quick refresh
        updateProducts(context, false);
    }

    @Override
    public void onDisabled(Context context) {
        // Cancel the pending update service intent before the base class handles the disable.
        removeUpdates(context);

        super.onDisabled(context);
    }

    @Override
    protected RemoteViews onCreateViews(Context context, WidgetConfig data) {
        final RemoteViews rv = super.onCreateViews(context, data);

        if (Build.VERSION.SDK_INT >= 14) {
            rv.setTextViewText(ViewIds2.tickeos_tv_empty, context.getText(StringResources.tickeos_widget_empty_products));
        }

        return rv;
    }

    @Override
    public int getType() {
        // Must match the widget type passed to the update service intents in this class.
        return TYPE_PRODUCTS;
    }

    @Override
    protected PendingIntent createReloadPendingIntent(final Context context) {
        // FLAG_UPDATE_CURRENT keeps the existing PendingIntent and replaces its extras with the
        // new ones.
        return createUpdateServicePendingIntent(context, TYPE_PRODUCTS, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Refresh all widgets containing a product list.
     *
     * @param context the application context
     */
    public static void refreshProductsList(final Context context) {
        BaseAppWidgetProvider.refreshList(context, ProductsAppWidgetProvider.class);
    }

    /**
     * Starts the update service for the product widgets when forced or when a products widget is
     * placed.
     *
     * @param context the application context
     * @param force   start the update service
     * @return true if the update service was started
     */
    public static boolean updateProducts(final Context context, boolean force) {
        // A forced start skips the version, widget-count and backend checks.
        if (force) {
            if (Build.VERSION.SDK_INT >= 26) {
                context.startForegroundService(createUpdateServiceIntent(context, TYPE_PRODUCTS));
            } else {
                context.startService(createUpdateServiceIntent(context, TYPE_PRODUCTS));
            }
            return true;
        }

        if (Build.VERSION.SDK_INT < 14) {
            return false;
        }
        // No products widget placed means there is nothing to update.
        if (getWidgetIds(context, ProductsAppWidgetProvider.class).length <= 0) {
            return false;
        }
        if (BackendManager.getActiveBackend().hasFavorites()) {
            return false;
        }

        return updateProducts(context, true);
    }

    /**
     * Schedules the next run of the update service, UPDATE_INTERVAL_MS from now.
     *
     * @param context the application context
     */
    public static void scheduleUpdate(final Context context) {
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }
        if (BackendManager.getActiveBackend().hasFavorites()) {
            return;
        }
        scheduleUpdate(context, UPDATE_INTERVAL_MS, createUpdateServicePendingIntent(context, TYPE_PRODUCTS, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    public static void removeUpdates(final Context context) {
        if (Build.VERSION.SDK_INT < 14) {
            return;
        }

        // FLAG_NO_CREATE only looks up an existing PendingIntent and gives null when none matches,
        // so none is created just to cancel it.
        removeUpdates(context, createUpdateServicePendingIntent(context, TYPE_PRODUCTS,
                PendingIntent.FLAG_NO_CREATE));
    }

    /**
     * Request code is PI_BTN_RELOAD | type. Intent matching
     * ignores extras, so this code is what keeps each type's PendingIntent separate. Types must
     * fit in the low 16 bits.
     */
    protected static PendingIntent createUpdateServicePendingIntent(Context context, int appWidgetType, int flags) {
        // request code differs for each widget type
        return PendingIntent.getService(context, PI_BTN_RELOAD | appWidgetType,
                createUpdateServiceIntent(context, appWidgetType), flags | PendingIntent.FLAG_IMMUTABLE);
    }

    public static Intent createUpdateServiceIntent(Context context, int appWidgetType) {
        final Intent intent = new Intent(context, AppWidgetUpdateService.class);
        intent.setAction(AppWidgetUpdateService.ACTION_UPDATE_WIDGET);
        intent.putExtra(AppWidgetUpdateService.EXTRA_WIDGET_TYPE, appWidgetType);
        return intent;
    }
}
