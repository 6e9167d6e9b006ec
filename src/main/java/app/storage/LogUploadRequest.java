/*
 * Uploads a batch of log entries to the active backend's log URL without login, wrapping them in a
 * JSON object under a logs key. The list passed to create is kept, so the LogBatch result pairs
 * those same entries with the response status. validateResponse and checkResponse are overridden
 * with empty bodies, so no inherited status validation runs before parsing.
 */
package app.storage;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import de.rendavia.mticket.backend.BackendManager;
import de.rendavia.mticket.request.AuthenticatedRequest;
import de.rendavia.mticket.request.RequestResponse;

import java.lang.reflect.Type;
import java.net.URL;
import java.util.List;

public final class LogUploadRequest extends AuthenticatedRequest {
    /**
     * The entries sent in this upload, handed back in the LogBatch so the caller knows which
     * entries the status refers to.
     */
    private List<LogEntry> logs;

    private LogUploadRequest(Context context, URL url, String json, List<LogEntry> logs) {
        super(context, url, json);
        this.logs = logs;
    }

    public static LogUploadRequest create(Context context, List<LogEntry> items) {
        Type listType = new LogListTypeToken().getType();

        JsonObject requestObject = new JsonObject();
        // Two entries, for example, end up as {"logs":[{...},{...}]} once added to requestObject.
        JsonElement element = GsonProvider.getGson().toJsonTree(items, listType);

        requestObject.add("logs", element);

        URL url = BackendManager.getActiveBackend().getLogUrl();

        return new LogUploadRequest(context, url, requestObject.toString(), items);
    }

    @Override
    protected boolean isLoginRequired() {
        return false;
    }

    @Override
    protected Object parseResponse(RequestResponse response) {
        LogBatch batch = new LogBatch();
        batch.setLogs(logs);
        // A null response leaves the status unset, and the caller still receives the entries.
        if (response != null) {
            batch.setStatus(response.getStatus());
        }

        return batch;
    }

    @Override
    protected void validateResponse(final RequestResponse response) {
        
    }

    @Override
    protected void checkResponse(final RequestResponse response) {

    }
}
