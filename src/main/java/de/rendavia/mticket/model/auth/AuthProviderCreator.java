/*
 * Rebuilds AuthProvider objects for Android's Parcel mechanism; AuthProvider.CREATOR is an
 * instance, and it delegates to the Parcel constructor.
 */
package de.rendavia.mticket.model.auth;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthProviderCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel source) {
        return new AuthProvider(source);
    }

    @Override
    public final Object[] newArray(int size) {
        return new AuthProvider[size];
    }
}
