/*
 * Base for background sync services that remember when their last sync finished, under a
 * preference key chosen by each subclass, and that add the failed request's HTTP status to error
 * results. A subclass sets mSyncRequest while its request runs. It calls handleIntent at the end
 * of a successful run, which records the current SystemClock.uptimeMillis() value. isFirstSync and
 * getLastSyncDate read that stored value back.
 */
package de.rendavia.mticket.services.sync;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;

import de.rendavia.mticket.request.BaseHttpRequest;
import de.rendavia.mticket.request.HttpResponseStatus;
import de.rendavia.mticket.services.BaseHttpService;
import de.rendavia.mticket.sharedprefs.MobileShopPrefKey;

import app.storage.AppPrefs;
import app.storage.ErrorException;
import app.storage.HttpException;
import app.storage.MessageException;

import java.io.IOException;

public abstract class SyncService<T extends BaseHttpRequest> extends BaseHttpService {

    private MobileShopPrefKey mPrefKey;
    protected T mSyncRequest;

    public SyncService(String logTag, MobileShopPrefKey prefKey) {
        super(logTag);

        mPrefKey = prefKey;
    }

    @Override
    protected void handleIntent(final Intent intent) throws MessageException, HttpException, ErrorException, IOException {
        // The stored value counts milliseconds since boot, not wall-clock time, so two values can
        // only be compared within the same boot.
        updateLastSyncDateOnSharedPrefs(SystemClock.uptimeMillis());
    }

    protected boolean isFirstSync() {
        // -1 is returned when the key was never written, and any stored uptime is zero or more, so
        // this is true only before the first recorded sync.
        return getLastSyncDate() < 0;
    }

    protected long getLastSyncDate() {
        return AppPrefs.getLong(getApplicationContext(), mPrefKey, -1);
    }

    protected void updateLastSyncDateOnSharedPrefs(final long lastSyncDate) {
        AppPrefs.putLong(getApplicationContext(), mPrefKey, lastSyncDate);
    }

    @Override
    protected Bundle doInCaseofException(final Exception exception,
                                         final Bundle bundle) {
        HttpResponseStatus responseStatus = null;
        // mSyncRequest is non-null here only while a subclass leaves it set, for example when its
        // execute threw. In that case the response status, if present, is added under
        // "http_response_status" before the base class builds the result.
        if (mSyncRequest != null && mSyncRequest.getResponse() != null) {
            responseStatus = mSyncRequest.getResponse().getStatus();
        }

        if (responseStatus != null) {
            bundle.putParcelable("http_response_status", responseStatus);
        }
        return super.doInCaseofException(exception, bundle);
    }
}
