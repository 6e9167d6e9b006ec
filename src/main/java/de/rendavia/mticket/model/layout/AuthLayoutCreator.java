/*
 * Factory that Android's Parcelable machinery uses to rebuild AuthLayout through its
 * package-private Parcel constructor and to allocate AuthLayout arrays.
 */
package de.rendavia.mticket.model.layout;

import android.os.Parcel;
import android.os.Parcelable;

final class AuthLayoutCreator implements Parcelable.Creator<AuthLayout> {
    AuthLayoutCreator() {
    }

    @Override
    public final AuthLayout createFromParcel(Parcel source) {
        return new AuthLayout(source);
    }

    @Override
    public final AuthLayout[] newArray(int size) {
        return new AuthLayout[size];
    }
}
