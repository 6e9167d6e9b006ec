package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.catalog.BaseProduct;

/**
 * Relations representing a product of the mobile shop by reference to the catalog.
 */
public class TICKeosMobileShopRelationProduct implements Parcelable, MobileShopReference {
    /**
     * Reference to the TMS catalog.
     */
    private final String tmsReference;
    /**
     * Path in the TMS catalog.
     */
    private final String tmsPath;
    /**
     * The actual product.
     */
    private final BaseProduct product;

    /**
     * @return the product
     */
    public final BaseProduct getProduct() {
        return product;
    }

    @Override
    public String getTMSReference() {
        return tmsReference;
    }

    @Override
    public String getTMSPath() {
        return tmsPath;
    }

    protected TICKeosMobileShopRelationProduct(Parcel in) {
        // Fields are read in the same order writeToParcel writes them (product, reference, path).
        // Changing one order without the other breaks unparcelling.
        product = in.readParcelable(BaseProduct.class.getClassLoader());
        tmsReference = in.readString();
        tmsPath = in.readString();
    }

    /**
     * Parcelable needs this static CREATOR to rebuild instances from a Parcel.
     */
    public static final Creator<TICKeosMobileShopRelationProduct> CREATOR = new MobileShopRelationProductCreator();

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the Parcel constructor.
        dest.writeParcelable(product, flags);
        dest.writeString(tmsReference);
        dest.writeString(tmsPath);
    }
}
