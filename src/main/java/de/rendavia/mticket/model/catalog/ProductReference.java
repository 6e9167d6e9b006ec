package de.rendavia.mticket.model.catalog;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.MobileShopReference;

/**
 * Model to reference a product that is part of the product list.
 * <p>
 * This class is Parcelable.
 */
public class ProductReference implements Parcelable {

    /**
     * Android finds this factory by the field name CREATOR.
     */
    public static final Creator<ProductReference> CREATOR = new ProductReferenceCreator();

    private String ref;
    private String path;

    /**
     * Either value may be null. equals and hashCode treat null as a regular value.
     */
    public ProductReference(String ref, String path) {
        this.ref = ref;
        this.path = path;
    }

    /**
     * @param request The request object to read from.
     */
    public ProductReference(MobileShopReference request) {
        this.ref = request.getTMSReference();
        this.path = request.getTMSPath();
    }

    /**
     * The read order ref, path must match writeToParcel.
     */
    protected ProductReference(Parcel in) {
        this.ref = in.readString();
        this.path = in.readString();
    }

    /**
     * Returns the reference of this product.
     *
     * @return The reference of this product.
     */
    public final String getRef() {
        return this.ref;
    }

    /**
     * Returns the path of this product.
     *
     * @return The path of this product.
     */
    public final String getPath() {
        return this.path;
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ProductReference reference = (ProductReference) o;

        // Two references are equal only if ref and path both match, with null equal only to null.
        if (ref != null ? !ref.equals(reference.ref) : reference.ref != null) return false;
        return path != null ? path.equals(reference.path) : reference.path == null;
    }

    @Override
    public int hashCode() {
        // This combines the same two fields as equals, so equal references share a hash. For
        // example, both null gives 0.
        int result = ref != null ? ref.hashCode() : 0;
        result = 31 * result + (path != null ? path.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return ProductReference.class.getSimpleName() + "{ref=" + this.ref + " path=" + this.path + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.ref);
        dest.writeString(this.path);
    }
}
