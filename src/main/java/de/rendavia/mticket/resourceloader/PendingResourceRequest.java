/*
 * Queued by LibraryManager.loadResource while ResourceService is working, so that a resource
 * stream can be handed to its callback later. LibraryManager.removePendingRequests drops every
 * entry whose sender equals the given object.
 */
package de.rendavia.mticket.resourceloader;

import de.rendavia.mticket.model.resource.TicketResource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

final class PendingResourceRequest extends ResourceRequest {

    private String key;
    private StreamConsumer callback;
    private Object sender;

    PendingResourceRequest(String key, Object sender, StreamConsumer callback) {
        super();
        this.key = key;
        this.sender = sender;
        this.callback = callback;
    }

    @Override
    public final boolean matchesKey(TicketResource resurce) {
        return key.equals(resurce.getIdentifier());
    }

    @Override
    public final Object getSender() {
        return sender;
    }

    /**
     * The callback gets an open FileInputStream, or null when file is null or cannot be opened,
     * and closing the stream is left to the callback.
     */
    @Override
    public final void onFileLoaded(File file) {
        FileInputStream ret = null;
        try {
            if (file != null) {
                ret = new FileInputStream(file);
            }
        } catch (FileNotFoundException e) {
            // the callback receives null in this case
        }
        callback.consume(ret);
    }

}
