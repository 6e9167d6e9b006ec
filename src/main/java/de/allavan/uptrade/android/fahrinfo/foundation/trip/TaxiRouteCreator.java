/*
 * Parcelable creator for fiKmTaxiRoute: createFromParcel hands the Parcel to its constructor, and
 * newArray allocates a null-filled array of the requested size.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

final class TaxiRouteCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel in) {
        return new fiKmTaxiRoute(in);
    }

    @Override
    public final Object[] newArray(int i) {
        return new fiKmTaxiRoute[i];
    }
}
