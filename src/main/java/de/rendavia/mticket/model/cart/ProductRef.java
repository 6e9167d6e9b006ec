package de.rendavia.mticket.model.cart;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reference to a product by its id.
 */
public class ProductRef implements Parcelable {

    /**
     * Without an equals override, two refs to the same product id are still unequal.
     */
    public static final Creator<ProductRef> CREATOR = new ProductRefCreator();

    public final int getProductId() {
        return product_id;
    }

    /**
     * In the code here, only the parcel constructor sets this value.
     */
    int product_id;

    /**
     * Constructor used by {@link #CREATOR}
     *
     * @param in {@link Parcel} containing the object fields.
     */
    protected ProductRef(Parcel in) {
        // The parcel holds only this single int, matching writeToParcel.
        product_id = in.readInt();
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
        dest.writeInt(product_id);
    }
}
