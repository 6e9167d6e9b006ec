package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

import app.storage.ObjectUtils;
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
        // Written to the parcel, so an unparceled group keeps its value.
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
        dest.writeByte((byte) (requiresLogin ? 1 : 0));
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
        // Needs products non-null; code and type may be null, as the no-arg constructor leaves
        // them null. List equality depends on order. ProductRef does not override equals, so products
        // compare by identity.
        return ObjectUtils.equals(code, other.code) && ObjectUtils.equals(type, other.type)
                && products.equals(other.products);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals, and products order affects the hash.
        int result = code != null ? code.hashCode() : 0;
        result = 31 * result + (type != null ? type.hashCode() : 0);
        result = 31 * result + products.hashCode();
        return result;
    }

    /**
     * Constructor used by {@link #CREATOR}
     *
     * @param in {@link Parcel} containing the object fields.
     */
    protected ProductGroup(Parcel in) {
        // Mirrors writeToParcel: code, type, products, then requiresLogin.
        code = in.readString();
        type = in.readString();
        products = ParcelUtils.readParcelableList(in, ProductRef.class.getClassLoader());
        requiresLogin = in.readByte() != 0;
    }

    private String code;

    private String type;

    /**
     * The products parameter defines an order of the products in the group.
     */
    private List<ProductRef> products = new ArrayList<>();

    private boolean requiresLogin;
}
