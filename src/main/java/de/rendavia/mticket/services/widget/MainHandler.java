/*
 * Delivers a refresh's progress and completion to AppWidgetUpdateService on the main thread. Each
 * message carries the refresh's cancel token and is ignored once the token is cancelled, because
 * the cancelling path has already released the start id. The service is held weakly, so messages
 * arriving after it has been collected do nothing.
 */
package de.rendavia.mticket.services.widget;

import android.os.Handler;
import android.os.Message;

import de.rendavia.mticket.Cancellable;

import java.lang.ref.WeakReference;

class MainHandler extends Handler {

    private final WeakReference<AppWidgetUpdateService> mService;

    public MainHandler(AppWidgetUpdateService service) {
        super();
        mService = new WeakReference<AppWidgetUpdateService>(service);
    }

    @Override
    public void handleMessage(Message msg) {
        final Cancellable cancel;
        final AppWidgetUpdateService service;
        switch (msg.what) {
            case 1: { // refresh
                cancel = (Cancellable) msg.obj; // This object is created in the Main Thread.
                service = mService.get();
                if (service != null && !cancel.isCancelled()) {
                    service.updateList();
                }
                break;
            }
            case 2: { // finish
                cancel = (Cancellable) msg.obj; // This object is created in the Main Thread.
                service = mService.get();
                if (service != null && !cancel.isCancelled()) {
                    // arg1 is the start id; releasing it may stop the service.
                    service.finishRequest(msg.arg1);
                    service.mCurrentRefresh = null;

                    // Keep updating only while there are items to show.
                    if (msg.arg2 != 0) {
                        ProductsAppWidgetProvider.scheduleUpdate(service);
                    } else {
                        ProductsAppWidgetProvider.removeUpdates(service);
                    }
                }
                break;
            }
            default:
        }
    }

}
