/*
 * Factory that Android's Parcelable machinery uses to rebuild Credentials through its Parcel
 * constructor and to allocate Credentials arrays of the requested size.
 */
package de.rendavia.mticket.model.credentials;

import android.os.Parcel;
import android.os.Parcelable;

final class CredentialsCreator implements Parcelable.Creator<Credentials> {
    CredentialsCreator() {
    }

    @Override
    public final Credentials createFromParcel(Parcel source) {
        return new Credentials(source);
    }

    @Override
    public final Credentials[] newArray(int size) {
        return new Credentials[size];
    }
}
