package de.rendavia.mticket;

import de.rendavia.mticket.model.resource.TicketResource;

import java.io.File;

/**
 * Told of each resource file that ResourceService has loaded, and once when a resource run has
 * finished, whatever its result.
 */
public interface ResourceChangeListener {
    void onDownloaded(TicketResource resource, File resourceFile);

    void onDownloadsFinished();
}
