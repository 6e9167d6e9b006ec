package de.rendavia.mticket.model.response;

import android.os.Parcel;
import android.os.Parcelable;

public class Message2 implements Parcelable {

    private String message;

    /**
     * The byte is ignored; this package-visible overload lets MessageCreator reach the private
     * Parcel constructor.
     */
    Message2(Parcel in, byte b) {
        this(in);
    }

    public Message2() {
    }

    public final String getMessage() {
        return message;
    }

    /**
     * False for null or whitespace-only text such as "   "; trim strips only characters up to
     * U+0020.
     */
    public final boolean hasMessage() {
        return message != null && message.trim().length() > 0;
    }

    private Message2(Parcel in) {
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

    public static final Creator<Message2> CREATOR = new MessageCreator();
}
