/*
 * Describes one resource by identifier, hash, MIME type, size and URL. Values come from the
 * five-argument constructor, from the no-argument constructor (strings null, size 0), or from a
 * Parcel. TicketCredits embeds one as a nested Parcelable, so this class's Parcel layout also
 * decides how that object reads.
 */
package de.rendavia.mticket.model.resource;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.JsonModel;

public class TicketResource extends JsonModel implements Parcelable {

    private String identifier;
    private String hash;
    private String mime_type;
    private int size;
    private String url;

    public TicketResource() {
        // no-op
    }

    /**
     * Stores the arguments as given; null strings and a negative size are accepted.
     */
    public TicketResource(String identifier, String hash, String mimeType, int size, String url) {
        this.identifier = identifier;
        this.hash = hash;
        this.mime_type = mimeType;
        this.size = size;
        this.url = url;
    }

    public final String getIdentifier() {
        return identifier;
    }

    public final String getHash() {
        return hash;
    }

    public final String getMimeType() {
        return mime_type;
    }

    public final int getSize() {
        return size;
    }

    public final String getUrl() {
        return url;
    }

    // --- Parcel Implementation ----------------------------------------------
    public static final Creator<TicketResource> CREATOR = new TicketResourceCreator();

    public TicketResource(Parcel in) {
        // Order is identifier, hash, MIME type, the int size, then url, matching writeToParcel;
        // moving the int would shift every later read.
        this.identifier = in.readString();
        this.hash = in.readString();
        this.mime_type = in.readString();
        this.size = in.readInt();
        this.url = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identifier);
        dest.writeString(this.hash);
        dest.writeString(this.mime_type);
        dest.writeInt(this.size);
        dest.writeString(this.url);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
