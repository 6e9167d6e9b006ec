/*
 * A base product carrying one extra identifier, taken from a MobileShopSimpleProduct or read from
 * a Parcel after the base fields.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

public class TickeosLibrarySimpleProduct extends TickeosLibraryBaseProduct {

    /**
     * Uses SimpleProductCreator, which calls the protected Parcel constructor.
     */
    public static final Parcelable.Creator<TickeosLibrarySimpleProduct> CREATOR = new SimpleProductCreator();
    private String mIdentifier;

    public TickeosLibrarySimpleProduct(MobileShopSimpleProduct mTicketProduct) {
        // The base constructor rejects a null argument before getTMSIdentifier is called.
        super(mTicketProduct);
        this.mIdentifier = mTicketProduct.getTMSIdentifier();
    }

    protected TickeosLibrarySimpleProduct(Parcel in) {
        super(in);
        mIdentifier = in.readString();
    }

    public String getIdentifier() {
        return mIdentifier;
    }

    @Override
    public String toString() {
        return "TickeosLibrarySimpleProduct ["
                + "mIdentifier=" + mIdentifier
                + ", getQuantity()=" + getQuantity()
                + ", getValidityBegin()=" + getValidityBegin()
                + ", getTariffZoneIdentifiers()=" + getTariffZoneIdentifiers()
                + ", getStartLocation()=" + getStartLocation()
                + ", getViaLocations()=" + getViaLocations()
                + ", getDestinationLocation()=" + getDestinationLocation()
                + ", getPrice()=" + getPrice() + ", getCurrency()=" + getCurrency()
                + "]";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // The identifier is the last value in the Parcel, and the Parcel constructor reads it
        // after super(in).
        dest.writeString(mIdentifier);
    }
}
