/*
 * Holds the ordering data that products share: quantity, validity start, tariff zones, start, via
 * and destination locations, price and currency. It is built either from MobileShopProductData or
 * from a Parcel. Optional inputs stay null when absent, and the has methods let callers test them
 * before use. writeToParcel and the Parcel constructor must handle the fields in the same order,
 * and subclasses append their own fields after calling super. getCartProduct copies the fields
 * that are set into a CartProduct.
 */
package de.rendavia.mticket;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.storage.ParcelUtils;

import de.rendavia.mticket.model.cart.CartProduct;
import de.rendavia.mticket.model.location.Location2;
import de.rendavia.mticket.view.edittext.multiinput.MultiInputLayout;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.GregorianCalendar;
import java.util.List;

public abstract class TickeosLibraryBaseProduct implements Parcelable {
    /**
     * Starts at 1, but both constructors overwrite it.
     */
    private int mQuantity = 1;
    /**
     * Starts as an empty list; the data constructor replaces it only for a non-empty input, and
     * the Parcel constructor may set it to null.
     */
    private List<String> mTariffZoneIdentifiers = new ArrayList<>();
    private Location2 mStartLocation;
    private List<Location2> mViaLocations;
    private Location2 mDestinationLocation;
    private BigDecimal mPrice;
    private Currency mCurrency;
    /**
     * Epoch milliseconds; 0 means no validity start was given, and getCartProduct then treats the
     * date as unset.
     */
    private long mValidityBegin;

    protected TickeosLibraryBaseProduct(Parcel in) {

        mQuantity = in.readInt();
        mValidityBegin = in.readLong();

        // A flag byte of 1 precedes the list when writeToParcel had a non-null list, so null and
        // an empty list survive the round trip as distinct values.
        if (in.readByte() == 0x01) {
            mTariffZoneIdentifiers = new ArrayList<>();
            in.readList(mTariffZoneIdentifiers, String.class.getClassLoader());
        } else {
            mTariffZoneIdentifiers = null;
        }


        mStartLocation = in.readParcelable(Location2.class.getClassLoader());
        mViaLocations = ParcelUtils.readParcelableList(in, Location2.class.getClassLoader());
        mDestinationLocation = in.readParcelable(Location2.class.getClassLoader());

        // Price and currency travel as Serializable values and are cast back, so a null written
        // here reads back as null.
        mPrice = (BigDecimal) in.readSerializable();
        mCurrency = (Currency) in.readSerializable();


    }

    public TickeosLibraryBaseProduct(MobileShopProductData mProductData) {
        // Rejecting null here also guards the subclass constructors, which call this one before
        // touching their own argument.
        if (mProductData == null) {
            throw new IllegalArgumentException("productData is null");
        }

        mQuantity = mProductData.getTMSQuantity();

        if (mProductData.getTMSValidityBegin() != null) {
            this.mValidityBegin = mProductData.getTMSValidityBegin().getTime();
        }

        if (mProductData.getTMSTariffZoneIdentifiers() != null) {
            // An empty input leaves the initial empty list in place; otherwise the values pass
            // through MultiInputLayout.normalizeValues.
            if (mProductData.getTMSTariffZoneIdentifiers().size() > 0) {
                this.mTariffZoneIdentifiers = MultiInputLayout.normalizeValues(mProductData.getTMSTariffZoneIdentifiers());
            }
        }

        if (mProductData.getTMSStartLocation() != null) {
            this.mStartLocation = convertMobileShopLocationToBaseLocation(mProductData.getTMSStartLocation());
        }

        // Each via location is converted in order; an empty input gives an empty list, and
        // hasViaLocation then still returns true.
        if (mProductData.getTMSViaLocations() != null) {
            List<Location2> locationList = new ArrayList<>();
            for (MobileShopLocation tmsLocation : mProductData.getTMSViaLocations()) {
                Location2 base = convertMobileShopLocationToBaseLocation(tmsLocation);
                locationList.add(base);
            }
            this.mViaLocations = locationList;
        }

        if (mProductData.getTMSDestinationLocation() != null) {
            this.mDestinationLocation = convertMobileShopLocationToBaseLocation(mProductData.getTMSDestinationLocation());
        }

        if (mProductData.getTMSPrice() != null) {
            this.mPrice = mProductData.getTMSPrice();
        }

        if (mProductData.getTMSCurrency() != null) {
            // isGraphic skips empty or whitespace-only codes; a printable code that is not a valid
            // ISO 4217 currency makes Currency.getInstance throw.
            if (TextUtils.isGraphic(mProductData.getTMSCurrency())) {
                this.mCurrency = Currency.getInstance(mProductData.getTMSCurrency());
            }
        }
    }

