/*
 * Sends GET requests with HTTP Basic credentials looked up in the HtaccessTable by URL. login()
 * takes the first matching entry and remembers it for error reporting. validateResponse() accepts
 * 200, logs but accepts 401, and throws HttpException for any other status. prepare() and
 * checkResponse() are empty and final, so subclasses cannot add signing or response checks.
 */
package de.rendavia.mticket.request;

import android.content.Context;

import app.storage.GelfLogMessage;
import app.storage.HtaccessTable;
import app.storage.HttpException;
import app.storage.LogLevel;
import app.storage.LogMessageTable;
import app.storage.LogUtils;
import app.storage.TicketDatabase;
import app.storage.TicketEndpoint;

import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;

public abstract class HtaccessRequest<T> extends BaseHttpRequest<T> {

    private TicketEndpoint htaccessEntry;

    public HtaccessRequest(Context context, URL url) {
        super(context, url);
    }

    @Override
    protected final void configureConnection(HttpURLConnection conn) {
        try {
            conn.setRequestMethod("GET");
        } catch (ProtocolException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected final void prepare() {
    }

    @Override
    protected final void checkResponse(RequestResponse response) {
    }

    @Override
    protected final void validateResponse(RequestResponse response) throws HttpException {
        switch (response.getStatus().getStatusCode()) {
            case HttpURLConnection.HTTP_OK:
                break;
            case HttpURLConnection.HTTP_UNAUTHORIZED:
                logAuthenticationFailure();
                break;
            default:
                throw new HttpException(response);
        }
    }

    @Override
    protected final void login() {
        HtaccessTable htaccessTable = new HtaccessTable(getContext(), TicketDatabase.getInstance(getContext()));
        // An empty result leaves htaccessEntry null and sends no Authorization header.
        List<TicketEndpoint> ledger = htaccessTable.findByUrl(this.url);

        // only the first matching entry is used
        if (ledger.size() > 0) {
            htaccessEntry = ledger.get(0);
            // Credentials are joined as "username:password", the form HTTP Basic authentication
            // encodes.
            String credentials = htaccessEntry.getUsername() + ":" + htaccessEntry.getPassword();
            setBasicAuthorization(credentials);
        }
    }

    protected final void logAuthenticationFailure() {
        // htaccessEntry is only set by login(). If login() has not run or found nothing, the
        // failure is logged as a missing entry. Otherwise it is logged as a rejected entry with
        // host, username and realm.
        if (htaccessEntry == null) {
            LogUtils.logErrorMessage(TAG, "logMissingHtaccessStorageEntry() Authentication failed! No HtaccessStorageEntries available for " + this.url.toString());

            GelfLogMessage logEntry = new GelfLogMessage(LogLevel.LEVEL_WARNING, "Found no HtaccessStorageEntries", getContext());
            logEntry.setFullMessage("Found no HtaccessStorageEntries for uri " + this.url.toString());

            LogMessageTable logMessageTable = new LogMessageTable(getContext(), TicketDatabase.getInstance(getContext()));
            logMessageTable.insert(logEntry);
        } else {
            LogUtils.logErrorMessage(TAG, "logWrongHtaccessStorageEntry() Authentication failed! The HtaccessStorageEntry for the host " + this.htaccessEntry.getHost() + " seems to be wrong");

            GelfLogMessage logEntry = new GelfLogMessage(LogLevel.LEVEL_WARNING, "Wrong HtaccessStorageEntry", getContext());
            logEntry.setFullMessage("Wrong HtaccessStorageEntry for uri " + this.url.toString() + " host=" + this.htaccessEntry.getHost() + ", username= " + this.htaccessEntry.getUsername() + ", realm= " + this.htaccessEntry.getRealm());
            LogMessageTable logMessageTable = new LogMessageTable(getContext(), TicketDatabase.getInstance(getContext()));
            logMessageTable.insert(logEntry);
        }
    }
}
