/*
 * Supplies the list content for home-screen widgets by returning a tickets or products
 * RemoteViewsFactory for the widget id carried in the binding intent. The widget's stored
 * WidgetConfig decides the type. When no config row exists yet, the type is taken from the
 * provider class that AppWidgetManager reports for that id. A new config with unknown size (-1,
 * -1) is then stored before the factory is built. The AppWidgetPeer created in onCreate is handed
 * to every factory the service returns.
 */
package de.rendavia.mticket.services.widget;

import android.annotation.TargetApi;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.widget.RemoteViewsService;

import de.rendavia.mticket.resourceloader.LibraryManager;

import app.storage.WidgetConfig;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AppWidgetListService extends RemoteViewsService {

    /**
     * Extra key under which BaseAppWidgetProvider.onCreateViews puts the widget id in the adapter
     * intent.
     */
    public static final String EXTRA_WIDGET_ID = AppWidgetListService.class.getName() + ".WIDGET_ID";

    private static final String TAG = AppWidgetListService.class.getSimpleName();

    private AppWidgetPeer mWidgetPeer;


    @Override
    public void onCreate() {
        super.onCreate();
        LibraryManager.init(this);
        mWidgetPeer = new AppWidgetPeer(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // Falls back to 0 when the extra is absent, and that id is then looked up like any other.
        int widgetId = intent.getIntExtra(EXTRA_WIDGET_ID, 0);
        WidgetConfig config = mWidgetPeer.queryById(widgetId);
        int type;
        if (config == null) {
            // No config is stored, so the provider class bound to this id decides between the
            // products and tickets types. An id with no provider info, or with an unrelated
            // provider, ends in an IllegalArgumentException.
            AppWidgetProviderInfo info = AppWidgetManager.getInstance(this).getAppWidgetInfo(widgetId);
            ComponentName provider = info != null ? info.provider : null;
            if (provider == null) {
                throw new IllegalArgumentException(
                        "onGetViewFactory: missing provider: id=" + widgetId);
            } else if (ProductsAppWidgetProvider.class.getName().equals(provider.getClassName())) {
                type = BaseAppWidgetProvider.TYPE_PRODUCTS;
            } else if (TicketsAppWidgetProvider.class.getName().equals(provider.getClassName())) {
                type = BaseAppWidgetProvider.TYPE_TICKETS;
            } else {
                throw new IllegalArgumentException("onGetViewFactory: unknown provider: id=" + widgetId +
                        " provider=" + provider);
            }
            // initialize the missing config
            config = new WidgetConfig(widgetId, -1, -1, type);
            // The config is stored so later bindings for this widget find it through queryById.
            mWidgetPeer.insert(config);
        } else {
            type = config.getType();
        }


        RemoteViewsFactory factory;
        // Only the TYPE_TICKETS and TYPE_PRODUCTS values are accepted; any other stored type makes
        // the method throw.
        if (type == BaseAppWidgetProvider.TYPE_TICKETS) {
            factory = new TicketsRemoteViewsFactory(getApplicationContext(), mWidgetPeer, config);
        } else if (type == BaseAppWidgetProvider.TYPE_PRODUCTS) {
            factory = new ProductsRemoteViewsFactory(getApplicationContext(), mWidgetPeer, config);
        } else {
            throw new IllegalArgumentException("onGetViewFactory: invalid widget type: id=" + widgetId +
                    " type=" + type);
        }
        return factory;
    }
}