    /**
     * Copies type, id, name and region into a new Location2, and copies latitude and longitude
     * only when a geo Location is present; the coordinates are narrowed from double to float, so
     * precision beyond about seven significant digits is lost.
     */
    public static Location2 convertMobileShopLocationToBaseLocation(MobileShopLocation tmsLocation) {
        if (tmsLocation == null) {
            throw new IllegalArgumentException("TICKeosMobileShopLocation is null");
        }

        Location2 base = new Location2();

        base.setType(tmsLocation.getTMSType());
        base.setId(tmsLocation.getTMSIdentifier());
        base.setName(tmsLocation.getTMSName());
        base.setRegion(tmsLocation.getTMSRegion());

        Location tmsGeoData = tmsLocation.getTMSGeoLocation();

        if (tmsGeoData != null) {
            base.setLat((float) tmsGeoData.getLatitude());
            base.setLon((float) tmsGeoData.getLongitude());
        }
        return base;
    }

    public int getQuantity() {
        return mQuantity;
    }


    public long getValidityBegin() {
        return mValidityBegin;
    }

    /**
     * True only for a non-null, non-empty list, so getCartProduct skips empty zone lists.
     */
    public boolean hasTariffZoneIdentifiers() {
        return mTariffZoneIdentifiers != null && mTariffZoneIdentifiers.size() > 0;
    }

    public List<String> getTariffZoneIdentifiers() {
        return mTariffZoneIdentifiers;
    }

    public boolean hasStartLocation() {
        return mStartLocation != null;
    }

    public Location2 getStartLocation() {
        return mStartLocation;
    }

    public boolean hasViaLocation() {
        return mViaLocations != null;
    }

    public List<Location2> getViaLocations() {
        return mViaLocations;
    }

    public boolean hasDestinationLocation() {
        return mDestinationLocation != null;
    }

    public Location2 getDestinationLocation() {
        return mDestinationLocation;
    }

    public boolean hasPrice() {
        return mPrice != null;
    }

    public BigDecimal getPrice() {
        return mPrice;
    }

    public boolean hasCurrency() {
        return mCurrency != null;
    }

    public Currency getCurrency() {
        return mCurrency;
    }


    /**
     * Unlike the constructor, this does no blank check, so a null or unknown code makes
     * Currency.getInstance throw.
     */
    public void setCurrency(String currency) {
        this.mCurrency = Currency.getInstance(currency);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(TickeosLibraryProduct.class.getSimpleName()).append('{');
        sb.append("mQuantity=").append(mQuantity);
        sb.append(", ");
        if (mTariffZoneIdentifiers != null) {
            sb.append("mTariffZoneIdentifiers=").append(mTariffZoneIdentifiers).append(", ");
        }

        if (mStartLocation != null) {
            sb.append("mStartLocation=").append(mStartLocation).append(", ");
        }

        if (mViaLocations != null) {
            sb.append("mViaLocations=").append(mViaLocations).append(", ");
        }

        if (mDestinationLocation != null) {
            sb.append("mDestinationLocation=").append(mDestinationLocation).append(", ");
        }

        if (mPrice != null) {
            sb.append("mPrice=").append(mPrice).append(", ");
        }

        if (mCurrency != null) {
            sb.append("mCurrency=").append(mCurrency).append(", ");
        }

        sb.append("mValidityBegin=").append(mValidityBegin);

        sb.append('}');

        return sb.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: quantity, validity begin, flagged
        // zone list, start, via list, destination, price, currency.
        dest.writeInt(mQuantity);
        dest.writeLong(mValidityBegin);

        if (mTariffZoneIdentifiers == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(mTariffZoneIdentifiers);
        }

        dest.writeParcelable(mStartLocation, flags);
        ParcelUtils.writeParcelableList(dest, mViaLocations, flags);
        dest.writeParcelable(mDestinationLocation, flags);

        dest.writeSerializable(mPrice);
        dest.writeSerializable(mCurrency);


    }

    /**
     * Builds a CartProduct with the given id and quantity, then copies the validity date,
     * locations and zones only where they are set; price and currency are not copied.
     */
    public CartProduct getCartProduct(final int productId) {

        final CartProduct cartProduct = new CartProduct();

        cartProduct.setProductId(productId);

        if (getValidityBegin() != 0) {
            // The calendar starts in the default time zone and locale, then takes the stored
            // instant.
            final GregorianCalendar validationDate = new GregorianCalendar();
            validationDate.setTimeInMillis(getValidityBegin());
            cartProduct.setValidationDate(validationDate);
        }

        cartProduct.setQuantity(getQuantity());

        if (hasStartLocation())
            cartProduct.setLocation(getStartLocation());
        if (hasViaLocation())
            cartProduct.setVia(getViaLocations());
        if (hasDestinationLocation())
            cartProduct.setDestination(getDestinationLocation());
        if (hasTariffZoneIdentifiers())
            cartProduct.setZones(getTariffZoneIdentifiers());

        return cartProduct;
    }


}
