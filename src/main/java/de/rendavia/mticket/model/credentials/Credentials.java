/*
 * Holds one username string and carries it through Android parcels. writeToParcel writes that
 * single string, and the Parcel constructor, reached through CredentialsCreator, reads it back.
 */
package de.rendavia.mticket.model.credentials;

import android.os.Parcel;
import android.os.Parcelable;

public final class Credentials implements Parcelable {
    public static final Parcelable.Creator<Credentials> CREATOR = new CredentialsCreator();
    private String username;

    public Credentials() {
    }

    public Credentials(String username) {
        this.username = username;
    }

    public Credentials(Parcel src) {
        this.username = src.readString();
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.username);
    }

    @Override
    public final int describeContents() {
        return 0;
    }
}
