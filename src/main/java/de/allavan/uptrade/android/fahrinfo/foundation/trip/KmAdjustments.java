/*
 * Wraps an array of KmAdjustmentDomain entries and moves it across Android parcels as a parcelable
 * array. The array can become null through setDomains or through a parcel that held none.
 * getDomains hides this by returning the shared empty array. NULL is a shared instance that
 * reports itself invalid and otherwise acts as an empty set of domains.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class KmAdjustments implements Parcelable, Validatable
{

    /**
     * Differs from a plain empty instance only in that isValid returns false.
     */
    public static final KmAdjustments NULL = new KmAdjustments()
    {
        @Override
        public boolean isValid()
        {
            return false;
        }
    };

    private KmAdjustmentDomain[] domains;

    @Override
    public boolean isValid()
    {
        return true;
    }

    public KmAdjustments()
    {
        domains = new KmAdjustmentDomain[0];
    }

    public KmAdjustments( final KmAdjustments from )
    {
        // Shares the source's array object rather than copying it, so changes to its elements
        // through either instance show in both.
        domains = from.domains;
    }

    public final KmAdjustmentDomain[] getDomains()
    {
        return domains == null ? KmAdjustmentDomain.EMPTY : domains;
    }

    public final void setDomains( final KmAdjustmentDomain[] domains )
    {
        this.domains = domains;
    }

    public static boolean hasNonDefaultDomain( final KmAdjustmentDomain[] domains )
    {
        for( final KmAdjustmentDomain domain : domains )
        {
            if( domain == null )
                continue;
            // Null entries are skipped. Domains numbered [1, null, 3] give true at 3; an empty
            // array gives false.
            if( domain.getDomain() != 1 )
                return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        final StringBuilder buffer = new StringBuilder();
        buffer.append( super.toString() );
        buffer.append( Arrays.toString( domains ) );
        return buffer.toString();
    }

    // contract: Parcelable
    KmAdjustments( final Parcel parcel )
    {
        // The parcel yields a Parcelable[], so its elements are copied into a
        // KmAdjustmentDomain[]. When it yields null, the field stays null and getDomains returns
        // EMPTY.
        final Parcelable[] extracted = parcel.readParcelableArray( KmAdjustmentDomain.class.getClassLoader() );
        if( extracted != null )
        {
            final KmAdjustmentDomain[] converted = new KmAdjustmentDomain[extracted.length];
            System.arraycopy( extracted, 0, converted, 0, extracted.length );
            domains = converted;
        }
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( final Parcel parcel, final int flags )
    {
        parcel.writeParcelableArray( domains, flags );
    }

    public static final Parcelable.Creator<KmAdjustments> CREATOR = new KmAdjustmentsCreator();
}
