package de.rendavia.mticket.model.resource;

import de.rendavia.mticket.model.JsonModel;

import java.util.List;

/**
 * Groups a list of TicketResource entries with one hash string; getResources returns the field
 * unchanged, so it may be null.
 */
public class TicketResourceSet extends JsonModel {
    private List<TicketResource> resources;
    private String hash;

    public final List<TicketResource> getResources() {
        return resources;
    }

    public final String getHash() {
        return hash;
    }
}
