/*
 * Holds ticket strings, a list of Product credits and an optional TicketResource. Both list
 * getters swap null for an immutable empty list, while the template resource getter can return
 * null. The Parcel constructor and writeToParcel mirror each other: string list, then Product list
 * through ParcelUtils, then the nested TicketResource.
 */
package de.rendavia.mticket.model.ticket;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelUtils;

import de.rendavia.mticket.model.JsonModel;
import de.rendavia.mticket.model.product.Product;
import de.rendavia.mticket.model.resource.TicketResource;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TicketCredits extends JsonModel implements Parcelable {

    /**
     * Starting empty means a fresh object has lists; the Parcel constructor replaces both with
     * what it reads.
     */
    private ArrayList<String> tickets = new ArrayList<>();
    private ArrayList<Product> credits = new ArrayList<>();
    private TicketResource ticket_template_colors;

    public TicketCredits() {
        // no-op
    }

    public final List<String> getTickets() {
        // Returns the live field when present, so changes by callers reach this object; the null
        // substitute cannot be modified.
        return tickets == null ? Collections.<String>emptyList() : tickets;
    }

    public final List<Product> getCredits() {
        return credits == null ? Collections.<Product>emptyList() : credits;
    }

    public final TicketResource getTicketTemplateColors() {
        return ticket_template_colors;
    }

    // --- Parcel Implementation ----------------------------------------------
    public static final Creator<TicketCredits> CREATOR = new TicketCreditsCreator();

    protected TicketCredits(Parcel in) {
        this.tickets = in.createStringArrayList();
        // Product's class loader lets the list reader resolve Product objects; this must stay the
        // counterpart of writeParcelableList below.
        this.credits = ParcelUtils.readParcelableList(in, Product.class.getClassLoader());
        // readParcelable rebuilds the nested resource with TicketResource's class loader; a null
        // written by writeParcelable comes back as null.
        this.ticket_template_colors = in.readParcelable(TicketResource.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringList(this.tickets);
        ParcelUtils.writeParcelableList(dest, this.credits, flags);
        dest.writeParcelable(this.ticket_template_colors, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
