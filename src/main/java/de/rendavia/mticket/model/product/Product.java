/*
 * Describes a product with a local internal id, a numeric product id, a name, a description and
 * credit text. It moves through Android parcels and, as a JsonModel, through JSON. The internal id
 * is transient, so serializers that honour transient, Gson by default among them, leave it out,
 * yet parcels carry it.
 */
package de.rendavia.mticket.model.product;

import android.os.Parcel;
import android.os.Parcelable;

import de.rendavia.mticket.model.JsonModel;

public class Product extends JsonModel implements Parcelable {
    public static final Parcelable.Creator<Product> CREATOR = new ProductCreator();
    private String credit;
    private String description;
    private transient long internalId;
    private String name;
    private int product_id;

    public Product() {
    }

    /**
     * The only constructor here besides the parcel one that sets internalId. Built through the
     * no-argument constructor, a product keeps the default 0.
     */
    public Product(long internalId, int productId, String name, String description,
            String credit) {
        this.internalId = internalId;
        this.product_id = productId;
        this.name = name;
        this.description = description;
        this.credit = credit;
    }

    public final long getInternalId() {
        return this.internalId;
    }

    public final int getProductId() {
        return this.product_id;
    }

    public final String getName() {
        return this.name;
    }

    public final String getDescription() {
        return this.description;
    }

    public final String getCredit() {
        return this.credit;
    }

    /**
     * Reads in exactly the order writeToParcel writes: internal id as a long, product id as an
     * int, then name, description and credit.
     */
    public Product(Parcel in) {
        this.internalId = in.readLong();
        this.product_id = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.credit = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the contract with Product(Parcel). Adding or moving a field on one side
        // only would shift every value read after it.
        dest.writeLong(this.internalId);
        dest.writeInt(this.product_id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.credit);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
