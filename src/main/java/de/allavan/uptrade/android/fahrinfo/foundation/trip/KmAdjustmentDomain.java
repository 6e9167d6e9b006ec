/*
 * Holds one adjustment domain number with a list of integer provider codes, and moves both across
 * Android parcels. hasProviderCode reads the code list through getProviderCodes, which creates an
 * empty list when none is set. A lookup can therefore leave an empty list on a domain that had
 * none. writeToParcel and the parcel constructor share one layout: the domain first, then the code
 * list. equals compares domains, then compares the codes as a multiset, so their order does not
 * matter.
 */
package de.allavan.uptrade.android.fahrinfo.foundation.trip;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelHelper;

import java.util.ArrayList;
import java.util.List;

public class KmAdjustmentDomain implements Parcelable, Validatable
{
    /**
     * Shared zero-length array that KmAdjustments.getDomains returns when its own array is null.
     */
    public final static KmAdjustmentDomain[] EMPTY =
    {};

    /**
     * Only the first domain matching {@code targetDomain} is looked at.
     */
    public static boolean hasProviderCode( final KmAdjustmentDomain[] domains, final int targetDomain,
            final int providerCode )
    {
        for( final KmAdjustmentDomain domain : domains )
        {
            if( domain.domain == targetDomain )
            {
                final List<Integer> providerCodes = domain.getProviderCodes();
                final int count = providerCodes.size();
                // Example: with codes [4, 9] and providerCode 9 the loop returns true at index 1;
                // with 5 it ends and false follows, and later domains are not looked at.
                for( int index = 0; index < count; ++index )
                {
                    if( providerCodes.get( index ).intValue() == providerCode )
                        return true;
                }
                return false;
            }
        }
        return false;
    }

    public KmAdjustmentDomain()
    {
    }

    /**
     * Keeps the caller's list object itself, so later changes made through that reference show up
     * here, and addProviderCode adds to it.
     */
    public KmAdjustmentDomain( final int domain, final List<Integer> providerCodes )
    {
        this.domain = domain;
        this.providerCodes = providerCodes;
    }

    private int domain;

    private List<Integer> providerCodes;

    @Override
    public boolean isValid()
    {
        return true;
    }

    public final int getDomain()
    {
        return domain;
    }

    /**
     * Replaces a null list with a new empty ArrayList on first use. toString and writeToParcel
     * read the field directly and can still see null.
     */
    private List<Integer> getProviderCodes()
    {
        if( providerCodes == null )
        {
            providerCodes = new ArrayList<Integer>();
        }
        return providerCodes;
    }

    public final boolean addProviderCode( final int providerCode )
    {
        return getProviderCodes().add( Integer.valueOf( providerCode ) );
    }

    @Override
    public String toString()
    {
        final StringBuilder buffer = new StringBuilder();
        buffer.append( "{domain:" );
        buffer.append( domain );
        buffer.append( ",providerCodes:" );
        // A null list prints as "null"; domain 3 with an ArrayList of 5 and 7 gives
        // "{domain:3,providerCodes:[5, 7]}".
        buffer.append( providerCodes );
        buffer.append( "}" );
        return buffer.toString();
    }

    // contract: Parcelable
    KmAdjustmentDomain( final Parcel parcel )
    {
        // Reads in the order writeToParcel writes: the domain int, then the code list.
        domain = parcel.readInt();
        providerCodes = ParcelHelper.readIntegerList( parcel );
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel( final Parcel parcel, final int flags )
    {
        parcel.writeInt( domain );
        final List<Integer> localProviderCodes = providerCodes;
        // a size of -1 marks a missing list
        if( localProviderCodes == null )
        {
            parcel.writeInt( -1 );
        }
        else
        {
            // A list [5, 7] is written as 2, 5, 7 after the domain. Elements must be non-null,
            // since intValue() is called on each.
            parcel.writeInt( localProviderCodes.size() );
            for( final Integer element : localProviderCodes )
                parcel.writeInt( element.intValue() );
        }
    }

    @Override
    public boolean equals( final Object obj )
    {
        boolean result = false;
        if( obj == this )
            result = true;
        else if( obj == null )
            result = false;
        else
        {
            final KmAdjustmentDomain other = (KmAdjustmentDomain)obj;
            if( domain != other.domain )
                result = false;
            else if( providerCodes != null )
            {
                if( other.providerCodes == null )
                    result = false;
                else if( providerCodes.size() != other.providerCodes.size() )
                    result = false;
                else
                {
                    // every non-null code has to appear in the other list as well, as often as here
                    final List<Integer> remaining = new ArrayList<Integer>( other.providerCodes );
                    // code is an Integer, so remove(Object) is chosen and drops one equal value
                    // rather than the element at an index. Example: [1, 2, 2] against [2, 1, 2]
                    // empties the copy and is equal; against [1, 1, 2] the second 2 is not found
                    // and false is returned.
                    for( final Integer code : providerCodes )
                    {
                        if( code != null && !remaining.remove( code ) )
                            return false;
                    }
                    result = true;
                }
            }
            else
            {
                // A null list equals only another null list, not an empty one.
                if( other.providerCodes != null )
                    result = false;
                else
                    result = true;
            }
        }
        return result;
    }

    public static final Parcelable.Creator<KmAdjustmentDomain> CREATOR = new KmAdjustmentDomainCreator();
}
