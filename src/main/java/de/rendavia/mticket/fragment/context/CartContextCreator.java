/*
 * Serves as CartContext.CREATOR, building instances through the Parcel constructor and creating
 * typed arrays.
 */
package de.rendavia.mticket.fragment.context;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * {@link Parcelable.Creator} for {@link CartContext} objects.
 */
final class CartContextCreator implements Parcelable.Creator<CartContext>
{
    @Override
    public final CartContext createFromParcel(Parcel in)
    {
        return new CartContext(in);
    }

    @Override
    public final CartContext[] newArray(int size)
    {
        return new CartContext[size];
    }
}
