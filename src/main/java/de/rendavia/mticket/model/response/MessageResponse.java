/*
 * Holds one optional message string and parcels it as a single string.
 */
package de.rendavia.mticket.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class MessageResponse implements Parcelable {

    private String message;

    /**
     * Package-private route to the private Parcel constructor, so that MessageCreator can reach
     * it.
     */
    MessageResponse(Parcel in, byte b) {
        this(in);
    }

    public MessageResponse() {
    }

    public final String getMessage() {
        return message;
    }

    public final boolean hasMessage() {
        // trim removes leading and trailing whitespace, so null, "" and "   " all count as no
        // message.
        return message != null && message.trim().length() > 0;
    }

    private MessageResponse(Parcel in) {
        message = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
    }

    public static final Creator<MessageResponse> CREATOR = new MessageCreator();
}
