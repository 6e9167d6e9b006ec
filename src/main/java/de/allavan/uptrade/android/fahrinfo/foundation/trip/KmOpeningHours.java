/*
 * Holds an opening-hours table as an array of KmOpening entries plus an array of annotation
 * strings, and moves both across Android parcels. Its getters turn null fields into empty arrays.
 * NULL is a shared KmNullOpeningHours that reports itself invalid and writes nothing to a parcel.
 * Its own creator rebuilds it as that same instance.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelHelper;

public class KmOpeningHours implements Parcelable, Validatable
{
    public final static KmOpeningHours NULL = new KmNullOpeningHours();

    private KmOpening[] table;

    private String[] annotations;

    public KmOpeningHours()
    {
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public final KmOpening[] getTable()
    {
        return table == null ? KmOpening.EMPTY : table;
    }

    public final String[] getAnnotations()
    {
        // Builds a new empty array on each call when no annotations are set, while getTable
        // returns the shared KmOpening.EMPTY.
        return annotations == null ? new String[0] : annotations;
    }

    // contract: Parcelable

    public static final Parcelable.Creator<KmOpeningHours> CREATOR = new KmOpeningHoursCreator();

    public KmOpeningHours( final Parcel parcel )
    {
        // Reads the table before the annotations, matching the order in which writeToParcel writes
        // them.
        table = ParcelHelper.readTypedArray( parcel, KmOpening.CREATOR, KmOpening.class.getClassLoader() );
        annotations = parcel.createStringArray();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( final Parcel parcel, final int flags )
    {
        parcel.writeTypedArray( table, flags );
        parcel.writeStringArray( annotations );
    }

    static final class KmNullOpeningHours extends KmOpeningHours
    {
        public static final Parcelable.Creator<KmOpeningHours> CREATOR = new KmNullOpeningHoursCreator();

        public KmNullOpeningHours()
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
