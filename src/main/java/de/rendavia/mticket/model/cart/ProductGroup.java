package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ParcelUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of referenced products, identified by a code and a type.
 */
public class ProductGroup implements Parcelable {
    public static final Creator<ProductGroup> CREATOR = new ProductGroupCreator();

    public ProductGroup() {

    }

    public ProductGroup(String code) {
        this.code = code;
    }

    public final String getCode() {
        return code;
    }

    /**
     * @return the list of the referenced products.
     */
    public final List<ProductRef> getProducts() {
        return products;
    }

    /**
     * @return whether this group requires a login.
     */
    public final boolean isRequiresLogin() {
        // Not written to the parcel, so an unparceled group always reports false.
        return requiresLogin;
    }

    /**
     * Return the describedContent for the parcelInterface
     *
     * @return 0
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write the given object into a parcel
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(code);
        dest.writeString(type);
        ParcelUtils.writeParcelableList(dest, products, flags);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ProductGroup other = (ProductGroup) obj;
        // Needs code, type and products non-null; the no-arg constructor leaves code and type
        // null. List equality depends on order. ProductRef does not override equals, so products
        // compare by identity.
        return code.equals(other.code) && type.equals(other.type) && products.equals(other.products);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, and products order affects the hash.
        int result = code.hashCode();
        result = 31 * result + type.hashCode();
        result = 31 * result + products.hashCode();
        return result;
    }

    /**
     * Constructor used by {@link #CREATOR}
     *
     * @param in {@link Parcel} containing the object fields.
     */
    protected ProductGroup(Parcel in) {
        // Mirrors writeToParcel: code, type, then products. requiresLogin is not part of the
        // parcel.
        code = in.readString();
        type = in.readString();
        products = ParcelUtils.readParcelableList(in, ProductRef.class.getClassLoader());
    }

    private String code;

    private String type;

    /**
     * The products parameter defines an order of the products in the group.
     */
    private List<ProductRef> products = new ArrayList<>();

    private boolean requiresLogin;
}
