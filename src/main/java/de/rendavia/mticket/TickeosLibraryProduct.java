/*
 * Extends the base product with owner and product identifiers plus up to three sub-product
 * identifiers taken from a MobileShopProduct. Its Parcel form is the base fields followed by the
 * two identifiers and a flagged sub-product list, so the Parcel constructor and writeToParcel must
 * stay in step. Its getCartProduct overload adds caller-supplied custom fields as the cart
 * subproducts.
 */
package de.rendavia.mticket;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonObject;

import de.rendavia.mticket.model.cart.CartProduct;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TickeosLibraryProduct extends TickeosLibraryBaseProduct {

    public static final Parcelable.Creator<TickeosLibraryProduct> CREATOR = new TickeosLibraryProductCreator();
    private static final String TAG = TickeosLibraryProduct.class.getSimpleName();
    private String mProductOwnerIdentifier;
    private String mProductIdentifier;
    /**
     * The initializer runs after the super constructor returns, so the data constructor fills a
     * fresh empty list; the Parcel constructor may leave it null.
     */
    private List<String> mSubProducts = new ArrayList<>();

    protected TickeosLibraryProduct(Parcel in) {
        super(in);
        mProductOwnerIdentifier = in.readString();
        mProductIdentifier = in.readString();
        // Reads begin after super(in) has consumed the base fields; a flag byte of 1 means a list
        // follows, and otherwise the list stays null.
        if (in.readByte() == 0x01) {
            mSubProducts = new ArrayList<>();
            in.readList(mSubProducts, String.class.getClassLoader());
        } else {
            mSubProducts = null;
        }
    }


    public TickeosLibraryProduct(MobileShopProduct mTicketProduct) {
        // The base constructor rejects a null argument with IllegalArgumentException before any
        // getter here runs.
        super(mTicketProduct);

        mProductOwnerIdentifier = mTicketProduct.getTMSProductOwnerIdentifier();
        mProductIdentifier = mTicketProduct.getTMSProductIdentifier();

        // add subproducts
        if (mTicketProduct.getTMSTariffLevelIdentifier() != null) {
            // Sub-products are added in a fixed order: tariff level, comfort level, customer type.
            // Null or blank values are skipped, so a product with only a customer type yields a
            // one-element list.
            if (TextUtils.isGraphic(mTicketProduct.getTMSTariffLevelIdentifier())) {
                mSubProducts.add(mTicketProduct.getTMSTariffLevelIdentifier());
            }
        }
        if (mTicketProduct.getTMSComfortLevelIdentifier() != null) {
            if (TextUtils.isGraphic(mTicketProduct.getTMSComfortLevelIdentifier())) {
                mSubProducts.add(mTicketProduct.getTMSComfortLevelIdentifier());
            }
        }
        if (mTicketProduct.getTMSCustomerTypeIdentifier() != null) {
            if (TextUtils.isGraphic(mTicketProduct.getTMSCustomerTypeIdentifier())) {
                mSubProducts.add(mTicketProduct.getTMSCustomerTypeIdentifier());
            }
        }

    }

    public String getProductOwnerIdentifier() {
        return mProductOwnerIdentifier;
    }

    public String getProductIdentifier() {
        return mProductIdentifier;
    }


    public List<String> getSubProducts() {
        return mSubProducts;
    }

    @Override
    public String toString() {
        return "TickeosLibraryProduct [mProductOwnerIdentifier="
                + mProductOwnerIdentifier + ", mProductIdentifier="
                + mProductIdentifier + ", mSubProducts="
                + mSubProducts + ", getQuantity()="
                + getQuantity() + ", getValidityBegin()="
                + getValidityBegin() + ", getTariffZoneIdentifiers()="
                + getTariffZoneIdentifiers() + ", getStartLocation()="
                + getStartLocation() + ", getViaLocations()="
                + getViaLocations() + ", getDestinationLocation()="
                + getDestinationLocation() + ", getPrice()="
                + getPrice() + ", getCurrency()="
                + getCurrency() + "]";
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base fields must be written first, because the Parcel constructor calls super(in)
        // before reading these.
        super.writeToParcel(dest, flags);
        dest.writeString(mProductOwnerIdentifier);
        dest.writeString(mProductIdentifier);

        if (mSubProducts == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            dest.writeList(mSubProducts);
        }
    }


    /**
     * The cart subproducts come from customfields, not from getSubProducts; the base method has
     * already filled id, quantity, date, locations and zones.
     */
    public CartProduct getCartProduct(final int productId, final Map<String, JsonObject> customfields) {
        final CartProduct cartProduct = super.getCartProduct(productId);
        cartProduct.setSubproducts(customfields);
        return cartProduct;
    }


}
