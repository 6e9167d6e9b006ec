/*
 * Holds one range of an opening entry as integer begin and end values plus an array of annotation
 * indices, and moves them across Android parcels. getAnnotationIndices turns a null array into an
 * empty one. NULL is a shared KmNullOpeningPart that reports itself invalid and writes nothing to
 * a parcel.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

public class KmOpeningPart implements Parcelable, Validatable
{

    public final static KmOpeningPart[] EMPTY =
    {};

    public final static KmOpeningPart NULL = new KmNullOpeningPart();

    private int begin;

    private int end;

    private int[] annotationIndices;

    public KmOpeningPart()
    {
    }

    @Override
    public boolean isValid()
    {
        return true;
    }

    public final int getBegin()
    {
        return begin;
    }

    public final int getEnd()
    {
        return end;
    }

    public final int[] getAnnotationIndices()
    {
        // A fresh empty array is built on each call when the field is null.
        return annotationIndices == null ? new int[0] : annotationIndices;
    }

    /**
     * Reads begin, end and the index array in the order writeToParcel writes them; changing one
     * side alone shifts every later value.
     */
    public KmOpeningPart( final Parcel parcel )
    {
        begin = parcel.readInt();
        end = parcel.readInt();
        annotationIndices = parcel.createIntArray();
    }

    // contract: Parcelable

    public static final Parcelable.Creator<KmOpeningPart> CREATOR = new KmOpeningPartCreator();

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( final Parcel parcel, final int flags )
    {
        parcel.writeInt( begin );
        parcel.writeInt( end );
        parcel.writeIntArray( annotationIndices );
    }

    static final class KmNullOpeningPart extends KmOpeningPart
    {
        public static final Parcelable.Creator<KmOpeningPart> CREATOR = new OpeningPartCreator();

        public KmNullOpeningPart()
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
