/*
 * Lets Android unparcel ProductInvocation values and arrays of them; newArray returns an array of
 * null slots of the requested size for the framework to fill.
 */
package de.rendavia.mticket.invocationlog;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds ProductInvocation objects through their Parcel constructor.
 */
final class ProductInvocationCreator implements Parcelable.Creator<ProductInvocation> {

    @Override
    public final ProductInvocation createFromParcel(final Parcel source) {
        return new ProductInvocation(source);
    }

    @Override
    public final ProductInvocation[] newArray(final int size) {
        return new ProductInvocation[size];
    }

}
