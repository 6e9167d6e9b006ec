/*
 * Describes one opening entry as an array of day numbers plus an array of KmOpeningPart ranges,
 * and moves both across Android parcels. Its getters turn null fields into empty arrays. NULL is a
 * shared KmNullOpening that reports itself invalid and writes nothing to a parcel. Its own creator
 * reads it back as that same shared instance.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelHelper;

public class KmOpening implements Parcelable, Validatable
{
    public final static KmOpening[] EMPTY =
    { };

    public final static KmOpening NULL = new KmNullOpening();

    private int[] days;

    private KmOpeningPart[] parts;

    public KmOpening()
    {
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public final int[] getDays()
    {
        // Unlike getParts, a null field yields a fresh empty array on each call.
        return days == null ? new int[0] : days;
    }

    public final KmOpeningPart[] getParts()
    {
        return parts == null ? KmOpeningPart.EMPTY : parts;
    }

    // contract: Parcelable

    public static final Parcelable.Creator<KmOpening> CREATOR = new KmOpeningCreator();

    public KmOpening( final Parcel parcel )
    {
        days = parcel.createIntArray();
        // Follows the order of writeToParcel: the day array first, then the typed parts array.
        parts = ParcelHelper.readTypedArray( parcel, KmOpeningPart.CREATOR, KmOpeningPart.class.getClassLoader() );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( final Parcel parcel, final int flags )
    {
        parcel.writeIntArray( days );
        parcel.writeTypedArray( parts, flags );
    }

    static final class KmNullOpening extends KmOpening
    {
        public static final Parcelable.Creator<KmOpening> CREATOR = new KmNullOpeningCreator();

        public KmNullOpening()
        {
        }

        @Override
        public final boolean isValid()
        {
            return false;
        }

        @Override
        public final int describeContents()
        {
            return 0;
        }

        @Override
        public final void writeToParcel( final Parcel parcel, final int flags )
        {
        }
    }
}
