/*
 * Entry in LibraryManager.pendingRequests, matched to a loaded resource by key, removable by
 * sender and completed with a file.
 */
package de.rendavia.mticket.resourceloader;

import de.rendavia.mticket.model.resource.TicketResource;

import java.io.File;

abstract class ResourceRequest {

    public abstract boolean matchesKey(TicketResource resurce);

    public abstract Object getSender();

    public abstract void onFileLoaded(File file);

}
