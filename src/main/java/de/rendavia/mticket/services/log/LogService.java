/*
 * Uploads stored log entries to the backend as a queued background job and prunes them according
 * to the server's answer. onHandleWork does nothing without a network. Otherwise it sends unsent
 * entries in batches of ten, then entries due for retry one per request, and finally asks the
 * table to delete exhausted ones. Each reply drives handleResponse: HTTP 200 deletes the returned
 * logs, 503 leaves them, and any other status raises their error count and moves their retry date
 * three hours ahead.
 */
package de.rendavia.mticket.services.log;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.JobIntentService;

import app.storage.DeviceInfo;
import app.storage.ErrorException;
import app.storage.HttpException;
import app.storage.ListUtils;
import app.storage.LogBatch;
import app.storage.LogEntry;
import app.storage.LogMessageTable;
import app.storage.LogUploadRequest;
import app.storage.MessageException;
import app.storage.TicketDatabase;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.List;

public class LogService extends JobIntentService {
    private static final String TAG = LogService.class.getSimpleName();
    /**
     * JobIntentService expects the same job id on every enqueue for this class.
     */
    private static final int JOB_ID = 106;

    private static final int MAX_ERRORCOUNT = 3;
    private static final int LOGS_PER_REQUEST_DEFAULT = 10;
    private static final int LOGS_PER_REQUEST_ERROR = 1;
    private static final int RETRY_DELAY = 3 * 60 * 60 * 1000;

    private LogMessageTable mPeer;

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LogService.class);
        enqueueWork(context, LogService.class, JOB_ID, intent);
    }

    @Override
    protected void onHandleWork(Intent intent) {

        if (!DeviceInfo.isNetworkAvailable(this)) {
            return;
        }

        mPeer = new LogMessageTable(this, TicketDatabase.getInstance(this));
        // For example, 25 unsent entries split into batches of 10, 10 and 5, which gives three
        // requests.
        List<List<LogEntry>> partitions = ListUtils.partition(mPeer.getUnsent(), LOGS_PER_REQUEST_DEFAULT);
        LogUploadRequest request = null;
        for (List<LogEntry> entries : partitions) {
            request = LogUploadRequest.create(this, entries);
            executeRequest(request);
        }

        // With one entry per request, a non-OK reply can only affect the batch holding that single
        // entry.
        partitions = ListUtils.partition(mPeer.getRetryable(), LOGS_PER_REQUEST_ERROR);
        for (List<LogEntry> entries : partitions) {
            request = LogUploadRequest.create(this, entries);
            executeRequest(request);
        }

        // Runs after both upload passes, so error counts raised during this run are already saved.
        mPeer.deleteExhausted();
    }

    public void executeRequest(LogUploadRequest request) {
        LogBatch reply = null;
        try {
            // Any of the caught exceptions leaves reply null, so handleResponse returns early and
            // the entries stay as they were for the next run.
            reply = (LogBatch) request.execute();
        } catch (HttpException e1) {
            e1.printStackTrace();
        } catch (ErrorException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (MessageException e1) {
            e1.printStackTrace();
        }

        handleResponse(reply);
    }

    private void handleResponse(LogBatch reply) {
        if (reply == null || reply.getStatus() == null) {
            return;
        }

        switch (reply.getStatus().getStatusCode()) {
            case HttpURLConnection.HTTP_OK:
                // Acts on the logs the reply carries, not on the list that was sent.
                mPeer.deleteAll(reply.getLogs());
                break;
            case HttpURLConnection.HTTP_UNAVAILABLE:
                // service unavailable: leave the logs unchanged
                break;
            default:
                raiseErrorCount(reply.getLogs());
                break;
        }
    }

    private void raiseErrorCount(List<LogEntry> logs) {
        // RETRY_DELAY is 3 × 60 × 60 × 1000 = 10,800,000 ms, which is three hours; every log in
        // the batch gets the same retry date.
        long timestamp = System.currentTimeMillis() + RETRY_DELAY;
        for (LogEntry log : logs) {
            log.setErrorCount(log.getErrorCount() + 1);
            log.setRetryDate(timestamp);
        }
        mPeer.saveAll(logs);
    }

}
