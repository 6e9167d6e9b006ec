/*
 * Fetches the summary metadata (no details) for one batch of purchase ids through a
 * TicketListRequest, then reports the outcome to an optional ResultReceiver and counts down a
 * latch shared with the thread that queued the batch. TicketSyncService.downloadMetadata creates
 * one instance per partition of up to ten ids and blocks on that latch until every batch has
 * reported. The result code starts as finished and each catch switches it to failed. Failure
 * bundles carry the batch's id list plus the exception, or for HTTP errors the response status
 * when one is available.
 */
package de.rendavia.mticket.services.sync.tickets;

import android.content.Context;
import android.os.Bundle;
import android.os.ResultReceiver;

import de.rendavia.mticket.model.ticket.TicketRequest;
import de.rendavia.mticket.request.HttpResponseStatus;

import app.storage.MessageException;
import app.storage.HttpException;
import app.storage.ErrorException;
import app.storage.TicketListRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class MetaDownloadRunnable implements Runnable {

    private final Context mContext;
    /**
     * The ids of this batch; every bundle sent gets a fresh ArrayList copy because
     * putStringArrayList needs an ArrayList and the batch may be a different List type.
     */
    private final List<String> mTicketList;
    private final ResultReceiver mReceiver;
    /**
     * Shared with the queuing thread and sized to the number of batches, so this runnable must
     * count it down exactly once.
     */
    private final CountDownLatch mLatch;

    public MetaDownloadRunnable(Context context, ResultReceiver receiver, CountDownLatch latch, List<String> ticketList) {
        mContext = context;
        mReceiver = receiver;
        mLatch = latch;
        mTicketList = ticketList;
    }

    @Override
    public void run() {
        TicketRequest request = new TicketRequest();
        request.setDetails(false);
        request.addTickets(mTicketList);

        TicketListRequest ticketListRequest = TicketListRequest.create(mContext, request);

        Bundle data = new Bundle();
        // Default outcome; it stays finished only if execute returns without throwing one of the
        // caught exceptions.
        int resultCode = TicketSyncService.RESULT_META_DOWNLOAD_FINISHED;

        try {
            ticketListRequest.execute();

        } catch (HttpException httpException) {
            resultCode = TicketSyncService.RESULT_META_DOWNLOAD_FAILED;
            HttpResponseStatus status = null;
            // The try/finally fills the bundle even if reading the status throws, so the receiver
            // still learns which ids failed.
            try {
                status = httpException.getStatus();
            } finally {
                if (mReceiver != null) {
                    data.putStringArrayList(TicketSyncService.KEY_META_TICKET_LIST, new ArrayList<>(mTicketList));
                    if (status != null) {
                        // The status goes in only when non-null, so a receiver must treat the
                        // "http_response_status" key as optional.
                        data.putParcelable("http_response_status", status);
                    }
                }
            }
        } catch (UnsupportedEncodingException encodingException) {
            resultCode = TicketSyncService.RESULT_META_DOWNLOAD_FAILED;
            if (mReceiver != null) {
                data.putStringArrayList(TicketSyncService.KEY_META_TICKET_LIST, new ArrayList<>(mTicketList));
                data.putSerializable("exception", encodingException);
            }
        } catch (ErrorException errorException) {
            resultCode = TicketSyncService.RESULT_META_DOWNLOAD_FAILED;
            if (mReceiver != null) {
                data.putStringArrayList(TicketSyncService.KEY_META_TICKET_LIST, new ArrayList<>(mTicketList));
                data.putSerializable("exception", errorException);
            }
        } catch (IOException ioException) {
            resultCode = TicketSyncService.RESULT_META_DOWNLOAD_FAILED;
            if (mReceiver != null) {
                data.putStringArrayList(TicketSyncService.KEY_META_TICKET_LIST, new ArrayList<>(mTicketList));
                data.putSerializable("exception", ioException);
            }
        } catch (MessageException authException) {
            resultCode = TicketSyncService.RESULT_META_DOWNLOAD_FAILED;
            if (mReceiver != null) {
                data.putStringArrayList(TicketSyncService.KEY_META_TICKET_LIST, new ArrayList<>(mTicketList));
                data.putSerializable("exception", authException);
            }
        } finally {
            // The finally runs after success and after every caught failure, so the receiver gets
            // one result per batch, either finished (3) or failed (4), with the id list attached.
            if (mReceiver != null) {
                data.putStringArrayList(TicketSyncService.KEY_META_TICKET_LIST, new ArrayList<>(mTicketList));
                mReceiver.send(resultCode, data);
            }
            // Kept outside the receiver check so a null receiver still releases the waiting
            // thread.
            mLatch.countDown();
        }
    }
}
