/*
 * Turns the result codes sent by ResourceService into three overridable callbacks; their empty
 * defaults let a subclass handle only the events it needs, and with a Handler, onReceiveResult
 * runs on that handler's thread.
 */
package de.rendavia.mticket.services.resources;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import de.rendavia.mticket.model.resource.TicketResource;

public class ResourceResultReceiver extends ResultReceiver {
    @SuppressWarnings("unused")
    private static final String TAG = ResourceResultReceiver.class.getSimpleName();


    public ResourceResultReceiver(final Handler handler) {
        super(handler);
    }

    @Override
    @SuppressWarnings("deprecation")
    protected void onReceiveResult(final int resultCode, final Bundle bundle) {

        // Codes other than OK, progress and error are ignored.
        if(resultCode == ResourceService.RESULT_OK){
            onResourceDownloadFinished();
        } else
        if (resultCode == ResourceService.RESULT_PROGRESS) {
            // Progress results must carry a TicketResource under RESULT_RESOURCE; without one,
            // getIdentifier is called on null.
            final TicketResource resource = bundle.getParcelable(ResourceService.RESULT_RESOURCE);
            onResourceDownloaded(resource.getIdentifier());
        } else if (resultCode == ResourceService.RESULT_ERROR) {
            // ResourceService's error results built with an empty Bundle hold no exception, so in
            // that case the callback gets null.
            final Exception exception = (Exception) bundle.getSerializable(ResourceService.EXCEPTION);
            onResourceDownloadFailed(exception);
        }
    }

    protected void onResourceDownloadFinished(){

    }

    protected void onResourceDownloadFailed(final Exception exception) {

    }

    protected void onResourceDownloaded(final String identifier) {

    }

}
